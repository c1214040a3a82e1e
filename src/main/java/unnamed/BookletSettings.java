package unnamed;

import java.util.Vector;

/**
 * The project's generation settings: the names of the jar and jad files, the title image, the
 * index page size, the size of a data block in kilobytes and the MIDlet to put into the jar.
 */
public class BookletSettings
{
	private String jarName = "booklet.jar";
	private String jadName = "booklet.jad";
	private String titleImage = "";
	/**
	 * The settings editor accepts 1 to 255.
	 */
	private int indexPageSize = 10;
	/**
	 * Kilobytes. The settings editor accepts only values of 1 or more.
	 */
	private int dataSize = 4;
	private boolean customMidlet = false;
	private String midletClass = "";
	/**
	 * Load appends to this list without clearing it, while the settings editor clears and refills
	 * it. The getter hands out this same object.
	 */
	private Vector midletClasses = new Vector(4);

	public String getJarName()
	{
		return jarName;
	}

	public void setJarName(String v)
	{
		jarName = v;
	}

	public String getJadName()
	{
		return jadName;
	}

	public void setJadName(String v)
	{
		jadName = v;
	}

	/**
	 * Returns the file name of the title image in the project's image folder.
	 */
	public String getTitleImage()
	{
		return titleImage;
	}

	public void setTitleImage(String v)
	{
		titleImage = v;
	}

	public int getIndexPageSize()
	{
		return indexPageSize;
	}

	public void setIndexPageSize(int v)
	{
		indexPageSize = v;
	}

	/**
	 * Returns the size of one data block in kilobytes.
	 */
	public int getDataSize()
	{
		return dataSize;
	}

	public void setDataSize(int v)
	{
		dataSize = v;
	}

	public boolean isCustomMidlet()
	{
		return customMidlet;
	}

	public void setCustomMidlet(boolean v)
	{
		customMidlet = v;
	}

	/**
	 * Returns the class named in the MIDlet-1 attribute when the custom MIDlet is used.
	 */
	public String getMidletClass()
	{
		return midletClass;
	}

	public void setMidletClass(String v)
	{
		midletClass = v;
	}

	/**
	 * Returns the live list of the class file paths copied into the jar for a custom MIDlet.
	 */
	public Vector getMidletClasses()
	{
		return midletClasses;
	}
}
