package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Builds a MIDlet suite: the jar, opened at construction with its manifest, and the matching jad
 * text file. Intended order is create, add entries, close, then writeJad.
 */
public class DataFileWriter
{
	private Booklet project;
	private Manifest manifest = null;
	private File jarFile;
	private JarOutputStream jarStream;
	private String jarPath;
	private String jadPath;
	private String midletLine;
	private String iconPath;
	private FileIndex lookup;

	private final String creatorName = "Mobile BOOKlet Creator from Example Soft";
	private final String createdByHeader = "Created-by";

	/**
	 * Creates a new DataFileWriter.
	 * @param p the <code>Booklet</code> object with project settings
	 * @param path the path to the folder where files will be saved
	 * @param jarName the name of the jar archive to create
	 * @param jadName the name of the jad file to create
	 * @param l the <code>FileIndex</code> object to map resources
	 * @throws IOException if the jar file can not be opened for writing
	 */
	public static DataFileWriter create(Booklet p, String path, String jarName, String jadName, FileIndex l) throws IOException
	{
		return new DataFileWriter(p, path, jarName, jadName, l);
	}

	private DataFileWriter(Booklet p, String path, String jarName, String jadName, FileIndex l) throws IOException
	{
		project = p;
		// Must be assigned before buildManifest runs, because it asks lookup for the icon index.
		lookup = l;
		// Create the manifest
		manifest = buildManifest(p.getManifestAttributes(), 
			p.getBookletOptions());
		// Check if folder not exist and make it
		File f = new File(path);
		if(!f.exists()){
			f.mkdirs();
		};
		// Creating the output file
		jarPath = new StringBuffer().append(f).append(File.separator)
			.append(jarName).toString();
		jadPath = new StringBuffer().append(f).append(File.separator)
			.append(jadName).toString();
		jarFile = new File(jarPath);
		// JarOutputStream writes the manifest as the first entry right here, so every manifest
		// attribute has to be set before this line.
		jarStream = new JarOutputStream(new BufferedOutputStream(
			new FileOutputStream(jarFile)), manifest);
	}

	private Manifest buildManifest(Attributes a, BookletSettings o)
	{
		Manifest m = new Manifest();
		// Copy attributes
		java.util.jar.Attributes attrs = m.getMainAttributes();
		// The jar manifest format expects this main attribute.
		attrs.putValue("Manifest-Version", "1.0");
		String[] names = a.getNames();
		String[] values = a.getValues();
		// Bit 1 of a flag marks an attribute for the manifest and bit 2 for the jad. Index 5 holds
		// the icon and index 0 the MIDlet name.
		int[] flags = Attributes.getAttributeFlags();

		// If icon set (index 5) - define the index (or mask it as not used)
		int n = lookup.markVisited(values[5]);
		// An icon found in lookup becomes its index as an absolute path, e.g. 3 gives "/3". A
		// result of -1 gives an empty string.
		iconPath = (n != -1) ? "/" + Integer.toString(n) : "";
		// Copy attributes
		for(int i = 0; i < names.length; i++){
			// Filter correct manifest attributes for writing
			if(((flags[i] & 1) != 0)
					&& (values[i] != null)
					&& ("".compareTo(values[i]) != 0)){
				// Attributes with a null or empty value are never written. The icon attribute gets
				// the indexed path, not its stored value.
				if(i != 5){ 
					// Write the attribute
					attrs.putValue(names[i], values[i]);
				}else{
					// Write the icon path
					attrs.putValue(names[i], iconPath);
				};
			};
		};
		// Fill "created-by" attribute
		attrs.putValue(createdByHeader, creatorName);
		// Generate "MIDlet-1" attribute
		String midlet = "Booklet";
		if(o.isCustomMidlet())
			midlet = o.getMidletClass();
		
		// With name "Book", icon "/3" and the default class this gives "Book, /3, Booklet". With
		// no icon it gives "Book, , Booklet".
		midletLine = new StringBuffer().append(values[0])
			.append(", ").append(iconPath).append(", ")
			.append(midlet).toString();
		attrs.putValue("MIDlet-1", midletLine);
		return m;
	}

