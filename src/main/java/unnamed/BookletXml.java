/*
 * Saves a booklet as one XML document in its folder and builds a new booklet back from it. save
 * turns settings, manifest attributes that have a value, fields, templates, views, menus and
 * records into child elements of a "booklet" root, writing each reference as the title of the item
 * it points to. load reads the same element kinds in the same order and turns titles back into
 * objects through the booklet's lookup methods. Flags are stored as "yes"/"no", numbers as decimal
 * text, and every failure is printed and replaced by a BookletException that names the file path.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes a booklet to booklet.xml in its folder and reads it back. Items refer to each other by
 * name, so fields come first, then templates, views, menus and records.
 */
public class BookletXml
{
	/**
	 * Both save and load resolve this name inside the booklet's folder.
	 */
	public static final String FILE_NAME = "booklet.xml";

	/**
	 * The whole document is built in memory first; the file is opened only after every element is
	 * in place, so an exception while gathering data leaves an existing file as it was.
	 */
	public static void save(Booklet booklet) throws BookletException
	{
		File file = new File(booklet.getFolder(), FILE_NAME);
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("booklet");
			document.appendChild(root);
			root.setAttribute("name", booklet.getName());

			BookletSettings settings = booklet.getBookletOptions();
			Element e = add(root, "settings");
			e.setAttribute("jar", settings.getJarName());
			e.setAttribute("jad", settings.getJadName());
			e.setAttribute("image", settings.getTitleImage());
			// Numbers go out as decimal text; load reads them with Integer.parseInt, so a
			// hand-edited non-number makes the whole load fail.
			e.setAttribute("indexpage", Integer.toString(settings.getIndexPageSize()));
			e.setAttribute("datasize", Integer.toString(settings.getDataSize()));
			e.setAttribute("custom", yesNo(settings.isCustomMidlet()));
			e.setAttribute("midlet", settings.getMidletClass());
			// One "class" child per path, in list order; load appends them to the list in the same
			// order.
			for (int i = 0; i < settings.getMidletClasses().size(); i++)
				add(e, "class").setAttribute("path", (String) settings.getMidletClasses().get(i));

			String[] names = booklet.getManifestAttributes().getNames();
			String[] values = booklet.getManifestAttributes().getValues();
			// Only attributes with a non-null value are written; load matches by name, so an
			// unwritten attribute keeps the value the freshly made booklet starts with.
			for (int i = 0; i < names.length; i++)
				if (values[i] != null)
				{
					e = add(root, "attribute");
					e.setAttribute("name", names[i]);
					e.setAttribute("value", values[i]);
				}

			for (int i = 0; i < booklet.getFieldCount(); i++)
			{
				Term field = booklet.getField(i);
				e = add(root, "field");
				e.setAttribute("name", field.getTitle());
				e.setAttribute("type", Binding.typeName(field.getType()));
				e.setAttribute("value", field.getValue());
				OptionList strings = field.getExtra();
				// A field without an extra list writes no "string" children.
				for (int j = 0; strings != null && j < strings.size(); j++)
					add(e, "string").setAttribute("value", strings.getName(j));
			}

			for (int i = 0; i < booklet.getTemplateCount(); i++)
			{
				NamedGroup template = booklet.getTemplate(i);
				Element t = add(root, "template");
				t.setAttribute("name", template.getTitle());
				for (int j = 0; j < template.getChildCount(); j++)
				{
					TemplateField field = template.getChild(j);
					e = add(t, "field");
					e.setAttribute("field", field.getFieldType().getTitle());
					e.setAttribute("label", field.getLabel());
					// The format name and the TITLE and HIDDEN bits are stored as separate
					// attributes; load first rebuilds the flags from the format name and then ORs
					// the two bits back in. For example, a field with TITLE set writes
					// title="yes", and load adds TemplateField.TITLE to nameToFlags(format).
					e.setAttribute("format", TemplateField.flagsToName(field.getFlags()));
					e.setAttribute("title", yesNo((field.getFlags() & TemplateField.TITLE) != 0));
					e.setAttribute("hidden", yesNo((field.getFlags() & TemplateField.HIDDEN) != 0));
				}
			}

			for (int i = 0; i < booklet.getViewCount(); i++)
			{
				Resource view = booklet.getView(i);
				e = add(root, "view");
				e.setAttribute("name", view.getTitle());
				e.setAttribute("title", view.getCaption());
				e.setAttribute("field", view.getSortField().getTitle());
				// A sort order of 1 becomes descending="yes" and any other value "no"; load turns
				// these back into 1 and 0, so other order values do not survive a round trip.
				e.setAttribute("descending", yesNo(view.getSortOrder() == 1));
				e.setAttribute("query", view.getQuery());
			}

			for (int i = 0; i < booklet.getMenuCount(); i++)
			{
				Menu menu = booklet.getMenu(i);
				Element m = add(root, "menu");
				m.setAttribute("name", menu.getTitle());
				m.setAttribute("title", menu.getDescription());
				// The main menu is found by identity, so at most one menu gets main="yes".
				m.setAttribute("main", yesNo(menu == booklet.getMainMenu()));
				for (int j = 0; j < menu.getItems().size(); j++)
				{
					ContentItem item = (ContentItem) menu.getItems().get(j);
					e = add(m, "item");
					e.setAttribute("name", item.getName());
					e.setAttribute("type", ContentItem.typeName(item.getType()));
					Object value = item.getValue();
					// View and menu values are saved by title and resolved again on load; other
					// non-null values are cast to String; a null value writes no attribute, which
					// load reads back as null.
					if (value instanceof Titled)
						e.setAttribute("value", ((Titled) value).getTitle());
					else if (value != null)
						e.setAttribute("value", (String) value);
				}
			}

			// Records are written in the order the enumeration gives them, each value as its
			// field's title and its text.
			Enumeration records = booklet.getRecords().getItems();
			while (records.hasMoreElements())
			{
				RecordSet record = (RecordSet) records.nextElement();
				Element r = add(root, "record");
				r.setAttribute("template", record.getTemplate().getTitle());
				for (int j = 0; j < record.getFields().size(); j++)
				{
					FieldValue value = (FieldValue) record.getFields().get(j);
					e = add(r, "value");
					e.setAttribute("field", value.getDescriptor().getTitle());
					e.setAttribute("value", value.getText());
				}
			}

			OutputStream out = new FileOutputStream(file);
			try
			{
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			}
			finally
			{
				// Closed in finally so the stream is released even when the transform throws.
				out.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, from building the DOM to writing, is printed and reported as the same
			// error naming the file.
			e.printStackTrace();
			throw BookletException.format("Can not write %", file.getPath());
		}
	}

