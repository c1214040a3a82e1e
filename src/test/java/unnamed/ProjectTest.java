/*
 * Saves the shop booklet with BookletXml, loads it back and compares every part: fields and option
 * lists, templates, views, menus with their cross references, records, settings and manifest
 * values. Another test checks that a missing, truncated or inconsistent booklet.xml fails with the
 * folder path in the message. A third drives ProjectSettingsPane: valid input is written into the
 * booklet, and bad input is refused with a message while earlier values are kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving and loading a project, and its properties editor.
 */
public class ProjectTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void everyPartOfTheProjectComesBackFromBookletXml() throws Exception
	{
		Booklet b = Fixtures.shop(tmp.getRoot());
		// Quotes, a line break, an ampersand and angle brackets in the query must come back
		// unchanged through the XML.
		b.getView(0).setQuery("[Kind] = \"Fruit\"\n and [Price] > 1 & <2>");
		BookletSettings s = b.getBookletOptions();
		s.setJarName("shop.jar");
		s.setJadName("shop.jad");
		s.setTitleImage("apple.png");
		s.setIndexPageSize(7);
		s.setDataSize(2);
		s.setCustomMidlet(true);
		s.setMidletClass("Shop");
		s.getMidletClasses().add("/classes/Shop.class");
		// Manifest value 6 gets text, value 1 an empty string, and value 5 stays null. The
		// equality check below shows all three come back, null included.
		b.getManifestAttributes().getValues()[6] = "A shop";
		b.getManifestAttributes().getValues()[1] = "";
		// A Back item from More to Main makes the two menus refer to each other, and More becomes
		// the main menu, so loading has to resolve menu references in both directions.
		b.getMenu(1).addItem(new ContentItem("Back", ContentItem.TYPE_MENU, b.getMenu(0)));
		b.setMainMenu(b.getMenu(1));
		BookletXml.save(b);

		Booklet l = BookletXml.load(tmp.getRoot().getPath());
		assertEquals("Shop", l.getName());
		assertEquals(tmp.getRoot().getPath(), l.getFolder());
		assertEquals(b.getImagesDir(), l.getImagesDir());
		for (int i = 0; i < b.getFieldCount(); i++)
		{
			assertEquals(b.getField(i).getTitle(), l.getField(i).getTitle());
			assertEquals(b.getField(i).getType(), l.getField(i).getType());
			assertEquals(b.getField(i).getValue(), l.getField(i).getValue());
		}
		// The loaded Kind options number 3, one more than the two added, and Vegetable is at index
		// 2.
		OptionList kinds = l.getField(1).getExtra();
		assertEquals(3, kinds.size());
		assertEquals("Vegetable", kinds.getName(2));

		NamedGroup t = l.getTemplate(0);
		assertEquals("Product", t.getTitle());
		for (int i = 0; i < 4; i++)
		{
			// Template fields must refer to the loaded booklet's own terms by identity.
			assertSame(l.getField(i), t.getChild(i).getFieldType());
			assertEquals(b.getTemplate(0).getChild(i).getLabel(), t.getChild(i).getLabel());
			assertEquals(b.getTemplate(0).getChild(i).getFlags(), t.getChild(i).getFlags());
		}

		Resource v = l.getView(0);
		assertEquals(Arrays.asList("Fruit", "All fruit", b.getView(0).getQuery()),
			Arrays.asList(v.getTitle(), v.getCaption(), v.getQuery()));
		// The sort field likewise resolves to the loaded Name term.
		assertSame(l.getField(0), v.getSortField());
		assertEquals(0, v.getSortOrder());

		assertSame(l.getMenu(1), l.getMainMenu());
		assertEquals("Shop menu", l.getMenu(0).getDescription());
		List main = l.getMenu(0).getItems();
		assertSame(v, ((ContentItem) main.get(0)).getValue());
		assertSame(l.getMenu(1), ((ContentItem) main.get(1)).getValue());
		List more = l.getMenu(1).getItems();
		// Text and image items print as their type followed by their value.
		assertEquals("text: A small shop", more.get(0).toString());
		assertEquals("image: apple.png", more.get(1).toString());
		assertSame(l.getMenu(0), ((ContentItem) more.get(2)).getValue());

		// Records come back in insertion order, each tied to the loaded template.
		Enumeration records = l.getRecords().getItems();
		for (String name : new String[] { "Carrot", "Banana", "Apple" })
		{
			RecordSet r = (RecordSet) records.nextElement();
			assertSame(t, r.getTemplate());
			assertEquals(name, r.findField(l.getField(0)).getText());
		}
		assertFalse(records.hasMoreElements());
		// findItems lists the template's records in the same order, so index 2 is Apple.
		RecordSet apple = (RecordSet) l.getRecords().findItems(t).get(2);
		assertEquals(Arrays.asList("Fruit", "30", "apple.png"), Arrays.asList(apple.findField(l.getField(1)).getText(),
			apple.findField(l.getField(2)).getText(), apple.findField(l.getField(3)).getText()));

		BookletSettings ls = l.getBookletOptions();
		assertEquals(Arrays.asList("shop.jar", "shop.jad", "apple.png", 7, 2, true, "Shop", Arrays.asList("/classes/Shop.class")),
			Arrays.asList(ls.getJarName(), ls.getJadName(), ls.getTitleImage(), ls.getIndexPageSize(), ls.getDataSize(),
				ls.isCustomMidlet(), ls.getMidletClass(), ls.getMidletClasses()));
		assertEquals(Arrays.asList(b.getManifestAttributes().getValues()), Arrays.asList(l.getManifestAttributes().getValues()));
		assertNull(l.getManifestAttributes().getValues()[5]);
	}

	@Test
	public void aFolderWithoutAValidBookletXmlDoesNotLoad() throws Exception
	{
		// There are three failing cases: a folder with no booklet.xml, a truncated document, and a
		// view whose field attribute names no field.
		assertNotLoaded(tmp.getRoot());
		File broken = tmp.newFolder("broken");
		write(new File(broken, "booklet.xml"), "<booklet name='x'><field");
		assertNotLoaded(broken);
		File unknown = tmp.newFolder("unknown");
		write(new File(unknown, "booklet.xml"), "<booklet name='x'><view name='v' field='nope' query=''/></booklet>");
		assertNotLoaded(unknown);
	}

	private static void write(File f, String text) throws Exception
	{
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private static void assertNotLoaded(File folder)
	{
		try
		{
			BookletXml.load(folder.getPath());
			fail("loaded " + folder);
		}
		catch (BookletException e)
		{
			// The message must contain the folder path. It also serves as the failure text.
			assertTrue(e.getMessage(), e.getMessage().contains(folder.getPath()));
		}
	}

	@Test
	public void propertiesEditorStoresGoodInputAndRefusesBadInput() throws Exception
	{
		final Booklet b = Fixtures.shop(tmp.getRoot());
		final ProjectSettingsPane pane = new ProjectSettingsPane(b);
		// The text fields in order are: name, jar, jad, title image, index page size, data size
		// and MIDlet class. Field 7 holds manifest value 0.
		String[] input = { "Market", "m.jar", "m.jad", "apple.png", "12", "8", "Market" };
		for (int i = 0; i < input.length; i++)
			Fixtures.find(pane, JTextField.class, i).setText(input[i]);
		Fixtures.find(pane, JCheckBox.class, 0).setSelected(true);
		// Blank lines in the class list are dropped and the other lines kept in order.
		Fixtures.find(pane, JTextArea.class, 0).setText("/a/Market.class\n\n/a/Page.class\n");
		Fixtures.find(pane, JTextField.class, 7).setText("Market name");
		assertTrue(pane.commit());
		BookletSettings s = b.getBookletOptions();
		assertEquals("Market", b.getName());
		assertEquals(Arrays.asList("m.jar", "m.jad", "apple.png", 12, 8, true, "Market", Arrays.asList("/a/Market.class", "/a/Page.class")),
			Arrays.asList(s.getJarName(), s.getJadName(), s.getTitleImage(), s.getIndexPageSize(), s.getDataSize(),
				s.isCustomMidlet(), s.getMidletClass(), s.getMidletClasses()));
		assertEquals("Market name", b.getManifestAttributes().getValues()[0]);

		// Three bad inputs, each corrected before the next so only one is wrong at a time: a
		// non-numeric data size, 256 as the index page size, and an empty project name.
		final boolean[] result = new boolean[3];
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				Fixtures.find(pane, JTextField.class, 5).setText("many");
				result[0] = pane.commit();
				Fixtures.find(pane, JTextField.class, 5).setText("8");
				Fixtures.find(pane, JTextField.class, 4).setText("256");
				result[1] = pane.commit();
				Fixtures.find(pane, JTextField.class, 4).setText("12");
				Fixtures.find(pane, JTextField.class, 0).setText("");
				result[2] = pane.commit();
			}
		});
		assertEquals(Arrays.asList(false, false, false), Arrays.asList(result[0], result[1], result[2]));
		// Each refusal shows one message, and the data size, page size and name keep the values
		// committed above.
		assertEquals(3, seen.size());
		assertEquals("Project name can not be empty", seen.get(2));
		assertEquals(8, s.getDataSize());
		assertEquals(12, s.getIndexPageSize());
		assertEquals("Market", b.getName());

		// refresh reloads the fields from the booklet, replacing the empty name left in field 0
		// with the stored Market.
		pane.refresh();
		assertEquals("Market", Fixtures.find(pane, JTextField.class, 0).getText());
	}
}