	/**
	 * Writes the .jad file
	 * @throws IOException if the jad file can not be written
	 */
	public void writeJad() throws IOException
	{
		// Uses the iconPath and midletLine built by buildManifest, so the jad and the manifest
		// agree.
		Attributes a = project.getManifestAttributes();
		String[] names = a.getNames();
		String[] values = a.getValues();
		int[] flags = Attributes.getAttributeFlags();
		StringBuffer buff = new StringBuffer(512);

		// Add "created-by" attribute
		buff.append(createdByHeader).append(": ").append(creatorName).append("\n");
		// Write attributes as "<name>: <value>\n"
		for(int i = 0; i < names.length; i++){
			// Filter the correct jad attributes for writing
			if(((flags[i] & 2) != 0)
					&& (values[i] != null)
					&& ("".compareTo(values[i]) != 0)){
				buff.append(names[i]).append(": ");
				if(i != 5){
					// Write the attribute
					buff.append(values[i]);
				}else{
					// Write the icon path
					buff.append(iconPath);
				};
				buff.append("\n");
			};
		};
		// Add MIDP fields
		buff.append("MIDlet-Jar-URL: ").append(jarFile.getName()).append("\n");
		// length() reads the file on disk, so this is right only after close() has flushed the
		// whole jar.
		buff.append("MIDlet-Jar-Size: ").append(jarFile.length()).append("\n");
		buff.append("MIDlet-1: ").append(midletLine).append("\n");
		// Save the file
		File jad = new File(jadPath);
		try (FileOutputStream fos = new FileOutputStream(jad)) {
			// Jad files saved by UTF-8 characters.
			OutputStreamWriter os = new OutputStreamWriter(fos, "UTF-8");
			os.write(buff.toString());
			// Closing the writer flushes the encoded text and also closes fos.
			os.close();
			fos.close();
		} catch (IOException e) {
			// Printed, then passed on, so the caller reports the suite as not generated.
			System.out.println("Error while saving jad file");
			e.printStackTrace();
			throw e;
		};
		return;
	}

	/**
	 * Returns an <code>OutputStream</code> for the jar file
	 * @return the jar file output stream
	 */
	public OutputStream getJarStream()
	{
		// Bytes written here go into whichever entry addEntry, addResource or addFile opened last.
		return jarStream;
	}

	/**
	 * Starts a new entry in the jar file
	 */
	public void addEntry(String fileName) throws IOException
	{
		ZipEntry entry = new ZipEntry(fileName);
		// putNextEntry closes any open entry first. A name already used in this jar makes it
		// throw.
		jarStream.putNextEntry(entry);
	}

	/**
	 * Copies bytes from an <code>InputStream</code> to the jar file
	 * @param in the source input stream
	 * @throws IOException if there are troubles with reading/writing
	 */
	private void copyStream(InputStream in) throws IOException
	{
		int bytes;
		// in is not closed here; the callers close it.
		byte[] buf = new byte[256];

		while( true ) {
			bytes = in.read( buf );
			if( bytes == -1 ) break;
			jarStream.write(buf, 0, bytes);
		};
	}

	/**
	 * Copies a resource into the jar file
	 * @param resourceName the resource path
	 * @param entryName the entry name
	 * @throws IOException if there are troubles with reading/writing
	 */
	public void addResource(String resourceName, String entryName) 
		throws IOException
	{
		// The entry is opened before the source, so a source that cannot be read leaves an empty
		// entry behind.
		jarStream.putNextEntry(new ZipEntry(entryName));
		InputStream in = new BufferedInputStream(getClass()
			.getResourceAsStream(resourceName));
		try {
			copyStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies a file into the jar file
	 * @param file the input file
	 * @param entryName the entry name
	 * @throws IOException if there are troubles with reading/writing
	 */
	public void addFile(File file, String entryName) throws IOException
	{
		jarStream.putNextEntry(new ZipEntry(entryName));
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			copyStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Closes the jar file
	 * @throws IOException if the io errors occurs
	 */
	public void close() throws IOException
	{
		// Writes the jar's central directory; the jar is not readable until this returns.
		jarStream.close();
	}
}