	/**
	 * Parse errors and errors in the content give different messages; the returned booklet has its
	 * folder set to the given folder.
	 */
	public static Booklet load(String folder) throws BookletException
	{
		File file = new File(folder, FILE_NAME);
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this parser feature a document that has a DOCTYPE declaration is rejected, so
			// the file can not bring in external entities or a DTD.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw BookletException.format("Can not read %", file.getPath());
		}

		Booklet booklet = new Booklet();
		booklet.setFolder(folder);
		try
		{
			booklet.setName(root.getAttribute("name"));

			// The settings element is optional; without it the settings keep their defaults.
			Element e = (Element) XPathAPI.selectSingleNode(root, "settings");
			if (e != null)
			{
				BookletSettings settings = booklet.getBookletOptions();
				settings.setJarName(e.getAttribute("jar"));
				settings.setJadName(e.getAttribute("jad"));
				settings.setTitleImage(e.getAttribute("image"));
				// A missing or empty "indexpage" or "datasize" attribute makes parseInt throw,
				// which is reported below as an invalid project file.
				settings.setIndexPageSize(Integer.parseInt(e.getAttribute("indexpage")));
				settings.setDataSize(Integer.parseInt(e.getAttribute("datasize")));
				settings.setCustomMidlet(isYes(e, "custom"));
				settings.setMidletClass(e.getAttribute("midlet"));
				NodeList classes = XPathAPI.selectNodeList(e, "class");
				for (int i = 0; i < classes.getLength(); i++)
					settings.getMidletClasses().add(((Element) classes.item(i)).getAttribute("path"));
			}

			String[] names = booklet.getManifestAttributes().getNames();
			String[] values = booklet.getManifestAttributes().getValues();
			NodeList list = XPathAPI.selectNodeList(root, "attribute");
			for (int i = 0; i < list.getLength(); i++)
			{
				e = (Element) list.item(i);
				// Attribute elements whose name is not in the booklet's list are ignored, and a
				// name given twice keeps its last value.
				for (int j = 0; j < names.length; j++)
					if (names[j].equals(e.getAttribute("name")))
						values[j] = e.getAttribute("value");
			}

			list = XPathAPI.selectNodeList(root, "field");
			for (int i = 0; i < list.getLength(); i++)
			{
				e = (Element) list.item(i);
				int type = Binding.typeCode(e.getAttribute("type"));
				Term field = new Term(e.getAttribute("name"), type, e.getAttribute("value"));
				// Type 4 is the only type whose "string" children are read; addIfAbsent drops a
				// string that repeats an earlier one.
				if (type == 4)
				{
					// The saved list keeps its order; it already holds the value.
					OptionList strings = new OptionList();
					NodeList items = XPathAPI.selectNodeList(e, "string");
					for (int j = 0; j < items.getLength(); j++)
						strings.addIfAbsent(((Element) items.item(j)).getAttribute("value"));
					field.setExtra(strings);
				}
				booklet.addField(field);
			}

			list = XPathAPI.selectNodeList(root, "template");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element t = (Element) list.item(i);
				NamedGroup template = new NamedGroup(t.getAttribute("name"));
				NodeList items = XPathAPI.selectNodeList(t, "field");
				for (int j = 0; j < items.getLength(); j++)
				{
					e = (Element) items.item(j);
					int flags = TemplateField.nameToFlags(e.getAttribute("format"));
					if (isYes(e, "title"))
						flags |= TemplateField.TITLE;
					if (isYes(e, "hidden"))
						flags |= TemplateField.HIDDEN;
					// Fields are all added before this loop, so getFieldByName can resolve each
					// template field by title.
					template.addChild(new TemplateField(booklet.getFieldByName(e.getAttribute("field")),
						e.getAttribute("label"), flags));
				}
				booklet.addTemplate(template);
			}

