/*
 * Keeps the editor's application-wide state in static fields: a per-user home directory with a
 * config subfolder, a list of up to five recent project paths, emulator settings, key-value
 * options and the set of open main windows. Recent projects and emulators are stored as small XML
 * files and options as a properties file in the config folder. loadConfig reads all three once at
 * startup. Recent projects and emulators are also written whenever they change, and saveAllState
 * writes everything back when the last window closes. main redirects console output to a log file,
 * loads this configuration, opens the first window and reopens the most recent project.
 */
package appmgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.AppState;
import unnamed.EmulatorConfig;
import unnamed.MainFrame;
import unnamed.SplashScreen;

/**
 * AppManager is a static class manging application resources
 */
public class AppManager
{
    /**
     * Cached absolute path, filled on the first getHomeDir call and reused afterwards.
     */
    private static String homeDir = null;
    /** Returns the <i>home</i> application directory, which by default is ~/.mBOOKlet_creator. */
    public static String getHomeDir() {
    	// The folder is created at most once per run; later calls return the cached path without
    	// checking the disk again.
    	if(homeDir == null) {
		    String home = System.getProperty("user.home");
		    File homeDirFile = new File(home, ".mBOOKlet_creator");
		    if(!homeDirFile.exists()) homeDirFile.mkdir();
		    
		    homeDir = homeDirFile.getAbsolutePath();
    	}

	    return homeDir;
	}

    public static String getApplicationHome() {
        return System.getProperty("application.home");
    }

    public static String getHelpPath() {
        String home = getApplicationHome();
        // When the application.home property is unset, the result is the relative path "help",
        // resolved against the working directory; with home "/opt/app" it becomes "/opt/app/help".
        String path = (home == null) ? "" : home + File.separatorChar;
        return path + "help";
    }

    private static String configDir = null;
    public static String getConfigDir() {
    	if(configDir == null) {
		    // Built under getHomeDir, which creates the home folder first, so a single mkdir is
		    // enough here.
		    File confDir = new File(getHomeDir(), "config");
		    if(!confDir.exists()) confDir.mkdir();
		    configDir = confDir.getAbsolutePath();
    	}

	    return configDir;
	}

