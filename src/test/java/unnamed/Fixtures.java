/*
 * Builds a small shop booklet on disk with four fields, one template, three records, one view and
 * two linked menus, for use by the other tests. It also offers depth-first lookups of Swing
 * components by class and index or by button text, so tests can drive editors directly.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;

/**
 * A small shop booklet with every kind of item, and a way to reach the widgets of an editor.
 */
class Fixtures
{
	static Booklet shop(File folder) throws Exception
	{
		File images = new File(folder, "images");
		images.mkdirs();
		// A 4x4 PNG is written so that the record and the menu item naming apple.png point at a
		// file that exists.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(images, "apple.png"));

		Booklet b = new Booklet();
		b.setName("Shop");
		b.setFolder(folder.getPath());
		// A term takes a title, a numeric type and a default value. The types 2, 4, 1 and 8, in
		// this order, are what the generator later writes into its field table.
		Term name = new Term("Name", 2, "");
		Term kind = new Term("Kind", 4, "");
		OptionList kinds = new OptionList();
		kinds.add("Fruit");
		kinds.add("Vegetable");
		kind.setExtra(kinds);
		b.addField(name);
		b.addField(kind);
		b.addField(new Term("Price", 1, "0"));
		b.addField(new Term("Picture", 8, ""));

		NamedGroup product = new NamedGroup("Product");
		product.addChild(new TemplateField(name, "Product name", TemplateField.ALWAYS | TemplateField.TITLE));
		product.addChild(new TemplateField(kind, "Kind", TemplateField.IF_NOT_NULL));
		// Fields are reached by index, so the order of the addField calls above fixes which term
		// each template field uses.
		product.addChild(new TemplateField(b.getField(2), "Price", TemplateField.DEFAULT | TemplateField.HIDDEN));
		product.addChild(new TemplateField(b.getField(3), "Picture", TemplateField.ALWAYS));
		b.addTemplate(product);
		// Values follow the template's child order: name, kind, price, picture.
		record(b, product, "Carrot", "Vegetable", "10", "");
		record(b, product, "Banana", "Fruit", "20", "");
		record(b, product, "Apple", "Fruit", "30", "apple.png");

		// The view keeps only Fruit records and sorts on Name with order 0, which QueryTest shows
		// is ascending.
		Resource fruit = new Resource("Fruit", "All fruit", name, "[Kind] = 'Fruit'", 0);
		b.addView(fruit);
		Menu main = new Menu("Main", "Shop menu");
		Menu more = new Menu("More", "More things");
		main.addItem(new ContentItem("Fruit list", ContentItem.TYPE_VIEW, fruit));
		main.addItem(new ContentItem("More", ContentItem.TYPE_MENU, more));
		more.addItem(new ContentItem("About", ContentItem.TYPE_TEXT, "A small shop"));
		more.addItem(new ContentItem("Logo", ContentItem.TYPE_IMAGE, "apple.png"));
		// Main opens More through a menu item, and that reference later blocks removing More.
		b.addMenu(main);
		b.addMenu(more);
		b.setMainMenu(main);
		return b;
	}

	static RecordSet record(Booklet b, NamedGroup template, String... values)
	{
		RecordSet r = new RecordSet(template);
		// Values pair with template children by position, so value i gets the field type of child
		// i.
		for (int i = 0; i < values.length; i++)
			r.putField(new FieldValue(template.getChild(i).getFieldType(), values[i]));
		b.getRecords().addItem(r);
		return r;
	}

	/** The components of a class inside a container, depth first. */
	static <T extends Component> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			// A matching child is collected before its own descendants are searched, giving
			// pre-order results. A container that matches is both collected and descended into.
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** The n-th component of a class inside a container, depth first, or null. */
	static <T extends Component> T find(Container c, Class<T> type, int n)
	{
		List<T> found = all(c, type);
		// An index past the end gives null rather than an exception; for example, n = 3 with two
		// matches gives null.
		return (n < found.size()) ? found.get(n) : null;
	}

	/** The button with this text inside a container. */
	static JButton button(Container c, String text)
	{
		// The first button in depth-first order whose text matches exactly wins. The result is
		// null when none matches.
		for (JButton b : all(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}
}
