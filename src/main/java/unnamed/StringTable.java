package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The MIDlet's string dictionary: every string the generator writes by index, each once.
 */
public class StringTable
{
	/**
	 * Holds the strings in index order. The index a string gets is its position here.
	 */
	private Vector strings = new Vector(256, 256);
	/**
	 * Maps each string to its position in strings. The private add is the only writer, so the two
	 * always agree.
	 */
	private Hashtable index = new Hashtable(256);

	/**
	 * Collects the strings of the booklet: field values of type 2 and 4 with their string lists,
	 * template field labels, view titles, menu titles, item names and texts, and record values
	 * of type 4.
	 */
	public static StringTable create(Booklet booklet)
	{
		StringTable table = new StringTable();
		for (int i = 0; i < booklet.getFieldCount(); i++)
		{
			Term field = booklet.getField(i);
			if (field.getType() == 2 || field.getType() == 4)
				table.add(field.getValue());
			OptionList list = field.getExtra();
			for (int j = 0; list != null && j < list.size(); j++)
				table.add(list.getName(j));
		}
		for (int i = 0; i < booklet.getTemplateCount(); i++)
		{
			NamedGroup template = booklet.getTemplate(i);
			for (int j = 0; j < template.getChildCount(); j++)
				table.add(template.getChild(j).getLabel());
		}
		for (int i = 0; i < booklet.getViewCount(); i++)
			table.add(booklet.getView(i).getCaption());
		for (int i = 0; i < booklet.getMenuCount(); i++)
		{
			Menu menu = booklet.getMenu(i);
			table.add(menu.getDescription());
			for (int j = 0; j < menu.getItems().size(); j++)
				table.add((ContentItem) menu.getItems().get(j));
		}
		Enumeration records = booklet.getRecords().getItems();
		while (records.hasMoreElements())
		{
			Vector values = ((RecordSet) records.nextElement()).getFields();
			for (int j = 0; j < values.size(); j++)
			{
				FieldValue value = (FieldValue) values.get(j);
				if (value.getType() == 4)
					table.add(value.getText());
			}
		}
		return table;
	}

	/**
	 * Adds the name of a menu item, and its text when it is a text item.
	 */
	public void add(ContentItem item)
	{
		add(item.getName());
		if (item.getType() == ContentItem.TYPE_TEXT)
			add((String) item.getValue());
	}

	/**
	 * Null strings and repeats are skipped, so a string keeps the index of its first add. For
	 * example, adding "A", "B", "A" gives indices 0 and 1 and a table of two strings.
	 */
	private void add(String s)
	{
		if (s != null && !index.containsKey(s))
		{
			index.put(s, new Integer(strings.size()));
			strings.add(s);
		}
	}

	/**
	 * Returns the index of a string, or -1 when the table does not hold it.
	 */
	public int indexOf(String s)
	{
		// A null string gives -1 without a lookup, since Hashtable.get throws on a null key.
		Integer i = (s == null) ? null : (Integer) index.get(s);
		return (i == null) ? -1 : i.intValue();
	}

	/**
	 * Writes the number of strings, then each string in UTF-8.
	 */
	public void write(DataOutputStream stream) throws IOException
	{
		// The count takes two bytes. writeUTF writes a two-byte length before each string and
		// throws on a string longer than 65535 encoded bytes.
		stream.writeShort(strings.size());
		for (int i = 0; i < strings.size(); i++)
			stream.writeUTF((String) strings.get(i));
	}
}