	/**
	 * Sends both stdout and stderr to log/creator.log under the home directory, appending across
	 * runs and flushing on each println. If the file cannot be opened, the stack trace goes to the
	 * original stderr and output stays unredirected.
	 */
	private static void redirectLogToFile()
	{
		File file = new File(getHomeDir(), "log");
		if(!file.exists()) file.mkdir();
		file = new File(file, "creator.log");
		try {
			PrintStream ps = new PrintStream(new FileOutputStream(file, true), true);			/* redirect stdout and stderr to log */
			System.setOut(ps);
			System.setErr(ps);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}

    /** recent projects that have been opened in Creator */
	private static Vector recentProjects = new Vector(7);
	/**
	 * Keeps index 0 as the latest project. A path already present is only moved to the front,
	 * without saving or refreshing menus. A new path is saved to recent.xml and refreshReopenMenu
	 * is called on each open window. Example: with [a,b,c,d,e], adding f gives [f,a,b,c,d,e], then
	 * e is dropped to keep five.
	 */
	public static void addRecentProject(String project) {
		boolean alreadyReopen = false;
		for(int i = 0; i < recentProjects.size(); ++i) {
			String projectCurrent = (String)recentProjects.elementAt(i);
			// The match is exact string equality, so two spellings of one folder count as separate
			// entries.
			if(project.compareTo(projectCurrent) == 0) {
				recentProjects.remove(i);
				recentProjects.insertElementAt(projectCurrent, 0);
				alreadyReopen = true;
				break;
			}
		}

		if(!alreadyReopen) {
			recentProjects.insertElementAt(project, 0);
			if(recentProjects.size() > 5) recentProjects.remove(recentProjects.size() - 1);
			saveRecentProjects();

			for(int i = 0; i < openWindows.size(); ++i) {
				MainFrame mf = (MainFrame)openWindows.elementAt(i);
				mf.refreshReopenMenu();
			}
		}
	}
	/**
	 * Returns the live list, not a copy; changes made by callers are written by the next save.
	 */
	public static Vector getRecentProjects() { return recentProjects; }
	/**
	 * Writes a recent root with one project element per entry, holding its path attribute, in list
	 * order, overwriting config/recent.xml. Any failure is only printed, and the in-memory list is
	 * left unchanged.
	 */
	private static void saveRecentProjects() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			Element root = document.createElement("recent");
			for(int i = 0; i < recentProjects.size(); i++) {
				String projectFile = (String)recentProjects.elementAt(i);
				Element prjElement = document.createElement("project");
				prjElement.setAttribute("path", projectFile);
				root.appendChild(prjElement);
			}

			document.appendChild(root);

			TransformerFactory trFactory = TransformerFactory.newInstance();
			Transformer transformer = trFactory.newTransformer();

			DOMSource source = new DOMSource(document);
			File configFile = new File(getConfigDir(), "recent.xml");
			try (FileOutputStream fos = new FileOutputStream(configFile)) {
				StreamResult result = new StreamResult(fos);
				transformer.transform(source, result);
			}
		} catch(FactoryConfigurationError e) {
			e.printStackTrace();
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(DOMException e) {
			e.printStackTrace();
		} catch(TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch(TransformerException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	private static AppState state = new AppState();
	public static void initialize()
	{
	}

	private static Vector emulators = new Vector(8);
	public static Vector getEmulators() { return emulators; }
	/**
	 * Replaces the list reference itself and writes it to emulators.xml at once.
	 */
	public static void setEmulators(Vector emus) {
	    emulators = emus;
		saveEmulators();
	}
	/**
	 * Each EmulatorConfig becomes an emulator element with name, exec, args and dir attributes,
	 * the same names loadConfig reads back.
	 */
	private static void saveEmulators() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			Element root = document.createElement("emulators");
			for(int i = 0; i < emulators.size(); ++i) {
				EmulatorConfig cfg = (EmulatorConfig)emulators.get(i);
				Element child = document.createElement("emulator");
				child.setAttribute("name", cfg.name);
				child.setAttribute("exec", cfg.command);
				child.setAttribute("args", cfg.arguments);
				child.setAttribute("dir" , cfg.workingDir);
				root.appendChild(child);
			}
			document.appendChild(root);

			TransformerFactory trFactory = TransformerFactory.newInstance();
			Transformer transformer = trFactory.newTransformer();

			DOMSource source = new DOMSource(document);
			File configFile = new File(getConfigDir(), "emulators.xml");
			try (FileOutputStream fos = new FileOutputStream(configFile)) {
				StreamResult result = new StreamResult(fos);
				transformer.transform(source, result);
			}
		} catch(FactoryConfigurationError e) {
			e.printStackTrace();
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(DOMException e) {
			e.printStackTrace();
		} catch(TransformerConfigurationException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds each frame created by openWindow; the application exits once closeWindow empties it.
	 */
	private static Vector openWindows = new Vector(8);
	/**
	 * creates the main frame.
	 */
	public static MainFrame openWindow()
	{
	    MainFrame mainFrame = new MainFrame();
		openWindows.add(mainFrame);
		mainFrame.setVisible(true);
		return mainFrame;
	}

	public static void closeWindow(JFrame frm)
	{
		// Removing the last frame saves recent projects, emulators and options, logs the end time
		// and ends the JVM, so nothing after this call runs in that case.
		openWindows.remove(frm);
		if (openWindows.size() == 0) {
			saveAllState();
			System.out.print("finishing application log: ");
			System.out.println(new Date(System.currentTimeMillis()));
			System.exit(0);
		}
	}

	/**
	 * Returns the first open frame whose project folder names the same path, or null. File.equals
	 * compares abstract pathnames, so a relative and an absolute form of one folder do not match.
	 * Frames without a project are skipped.
	 */
	public static MainFrame findWindow(String projectFolder) {
		File f = new File(projectFolder);

		for(int i = 0; i < openWindows.size(); ++i) {
			MainFrame mf = (MainFrame)openWindows.elementAt(i);
			String frameFolder = mf.getProjectFolder();
			if(frameFolder != null) {
				File fi = new File(frameFolder);
				if(f.equals(fi)) {
					return mf;
				}
			}
		}

		return null;
	}

	/**
	 * Options live only in memory until saveOptions runs at exit; setOption does not write the
	 * file.
	 */
	private static Properties options = new Properties();
	public static String generateBeforeRunKey = "generate_before_run";
	public static String getOption(String key) { return options.getProperty(key); }
	public static void setOption(String key, String value) { options.setProperty(key, value); }
	private static void loadOptions() {
		// The default is set before loading, so a value in options.cfg overrides it, and a missing
		// file leaves generate_before_run as yes.
		options.setProperty(generateBeforeRunKey, "yes");
		try {
			File f = new File(getConfigDir(), "options.cfg");
			try (FileInputStream fis = new FileInputStream(f)) {
				options.load(fis);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	private static void saveOptions() {
		try {
			File f = new File(getConfigDir(), "options.cfg");
			try (FileOutputStream fos = new FileOutputStream(f)) {
				options.store(fos, " misc options");
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to recentProjects and emulators rather than replacing them, so it is called once,
	 * before the first window opens; a second call would duplicate entries.
	 */
	private static void loadConfig() {
		loadOptions();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Doctype declarations are rejected, so the config files are parsed without DTDs.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(getConfigDir() + File.separator + "recent.xml");
			// Selects the root's project children. Entries keep file order, so the most recent
			// stays first, and the five-entry cap is not reapplied here.
			NodeList nl = XPathAPI.selectNodeList(document.getDocumentElement(), "project");

			for(int i = 0; i < nl.getLength(); i++) {
				Element elem = (Element)nl.item(i);
				String fil = elem.getAttribute("path");
				recentProjects.add(fil);
			}
		} catch(FactoryConfigurationError e) {
			e.printStackTrace();
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(TransformerException e) {
			e.printStackTrace();
		}

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(getConfigDir() + File.separator + "emulators.xml");
			NodeList nl = XPathAPI.selectNodeList(document.getDocumentElement(), "emulator");

			for(int i = 0; i < nl.getLength(); i++) {
				Element elem = (Element)nl.item(i);
				EmulatorConfig cfg = new EmulatorConfig();
				// A missing attribute yields an empty string from DOM getAttribute, so these
				// fields are not null after loading.
				cfg.name = elem.getAttribute("name");
				cfg.command = elem.getAttribute("exec");
				cfg.arguments = elem.getAttribute("args");
				cfg.workingDir = elem.getAttribute("dir");
				emulators.add(cfg);
			}
		} catch(FactoryConfigurationError e) {
			e.printStackTrace();
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(TransformerException e) {
			e.printStackTrace();
		}
	}

	private static void saveAllState() {
		saveRecentProjects();
		saveEmulators();
		saveOptions();
	}

	public static void main(String[] args) {
		// Redirection comes first so the start banner and any later errors land in creator.log.
		redirectLogToFile();
		System.out.print("Starting application log ");
		System.out.println(new Date(System.currentTimeMillis()));
		SplashScreen splash = new SplashScreen();
	    getHomeDir();

	    initialize();
	    loadConfig();

	    MainFrame mf = null;
		String projectFile = null;

		// Set before the first frame is built so it uses the platform look; a failure silently
		// keeps the default.
		String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
		try { UIManager.setLookAndFeel(lookAndFeel); } catch(Exception e) {  }
		// Reopens the most recent project; an empty path is skipped below.
		if (recentProjects.size() > 0) {
			projectFile = (String)recentProjects.elementAt(0);
		}

		mf = openWindow();

		if(projectFile != null) {
			if(!"".equals(projectFile)) {
				mf.loadProject(projectFile);
			}
		}
	}
}
