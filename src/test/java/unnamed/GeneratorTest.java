/*
 * Runs MidletGenerator over the shop fixture and reads back what it produced: the log dialog's
 * status, progress and text, the jar's entries and manifest, the binary dictionary in entry "0",
 * the view index in entry "11", and the JAD lines. Failure cases check the reason reported for a
 * missing menu, a bad query, a missing custom class and an unwritable JAD. The menu editor test
 * drives MenuEditorPanel through its actions, table model and cell editor while Dialogs answers
 * each message box and collects its text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Menus and the generation of the MIDlet.
 */
public class GeneratorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Booklet b;
	/**
	 * Receives the generator's log. Its first text field holds the final status line.
	 */
	private ValidationDialog log;

	@Before
	public void shop() throws Exception
	{
		b = Fixtures.shop(tmp.getRoot());
		log = new ValidationDialog(null);
	}

	private String generate()
	{
		MidletGenerator generator = new MidletGenerator(b);
		generator.setLogOutput(log);
		generator.generate();
		// The dialog is disposed before its status field is read; its components can still be
		// inspected afterwards.
		log.dispose();
		return Fixtures.find(log, JTextField.class, 0).getText();
	}

	private JarFile jar() throws Exception
	{
		return new JarFile(new File(b.getOutDir(), "booklet.jar"));
	}

	private static List<String> entries(JarFile jar)
	{
		// Names are kept in the jar's stored order, so the assertions also check the order in
		// which the generator wrote the entries.
		return Collections.list(jar.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void generatesTheJarAndTheJad() throws Exception
	{
		b.getBookletOptions().setTitleImage("apple.png");
		assertEquals("BOOKlet was successfully generated ", generate());
		assertEquals(Color.GREEN, Fixtures.find(log, JTextField.class, 0).getBackground());
		JProgressBar progress = Fixtures.find(log, JProgressBar.class, 0);
		// This fixture gives eleven progress steps, all of them completed on success.
		assertEquals(11, progress.getValue());
		assertEquals(11, progress.getMaximum());
		assertTrue(Fixtures.find(log, JTextArea.class, 0).getText().contains("Write JAD file"));

		JarFile jar = jar();
		// The numbered entries come before the classes. Entry 0 is read below as the dictionary
		// and entry 11 as the view's index. 10 is the value the Logo item carries, and the record
		// ids carry 12 in their upper 16 bits.
		assertEquals(Arrays.asList("META-INF/MANIFEST.MF", "12", "11", "0", "10", "Booklet.class", "BookletView.class"), entries(jar));
		assertEquals("BOOKlet, , Booklet", jar.getManifest().getMainAttributes().getValue("MIDlet-1"));
		assertEquals("MIDP-1.0", jar.getManifest().getMainAttributes().getValue("MicroEdition-Profile"));

		// the dictionary, section by section
		DataInputStream in = new DataInputStream(jar.getInputStream(jar.getEntry("0")));
		// The fixed leading int and short are checked exactly as given before the field table is
		// read.
		assertEquals(0x1234567, in.readInt());
		assertEquals(10, in.readShort());
		// The field table is a count byte, then for each field a type byte and an int index into
		// the string table read further on. Picture gets -1, even though Name, whose default is
		// also empty, points at an empty string.
		int[] fieldTypes = new int[in.readByte()];
		int[] fieldValues = new int[fieldTypes.length];
		for (int i = 0; i < fieldTypes.length; i++)
		{
			fieldTypes[i] = in.readByte();
			fieldValues[i] = in.readInt();
		}
		assertEquals("[2, 4, 1, 8]", Arrays.toString(fieldTypes));
		// The template section has a count of 1, shorts 0 and 4, and a child count of 4. Each
		// child follows as its index byte, a label string index and the flags int of the matching
		// template field.
		assertEquals(1, in.readByte());
		assertEquals(0, in.readShort());
		assertEquals(4, in.readShort());
		assertEquals(4, in.readByte());
		int[] labels = new int[4];
		for (int i = 0; i < 4; i++)
		{
			assertEquals(i, in.readByte());
			labels[i] = in.readShort();
			assertEquals(b.getTemplate(0).getChild(i).getFlags(), in.readInt());
		}
		// Next come bytes 10 and 1, the view's caption index, its sort order 0, and 11, the same
		// number as the jar entry read below as that view's index.
		assertEquals(10, in.readByte());
		assertEquals(1, in.readByte());
		int viewTitle = in.readShort();
		assertEquals(0, in.readByte());
		assertEquals(11, in.readByte());
		List<String> strings = new ArrayList<String>();
		// The string table is a short count followed by UTF strings. Every index read before and
		// after it points into this list.
		for (int n = in.readShort(); n > 0; n--)
			strings.add(in.readUTF());
		// A list and its set of equal size prove that no string is stored twice.
		assertEquals(strings.size(), new java.util.HashSet<String>(strings).size());
		assertEquals("", strings.get(fieldValues[0]));
		assertEquals(-1, fieldValues[3]);
		assertEquals("Product name", strings.get(labels[0]));
		assertEquals("All fruit", strings.get(viewTitle));
		assertTrue(strings.containsAll(Arrays.asList("Vegetable", "Fruit", "More things", "A small shop")));
		// The menu section is a count byte of 2, then for each menu its description index, the
		// index of its first item and its item count. Main starts at 0 with 3 items and More at 3
		// with 2, for 5 items in one shared list.
		assertEquals(2, in.readByte());
		assertEquals("Shop menu", strings.get(in.readShort()));
		assertEquals(0, in.readShort());
		assertEquals(3, in.readByte());
		assertEquals("More things", strings.get(in.readShort()));
		assertEquals(3, in.readShort());
		assertEquals(2, in.readByte());
		assertEquals(5, in.readShort());
		// Each item is a name index, a type byte and a short. Only type 3 items store a string
		// index. Others store a number, such as view 0, menu 1 or entry 10. The generator adds a
		// "Created by" text item as Main's third item.
		String[] items = new String[5];
		for (int i = 0; i < 5; i++)
		{
			String name = strings.get(in.readShort());
			int type = in.readByte();
			int value = in.readShort();
			items[i] = name + " " + type + " " + (type == 3 ? strings.get(value) : Integer.toString(value));
		}
		assertEquals("[Fruit list 1 0, More 2 1, Created by 3 This midlet created by 'mobile booklet creator' software "
			+ "from Example Vendor\n www.vendor.example/ru/mbc, About 3 A small shop, Logo 4 10]", Arrays.toString(items));

		// the view's index lists the ids of its records in the view's order
		List records = b.getRecords().findItems(b.getTemplate(0));
		in = new DataInputStream(jar.getInputStream(jar.getEntry("11")));
		// The index holds an int 0 and a count of 2, then the record ids in the view's ascending
		// name order. Apple (record 2) comes before Banana (record 1), and the vegetable Carrot is
		// left out.
		assertEquals(0, in.readInt());
		assertEquals(2, in.readShort());
		assertEquals(((RecordSet) records.get(2)).getId(), in.readInt());
		assertEquals(((RecordSet) records.get(1)).getId(), in.readInt());
		// The first record's id is 12 shifted left by 16, so its low 16 bits are 0.
		assertEquals(12 << 16, ((RecordSet) records.get(0)).getId());
		jar.close();

		List<String> jad = Files.readAllLines(new File(b.getOutDir(), "booklet.jad").toPath());
		long size = new File(b.getOutDir(), "booklet.jar").length();
		// MIDlet-Jar-Size must equal the jar's length on disk after generation.
		assertEquals(Arrays.asList("Created-by: Mobile BOOKlet Creator from Example Soft", "MIDlet-Name: BOOKlet",
			"MIDlet-Version: 0.0.1", "MIDlet-Vendor: VendorName", "MIDlet-Jar-URL: booklet.jar", "MIDlet-Jar-Size: " + size,
			"MIDlet-1: BOOKlet, , Booklet"), jad);
	}

	@Test
	public void moreViewsThanFieldsGetTheirOwnEntries() throws Exception
	{
		// Adds four views, for five views against four fields. Entries 11 to 15 then appear
		// between 16 and the dictionary, so the entry that came first as 12 in the one-view jar is
		// 16 here.
		for (int i = 0; i < 4; i++)
			b.addView(new Resource("View" + i, "", b.getField(2), "[Price] > " + i, 0));
		assertEquals("BOOKlet was successfully generated ", generate());
		JarFile jar = jar();
		assertEquals(Arrays.asList("META-INF/MANIFEST.MF", "16", "11", "12", "13", "14", "15", "0", "10"), entries(jar).subList(0, 9));
		jar.close();
	}

	@Test
	public void failuresAreReportedWithTheirReason() throws Exception
	{
		// A failure puts the fixed prefix plus the reason in the status field, on red instead of
		// green.
		b.getMenus().clear();
		assertEquals("Failure during midlet generation No menu defined", generate());
		assertEquals(Color.RED, Fixtures.find(log, JTextField.class, 0).getBackground());

		// Each case uses a fresh booklet or a fresh dialog, because each generate call disposes
		// the dialog it was given.
		b = Fixtures.shop(tmp.newFolder("bad"));
		b.getView(0).setQuery("[Kind] =");
		log = new ValidationDialog(null);
		assertEquals("Failure during midlet generation Invalid view", generate());

		b.getView(0).setQuery("[Kind] = 'Fruit'");
		b.getBookletOptions().setCustomMidlet(true);
		// A custom MIDlet class whose file does not exist makes storing it into the jar fail.
		b.getBookletOptions().getMidletClasses().add(new File(tmp.getRoot(), "Missing.class").getPath());
		log = new ValidationDialog(null);
		assertEquals("Failure during midlet generation Can not store midlet class into jar archive", generate());

		// the jad can not be written where a folder of its name stands
		b = Fixtures.shop(tmp.newFolder("nojad"));
		// A folder named booklet.jad blocks writing the JAD. In that case the reason after the
		// prefix is empty.
		new File(b.getOutDir(), "booklet.jad").mkdirs();
		log = new ValidationDialog(null);
		assertEquals("Failure during midlet generation ", generate());
	}

	@Test
	public void aCustomMidletBringsItsOwnClasses() throws Exception
	{
		// An empty file is enough for success here, so the class file goes into the jar without
		// being checked as a class.
		File shopClass = tmp.newFile("ShopMidlet.class");
		b.getBookletOptions().setCustomMidlet(true);
		b.getBookletOptions().setMidletClass("ShopMidlet");
		b.getBookletOptions().getMidletClasses().add(shopClass.getPath());
		assertEquals("BOOKlet was successfully generated ", generate());
		JarFile jar = jar();
		assertTrue(entries(jar).contains("ShopMidlet.class"));
		// With a custom MIDlet, the built-in Booklet.class is left out and MIDlet-1 names the
		// custom class instead.
		assertFalse(entries(jar).contains("Booklet.class"));
		assertEquals("BOOKlet, , ShopMidlet", jar.getManifest().getMainAttributes().getValue("MIDlet-1"));
		jar.close();
	}

	@Test
	public void menuEditorStoresMenusWithTheirItems() throws Exception
	{
		final MenuEditorPanel editor = new MenuEditorPanel(b, null);
		final JTable table = Fixtures.find(editor, JTable.class, 0);
		final JTextField name = Fixtures.find(editor, JTextField.class, 0);
		// Holds the results of the five commits: r[0] before any data is chosen, then one for each
		// of the four names tried.
		final boolean[] r = new boolean[5];
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				// Two adds give two item rows. Row 0 gets a name, but the first commit still fails
				// with "Menu item data not present".
				editor.actionPerformed(new ActionEvent(editor, 0, "add"));
				editor.actionPerformed(new ActionEvent(editor, 0, "add"));
				table.getModel().setValueAt("Fruit", 0, 0);
				r[0] = editor.commit();
				// Row 0 picks data entry 0, the fruit view. Row 1 becomes a submenu and picks
				// entry 1, the More menu, as the assertions on Extra's items show.
				choose(table, 0, 0);
				table.getModel().setValueAt("submenu", 1, 1);
				choose(table, 1, 1);
				// Selecting the first checkbox makes the edited menu the main menu, as the
				// assertSame below confirms.
				Fixtures.find(editor, JCheckBox.class, 0).setSelected(true);
				for (int i = 1; i < 5; i++)
				{
					// Names are tried in turn: empty, one containing a quote, "main" (which
					// clashes with Main regardless of case), then "Extra", the only one accepted.
					name.setText(new String[] { "", "a\"b", "main", "Extra" }[i - 1]);
					r[i] = editor.commit();
				}
			}
		});
		assertEquals(Arrays.asList("Menu item data not present", "Menu name is null.", "Invalid menu name.",
			"Duplicate menu name."), seen);
		assertEquals("[false, false, false, false, true]", Arrays.toString(r));
		Menu extra = b.getMenuByName("Extra");
		assertSame(extra, b.getMainMenu());
		assertSame(b.getView(0), ((ContentItem) extra.getItems().get(0)).getValue());
		assertSame(b.getMenu(1), ((ContentItem) extra.getItems().get(1)).getValue());

		// More is now opened by both Main and Extra, so removing it throws. No menu opens Main, so
		// Main can be removed.
		try
		{
			b.removeMenu(b.getMenu(1));
			fail("Main and Extra open More");
		}
		catch (ValidationException e)
		{
		}
		b.removeMenu(b.getMenu(0));
	}

	/** Picks entry n of the data cell's list through the table's own cell editor. */
	private static void choose(JTable table, int row, int n)
	{
		// Column 2 holds the item data. The test asks the column's editor for its component as if
		// row was being edited, sets the combo box inside it, then calls getCellEditorValue as a
		// table does when an edit finishes.
		TableCellEditor editor = table.getColumnModel().getColumn(2).getCellEditor();
		Component c = editor.getTableCellEditorComponent(table, table.getModel().getValueAt(row, 2), true, row, 2);
		Fixtures.find((java.awt.Container) c, JComboBox.class, 0).setSelectedIndex(n);
		editor.getCellEditorValue();
	}
}
