/*
 * Builds a MIDlet jar and JAD file from a booklet. generate runs fixed stages: it assigns
 * positions and builds the string dictionary and image index, then opens the jar writer. It then
 * writes the record data blocks, one sorted record-id entry per view, the dictionary entry, the
 * used images and the engine classes, and finally closes the jar and writes the JAD. Jar entries
 * are named by decimal numbers: 0 for the dictionary, images from baseIndex, views from viewBase
 * and data from nextBase. The stages share these fields, so buildMenus must run first and
 * writeImages must run after every markVisited call. Progress and errors are reported to a
 * LogOutput.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class MidletGenerator implements Runnable
{
	/**
	 * Jar entry names are plain decimal numbers; for example, 12 gives "12".
	 */
	static public final String intToString(int i)
	{
		return String.valueOf(i);
	}

	/**
	 * Carries the message that generate passes to LogOutput.finish as the failure description.
	 */
	private class EGeneratorException extends Exception
	{
		public EGeneratorException()
		{
		}

		public EGeneratorException(String msg)
		{
			super(msg);
		}
	};

	public MidletGenerator(Booklet booklet)
	{
		this.booklet = booklet;
	}
	
	public void setLogOutput(LogOutput logOutput)
	{
		this.logOutput = logOutput;
	}
	
	public void generate()
	{
		// Falls back to console output, so generate also works when no log was supplied.
		if (logOutput == null)
			createDefaultLogOutput();
		// Announces eleven steps: ten step calls inside the try plus the final one after it, so a
		// full run reaches exactly 11.
		logOutput.progress(11);
		boolean success = true;
		String description = "";
		try
		{
			jarFileName = booklet.getBookletOptions().getJarName();
			jadFileName = booklet.getBookletOptions().getJadName();
			logOutput.info("Starting MIDlet generation");
			logOutput.info("output directory: [" + booklet.getOutDir() + "]");
			logOutput.info("jar file: [" + jarFileName + "]");
			logOutput.info("jad file: [" + jadFileName + "]");

			String baseDir = booklet.getOutDir();
			logOutput.info("Create dictionary...");
			logOutput.step();
			buildMenus();
			logOutput.info("Create jar file...");
			logOutput.step();
			// The writer needs imageIndex, which buildMenus creates, so this stage cannot move
			// above it.
			jarBuilder = DataFileWriter.create(booklet, baseDir, jarFileName, jadFileName, imageIndex);
			logOutput.info("Create data files...");
			logOutput.step();
			createDataFiles();
			logOutput.info("Write data files...");
			logOutput.step();
			writeDataFiles();
			logOutput.info("Create index files...");
			logOutput.step();
			createIndexFiles();
			logOutput.info("Write index files...");
			logOutput.step();
			writeIndexFiles();
			logOutput.info("Write dictionary...");
			logOutput.step();
			writeDictionary();
			logOutput.info("Write images...");
			logOutput.step();
			// Images come after the dictionary and data stages because those stages call
			// markVisited; writeImages copies only images that getVisited reports.
			writeImages();
			logOutput.info("Write classes...");
			logOutput.step();
			writeClasses();
			jarBuilder.close();
			logOutput.info("Write JAD file");
			logOutput.step();
			jarBuilder.writeJad();

			logOutput.info("MIDlet and JAD file successfuly created");
		}
		catch (EGeneratorException ex)
		{
			logOutput.info("Error while generating midlet:");
			logOutput.info(ex.getMessage());
			// Only generator errors supply a description; any other exception leaves it empty and
			// just prints a stack trace.
			description = ex.getMessage();
			success = false;
		}
		catch (Exception ex)
		{
			logOutput.info("Error while generating midlet");
			success = false;
			ex.printStackTrace();
		}
		// Runs on both success and failure, so finish always follows a last step.
		logOutput.step();
		logOutput.finish(success, description);
	}

	private void createDefaultLogOutput()
	{
		// Console logger: info and finish print their text, while step and progress do nothing.
		final class defaultLogOutput implements LogOutput
		{
			public void info(String message)
			{
				System.out.println(message);
			}
			public void step()
			{}
			public void progress(int steps)
			{}
			public void finish(boolean success, String errorMessage)
			{
				System.out.print("Result=" + success);
				System.out.print(" ");
				System.out.println(errorMessage);
			}
		}
		this.logOutput = new defaultLogOutput();
	}

	private Booklet booklet;
	private LogOutput logOutput;
	private String jarFileName;
	private String jadFileName;
	private DataFileWriter jarBuilder;
	private StringTable dictionary;
	private FileIndex imageIndex;
	/**
	 * Entry number of the first image; image i is stored as baseIndex + i.
	 */
	private int baseIndex = 10;
	private int imageCount;
	/**
	 * First view index entry number, just past the images.
	 */
	private int viewBase;
	private int viewCount;
	/**
	 * First data block entry number, just past the view entries.
	 */
	private int nextBase;
	private int blockCount;
	/**
	 * RecordWriter instances filled by createDataFiles and saved in order by writeDataFiles.
	 */
	private Vector blocks;
	
	/**
	 * Working copy of the booklet's menus, with the cloned main menu at index 0.
	 */
	private Vector menus;

	private void buildMenus() throws EGeneratorException
	{
		// Copying the list lets the reorder below leave the booklet's own list in place.
		menus = new Vector(booklet.getMenus());
		if (menus.size() <= 0)
			throw new EGeneratorException("No menu defined");
		// Obtain main menu
		Menu mainMenu = booklet.getMainMenu();
		if (mainMenu == null)
		{
			logOutput.info("Warning: main menu is not defined");
			logOutput.info(" The first menu will be used as main");
			mainMenu = (Menu) menus.elementAt(0);
		}
		int index = menus.indexOf(mainMenu);
		// A clone is stored, so adding the stamp item changes the list entry and not the object
		// held by the booklet.
		Menu main = (Menu) mainMenu.clone();
		// Place main menu to first of list
		if (index != 0)
			menus.setElementAt(menus.elementAt(0), index);
		// The swap above moves the old first menu into the main menu's former slot, so no menu is
		// lost when the clone takes slot 0; for example, [A, B, M] with M as main becomes [clone,
		// B, A].
		menus.setElementAt(main, 0);
		// Add stamp to main menu
		ContentItem stamp = new ContentItem("Created by", ContentItem.TYPE_TEXT,
				"This midlet created by 'mobile booklet creator' software from Example Vendor\n www.vendor.example/ru/mbc");
		main.addItem(stamp);
		// Assign index number to each field, view and menu
		assignMenuIndexes();

		// Build dictionary
		dictionary = StringTable.create(booklet);
		// The stamp item is created here rather than taken from the booklet, so its strings are
		// added to the dictionary explicitly.
		dictionary.add(stamp);
		// Images are numbered from baseIndex, and their count decides where the view entries
		// start.
		imageIndex = new FileIndex(booklet, baseIndex);
		imageCount = imageIndex.getCount();

		// Entry names are laid out as images from baseIndex, then one index entry per view, then
		// data blocks from nextBase. Example: baseIndex 10 and 5 images give views from 15; with 3
		// views, data starts at 18.
		viewBase = baseIndex + imageCount;
		viewCount = booklet.getViewCount();

		nextBase = viewBase + viewCount;
	}

	/**
	 * Gives consecutive positions starting at indexBase and returns the next free one; for
	 * example, base 3 with 2 items sets 3 and 4 and returns 5.
	 */
	private int assignIndexes(Vector items, int indexBase)
	{
		// Assign index number for each field
		int index = indexBase;
		for (int i = 0; i < items.size(); ++i)
		{
			((Positioned) items.elementAt(i)).setPosition(index);
			++index;
		}
		return index;
	}

	private void assignMenuIndexes()
	{
		// Assign index for fields
		Vector fields = booklet.getFields();
		assignIndexes(fields, 0);

		// Assign index for templates
		Vector templates = booklet.getTemplates();
		// This local shadows the baseIndex field; template children share one running sequence, so
		// templates of 2 and 3 fields get 0-1 and 2-4.
		int baseIndex = 0;
		for (int t = 0; t < templates.size(); t++)
		{
			NamedGroup template = (NamedGroup) templates.elementAt(t);
			template.setPosition(t);
			Vector children = template.getChildren();
			baseIndex = assignIndexes(children, baseIndex);
		}
		
		// Assign views indexes
		Vector views = booklet.getViews();
		assignIndexes(views, 0);

		// Assign item indexes for each menu
		int itemIndex = 0;
		// Menu positions follow list order, so the main menu is 0; item positions run on across
		// menus, so each menu's items form one contiguous range.
		for (int i = 0; i < menus.size(); i++)
		{
			Menu menu = (Menu) menus.elementAt(i);
			menu.setPosition(i);
			itemIndex = assignIndexes(menu.getItems(), itemIndex);
		}
	}
	
	private void writeDictionary() throws EGeneratorException
	{
		try
		{
			// The dictionary is entry "0", and its sections follow in a fixed order: a header int,
			// the title image reference, fields, templates, views, strings, menus.
			jarBuilder.addEntry(intToString(0));
			
			DataOutputStream stream = new DataOutputStream(jarBuilder.getJarStream());
			stream.writeInt(0x1234567);
			stream.writeShort(this.imageIndex.markVisited(booklet.getBookletOptions().getTitleImage()));
			writeFields(stream);
			writeTemplates(stream);
			writeViews(stream);
			dictionary.write(stream);

			writeMenus(stream);
		}
		catch (IOException e)
		{
			System.out.println("Error while store dictionary");
			e.printStackTrace();
			throw new EGeneratorException("IO exception while storing dictionary");
		}
	}

	private void writeFields(DataOutputStream stream) throws IOException
	{
		Vector fields = booklet.getFields();
		// The count takes one byte, so only the low 8 bits of the field count are written.
		stream.writeByte(fields.size() & 0xff);
		for (int nField = 0; nField < fields.size(); ++nField)
		{
			Term field = (Term) fields.elementAt(nField);
			int fieldType = field.getType();
			stream.writeByte(fieldType);
			Binding codec = field.toBinding();
			// A null binding or an unlisted type leaves 0; type 1 stores the int itself, types 2
			// and 4 a dictionary index, and type 8 the markVisited image reference.
			int value = 0;
			if (codec != null)
			{
				switch (fieldType)
				{
					case 1:
						value = codec.getIntValue();
						break;
					case 2:
					case 4:
						value = dictionary.indexOf(codec.getValue());
						break;
					case 8:
						value = this.imageIndex.markVisited(codec.getValue());
						break;
					default:
						System.out.println("Unknow field type");
				}
			}
			stream.writeInt(value);
		}
	}

	private void writeTemplates(DataOutputStream stream) throws IOException
	{
		// Write Templates headers
		int totalFields = 0;
		Vector templates = booklet.getTemplates();
		stream.writeByte(templates.size() & 0xff);
		for (int i = 0; i < templates.size(); i++)
		{
			NamedGroup template = (NamedGroup) templates.elementAt(i);
			Vector children = template.getChildren();
			if (children.size() > 0)
				stream.writeShort(((TemplateField)children.elementAt(0)).getPosition());
			else
			{
				stream.writeShort(0);
				logOutput.info("Warning: template '" + template.getTitle() + "' is empty");
			}
			stream.writeShort(children.size());
			totalFields += children.size();
		}

		// Write Template Fields
		stream.writeByte(totalFields);
		// Children are written in the same template and child order used for numbering, so each
		// one's record sits at its own position.
		for (int i = 0; i < templates.size(); i++)
		{
			Vector children = ((NamedGroup)templates.elementAt(i)).getChildren();
			for (int j = 0; j < children.size(); j++)
			{
				TemplateField field = (TemplateField) children.elementAt(j);
				// The field type is stored as the referenced field's position, not as its type
				// code.
				stream.writeByte(field.getFieldType().getPosition());
				stream.writeShort(dictionary.indexOf(field.getLabel()));
				stream.writeInt(field.getFlags());
			}
		}
	}

	private void writeViews(DataOutputStream stream) throws IOException
	{
		Vector views = booklet.getViews();
		stream.writeByte(booklet.getBookletOptions().getIndexPageSize());
		stream.writeByte(views.size());
		for (int i = 0; i < views.size(); i++)
		{
			Resource view = (Resource) views.elementAt(i);
			stream.writeShort(dictionary.indexOf(view.getCaption()));
			stream.writeByte(view.getSortField().getPosition());
			// One byte naming the index entry that writeIndexFiles creates for this view.
			stream.writeByte(this.viewBase + i);
		}
	}

	private void writeMenus(DataOutputStream stream) throws IOException
	{
		// Write menu numbers
		Menu menu = null;
		// Menu headers come first (description index, first item position, item count), then every
		// item in numbering order after a short total count.
		stream.writeByte(menus.size());
		int itemCount = 0;
		for (int m = 0; m < menus.size(); m++)
		{
			menu = (Menu) menus.elementAt(m);
			stream.writeShort(dictionary.indexOf(menu.getDescription()));
			Vector items = menu.getItems();
			// Gives the first item's order as the menu's start, or 0 for an empty menu.
			if (items.size() > 0)
				stream.writeShort(((ContentItem) items.elementAt(0)).getPosition());
			else
				stream.writeShort(0);
			stream.writeByte(items.size());
			itemCount += items.size();
		}
		// write menu items
		stream.writeShort(itemCount);
		for (int m = 0; m < menus.size(); m++)
		{
			menu = (Menu) menus.elementAt(m);
			Vector items = menu.getItems();
			for (int f = 0; f < items.size(); f++)
			{
				ContentItem item = (ContentItem) items.elementAt(f);
				stream.writeShort(dictionary.indexOf(item.getName()));
				int type = item.getType();
				stream.writeByte(type);
				// View and menu items store the target's position, text items a dictionary index
				// and image items an image reference; any other type stores 0.
				int value = 0;
				switch (type)
				{
					case ContentItem.TYPE_VIEW:
					case ContentItem.TYPE_MENU:
						value = ((Positioned) item.getValue()).getPosition();
						break;
					case ContentItem.TYPE_TEXT:
						value = dictionary.indexOf((String) item.getValue());
						break;
					case ContentItem.TYPE_IMAGE:
						value = this.imageIndex.markVisited((String) item.getValue());
						break;
					default:
						System.out.println("Incorrect menu type: " + type);
				}
				stream.writeShort(value);
			}
		}
	}

	private void createDataFiles()
	{
		// The option is in kilobytes; for example, 4 gives 4096 bytes per block.
		int dataSize = booklet.getBookletOptions().getDataSize() * 1024;
		int dataIndex = nextBase;
		blocks = new Vector(32);
		Enumeration records = booklet.getRecords().getItems();
		while (records.hasMoreElements())
		{
			// All writers share one enumeration, so the loop relies on each create call taking at
			// least one record from it; each writer gets the next entry number.
			RecordWriter writer = RecordWriter.create(dataIndex, dataSize,
					records, dictionary, imageIndex);
			blocks.add(writer);
			++dataIndex;
		}
		// For example, nextBase 18 with three blocks uses entries 18 to 20 and gives blockCount 3.
		this.blockCount = dataIndex - nextBase;
	}

	private void writeDataFiles() throws IOException
	{
		for (int i = 0; i < blocks.size(); i++)
			((RecordWriter) blocks.elementAt(i)).saveTo(jarBuilder);
	}

	private void createIndexFiles()
	{
	}

	private void writeIndexFiles() throws EGeneratorException
	{
		try
		{
			Vector views = booklet.getViews();
			for (int i = 0; i < views.size(); i++)
			{
				Resource view = (Resource) views.elementAt(i);
				// Entry viewBase + i matches the number writeViews stored for this view.
				jarBuilder.addEntry(MidletGenerator.intToString(this.viewBase + i));
				DataOutputStream stream = new DataOutputStream(jarBuilder
					.getJarStream());

				Vector sorted = null;
				try
				{
					// A query error aborts the whole run as an invalid view.
					Condition condition = QueryParser.parse(booklet, view.getQuery());
					sorted = QueryParser.selectSorted(booklet, condition, view.getSortField(), view.getSortOrder());
				}
				catch (CodedException ex)
				{
					logOutput.info("Error in query of view " + view.getTitle());
					ex.printStackTrace();
					throw new EGeneratorException("Invalid view");
				}
				// Layout: an int 0, a short record count, then each matching record id in sorted
				// order.
				stream.writeInt(0);
				stream.writeShort(sorted.size());
				for (int j = 0; j < sorted.size(); ++j)
				{
					RecordSet record = (RecordSet) sorted.elementAt(j);
					stream.writeInt(record.getId());
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Error while storing indexes");
			e.printStackTrace();
			throw new EGeneratorException("Can not store index file");
		}
	}

	private void writeImages()
	{
		String baseDir = booklet.getImagesDir();
		String names[] = imageIndex.getNames();
		boolean used[] = imageIndex.getVisited();
		int count = names.length;
		for (int i = 0; i < count; i++)
		{
			// Unused images are skipped, and a copy failure only warns, so generation goes on
			// without that image.
			if (used[i])
			{
				try
				{
					jarBuilder.addFile(new File(baseDir + File.separator
							+ names[i]), MidletGenerator.intToString(baseIndex + i));
				}
				catch (IOException e)
				{
					logOutput.info("Warning: Image file [" + names[i] + "] can not be copied to jar");
					System.out.println("Error while coping file " + names[i] + " to jar file");
					e.printStackTrace();
				}
			}
		}
	}

	private void writeClasses() throws EGeneratorException
	{
		BookletSettings settings = booklet.getBookletOptions();
		// Custom mode copies the listed files under their bare file names; otherwise the engine
		// classes come from bundled resources.
		if (settings.isCustomMidlet())
		{
			Vector files = settings.getMidletClasses();
			for (int i = 0; i < files.size(); i++)
			{
				String path = (String) files.elementAt(i);
				File classFile = new File(path);
				String name = classFile.getName();
				try
				{
					this.jarBuilder.addFile(classFile, name);
				}
				catch (IOException e)
				{
					logOutput.info("Error coping midlet file " + path + " to jar file");
					System.out.println("Error coping midlet file" + path);
					throw new EGeneratorException("Can not store midlet class into jar archive");
				}
			}
		}
		else
		{
			Properties props = new Properties();
			try (BufferedInputStream stream = new BufferedInputStream(this.getClass().getResourceAsStream(
				"/midlet/booklet.info")))
			{
				props.load(stream);
			}
			catch (IOException e)
			{
				logOutput.info("Unable to obtain 'booklet.info'");
				e.printStackTrace();
				throw new EGeneratorException("Unable to obtain 'booklet.info' file");
			}
			String classNames = props.getProperty("booklet.classnames.list");
			logOutput.info("booklet engine version = " + props.getProperty("booklet.version"));
			logOutput.info("build# = " + props.getProperty("booklet.build"));
			// Names are split on spaces or commas; each resource /midlet/X.midlet is stored as
			// X.class, and any copy failure aborts the run.
			StringTokenizer tokenizer = new StringTokenizer(classNames, " ,");
			while (tokenizer.hasMoreTokens())
			{
				String className = tokenizer.nextToken();
				try
				{
					jarBuilder.addResource("/midlet/" + className + ".midlet",
						className + ".class");
				}
				catch (IOException e)
				{
					logOutput.info("Error coping midlet class '" + className +
						"' to jar file");
					e.printStackTrace();
					throw new EGeneratorException();
				}
			}
		}
	}

	/**
	 * Lets generate run on its own thread.
	 */
	public void run()
	{
		generate();
	}
}