			list = XPathAPI.selectNodeList(root, "view");
			for (int i = 0; i < list.getLength(); i++)
			{
				e = (Element) list.item(i);
				// The arguments are name, caption, sort field, query and the sort order, 1 for
				// descending and 0 otherwise.
				booklet.addView(new Resource(e.getAttribute("name"), e.getAttribute("title"),
					booklet.getFieldByName(e.getAttribute("field")), e.getAttribute("query"),
					isYes(e, "descending") ? 1 : 0));
			}

			// Menus are added before their items are read, because an item may name a later menu.
			list = XPathAPI.selectNodeList(root, "menu");
			for (int i = 0; i < list.getLength(); i++)
			{
				e = (Element) list.item(i);
				Menu menu = new Menu(e.getAttribute("name"), e.getAttribute("title"));
				booklet.addMenu(menu);
				if (isYes(e, "main"))
					booklet.setMainMenu(menu);
			}
			// Second pass over the same menu elements; it relies on the i-th element's menu being
			// booklet.getMenu(i), that is, on the first pass adding menus at consecutive positions
			// from 0.
			for (int i = 0; i < list.getLength(); i++)
			{
				NodeList items = XPathAPI.selectNodeList(list.item(i), "item");
				for (int j = 0; j < items.getLength(); j++)
				{
					e = (Element) items.item(j);
					int type = ContentItem.typeCode(e.getAttribute("type"));
					// An absent value stays null; a present one stays a String unless the item
					// type makes it a view or menu reference.
					Object value = e.hasAttribute("value") ? e.getAttribute("value") : null;
					if (value != null && type == ContentItem.TYPE_VIEW)
						value = booklet.getViewByName((String) value);
					else if (value != null && type == ContentItem.TYPE_MENU)
						value = booklet.getMenuByName((String) value);
					booklet.getMenu(i).addItem(new ContentItem(e.getAttribute("name"), type, value));
				}
			}

			list = XPathAPI.selectNodeList(root, "record");
			for (int i = 0; i < list.getLength(); i++)
			{
				Element r = (Element) list.item(i);
				// The template is looked up by name; all templates were added earlier in this
				// method.
				RecordSet record = new RecordSet(booklet.getTemplateByName(r.getAttribute("template")));
				NodeList items = XPathAPI.selectNodeList(r, "value");
				for (int j = 0; j < items.getLength(); j++)
				{
					e = (Element) items.item(j);
					// putField replaces an earlier value for the same field, so a repeated "value"
					// element keeps the last one.
					record.putField(new FieldValue(booklet.getFieldByName(e.getAttribute("field")),
						e.getAttribute("value")));
				}
				booklet.getRecords().addItem(record);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw BookletException.format("Invalid project file %", file.getPath());
		}
		return booklet;
	}

	/**
	 * Creates the element in the parent's own document and appends it, returning it so the caller
	 * can set attributes.
	 */
	private static Element add(Element parent, String tag)
	{
		Element child = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(child);
		return child;
	}

	private static String yesNo(boolean value)
	{
		return value ? "yes" : "no";
	}

	/**
	 * Only the exact text "yes" counts; a missing attribute reads as the empty string and gives
	 * false.
	 */
	private static boolean isYes(Element e, String name)
	{
		return "yes".equals(e.getAttribute(name));
	}
}
