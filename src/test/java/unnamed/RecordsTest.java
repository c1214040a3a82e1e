/*
 * Exercises the field, template, data and image-collection editors of a shop booklet through their
 * Swing components, without a visible screen. Before each test a fresh booklet is built in a
 * temporary folder, so no test sees another's changes. Each test finds components by type and
 * index with Fixtures.find, then triggers buttons with doClick or commands with synthetic
 * ActionEvents. Dialogs.answering runs those steps with every prompt answered by the given value
 * and returns the prompt texts. Tests compare that list with the expected messages and then check
 * the booklet's fields, templates, records or files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Fields, templates, data records and the image collection.
 */
public class RecordsTest
{
	/**
	 * Gives each test its own root directory, so image and project files written by one test never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Rebuilt before every test; product is its first template, and all the fixture's records use
	 * it.
	 */
	private Booklet b;
	private NamedGroup product;

	@Before
	public void shop() throws Exception
	{
		b = Fixtures.shop(tmp.getRoot());
		product = b.getTemplate(0);
	}

	/**
	 * Sends a command string the way a button would. The target must implement ActionListener, or
	 * the cast throws ClassCastException.
	 */
	private static void act(Object target, String command)
	{
		((java.awt.event.ActionListener) target).actionPerformed(new ActionEvent(target, 0, command));
	}

	/**
	 * Joins the first field's text of every product record, in the order findItems returns them,
	 * with single spaces. With three records this gives "Carrot Banana Apple", and with none it
	 * gives an empty string.
	 */
	private String names()
	{
		StringBuilder s = new StringBuilder();
		for (Object r : b.getRecords().findItems(product))
			s.append(((RecordSet) r).findField(b.getField(0)).getText()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void fieldDialogAddsAFieldAndReportsBadNames() throws Exception
	{
		final FieldDialog dialog = new FieldDialog(null, b, null);
		final JTextField name = Fixtures.find(dialog, JTextField.class, 0);
		// The "integer" choice is what makes the stored field's type 1, as checked below.
		Fixtures.find(dialog, JComboBox.class, 0).setSelectedItem("integer");
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				// Each name is committed in turn. The first five are refused with one message
				// each, and the test expects "price" to count as a duplicate. Only "Size" is
				// stored, as the field at index 4.
				for (String n : new String[] { "", "a\"b", "[Size", "Size]", "price", "Size" })
				{
					name.setText(n);
					Fixtures.button(dialog, "OK").doClick();
				}
			}
		});
		assertEquals(Arrays.asList("Field name is null.", "Invalid field name.", "Invalid field name.",
			"Invalid field name.", "Duplicate field name."), seen);
		assertTrue(dialog.isConfirmed());
		assertEquals("Size", b.getField(4).getTitle());
		assertEquals(1, b.getField(4).getType());
		dialog.dispose();

		// The expected exceptions show that an option list rejects an empty entry with
		// DataException and a repeated entry with IndexException.
		OptionList strings = new OptionList();
		strings.add("Red");
		try
		{
			strings.add("");
			fail();
		}
		catch (DataException e)
		{
		}
		try
		{
			strings.add("Red");
			fail();
		}
		catch (IndexException e)
		{
		}
	}

	@Test
	public void aFieldInUseCanNotBeDeleted() throws Exception
	{
		// Adds an unused fifth field, so that deleting it brings the count back to 4.
		b.addField(new Term("Spare", 2, ""));
		final FieldsEditor editor = new FieldsEditor(b, null);
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				// The first delete acts on the row already selected, "Name". It is confirmed with
				// OK and then refused because the field is in use, while the row-4 "Spare" field
				// is deleted.
				act(editor, "del");
				editor.fieldTable.setRowSelectionInterval(4, 4);
				act(editor, "del");
			}
		});
		assertEquals(Arrays.asList("Delete item \"Name\"?", "Field can't be deleted.", "Delete item \"Spare\"?"), seen);
		assertEquals(4, b.getFieldCount());
		try
		{
			b.removeField(b.getField(1));
			fail("a template uses Kind");
		}
		catch (ValidationException e)
		{
		}
		// Dropping the template's first entry frees "Name" from the template, so the failure that
		// follows comes only from its use in a view.
		b.getTemplate(0).removeChild(0);
		try
		{
			b.removeField(b.getField(0));
			fail("a view uses Name");
		}
		catch (ValidationException e)
		{
		}
	}

	@Test
	public void templateEditorChecksItsRulesBeforeStoring() throws Exception
	{
		final TemplateEditorPanel editor = new TemplateEditorPanel(b, null);
		final TableModel m = Fixtures.find(editor, JTable.class, 0).getModel();
		final JTextField name = Fixtures.find(editor, JTextField.class, 0);
		// Holds the result of each of the eight commits. Only the last one is expected to succeed,
		// and it shows no message, which is why seven messages match eight commits.
		final boolean[] r = new boolean[8];
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				// Each commit fails for a different reason. First a blank row, then a row with no
				// title, then field 3 as title, which the expected message shows is an image
				// field. Then a second row ends up using field 0, like the first.
				act(editor, "add");
				r[0] = editor.commit();
				m.setValueAt(b.getField(3), 0, 0);
				r[1] = editor.commit();
				m.setValueAt(true, 0, 3);
				r[2] = editor.commit();
				act(editor, "add");
				m.setValueAt(b.getField(3), 1, 0);
				m.setValueAt(b.getField(0), 0, 0);
				m.setValueAt(true, 1, 3);
				m.setValueAt(b.getField(0), 1, 0);
				r[3] = editor.commit();
				// Row 0 becomes field 2 with "notnull" in column 2, which is stored as
				// IF_NOT_NULL. Row 1 keeps field 0 as title, so only the template name is left to
				// check.
				m.setValueAt(b.getField(2), 0, 0);
				m.setValueAt("notnull", 0, 2);
				for (int i = 4; i < 8; i++)
				{
					name.setText(new String[] { "", "a\"b", "PRODUCT", "Offer" }[i - 4]);
					r[i] = editor.commit();
				}
			}
		});
		assertEquals(Arrays.asList("Null field defined.", "No title defined.", "Image field can't be title.",
			"Duplicate field.", "Tempate name is null.", "Invalid template name.", "Duplicate template name."), seen);
		assertEquals("[false, false, false, false, false, false, false, true]", Arrays.toString(r));
		NamedGroup offer = b.getTemplateByName("Offer");
		assertSame(b.getField(2), offer.getChild(0).getFieldType());
		assertEquals(TemplateField.IF_NOT_NULL, offer.getChild(0).getFlags());
		assertEquals(TemplateField.ALWAYS | TemplateField.TITLE, offer.getChild(1).getFlags());

		// Offer has no records and can be removed, but product is still used by records.
		b.removeTemplate(offer);
		try
		{
			b.removeTemplate(product);
			fail("records use the template");
		}
		catch (ValidationException e)
		{
		}
	}

	@Test
	public void dataEditorAddsBrowsesAndDeletesRecords() throws Exception
	{
		NamedGroup offer = new NamedGroup("Offer");
		offer.addChild(new TemplateField(b.getField(0), "Offer", TemplateField.ALWAYS | TemplateField.TITLE));
		b.addTemplate(offer);
		final DataEditor editor = new DataEditor(b);
		TableModel table = Fixtures.find(editor, JTable.class, 0).getModel();
		JTextField number = Fixtures.find(editor, JTextField.class, 0);
		JTextField count = Fixtures.find(editor, JTextField.class, 1);
		// Three product records are shown. Pressing next at the last record leaves the position at
		// 3.
		assertEquals("1 of 3", number.getText() + " of " + count.getText());
		act(editor, "next");
		act(editor, "next");
		act(editor, "next");
		assertEquals("3 of 3", number.getText() + " of " + count.getText());
		// The added record goes at the end. Moving back stores the name "Cherry" set in it, which
		// is why names() lists it fourth.
		act(editor, "add");
		assertEquals("4 of 4", number.getText() + " of " + count.getText());
		table.setValueAt(new Binding(2, "Cherry", null), 0, 2);
		act(editor, "prev");
		assertEquals("3 of 4", number.getText() + " of " + count.getText());
		assertEquals("Carrot Banana Apple Cherry", names());
		Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				// OK confirms deleting the current record, Apple, and the display returns to the
				// first record.
				act(editor, "del");
			}
		});
		assertEquals("Carrot Banana Cherry", names());
		assertEquals("1 of 3", number.getText() + " of " + count.getText());

		// a template with no records: its blank record is stored, then edited and stored again
		Fixtures.find(editor, JComboBox.class, 0).setSelectedItem(offer);
		table.setValueAt(new Binding(2, "Sale", null), 0, 2);
		// Both commits succeed, but the second updates the stored record instead of adding one,
		// leaving a single Offer record.
		assertTrue(editor.commit());
		table.setValueAt(new Binding(2, "Summer sale", null), 0, 2);
		assertTrue(editor.commit());
		Vector offers = b.getRecords().findItems(offer);
		assertEquals(1, offers.size());
		assertEquals("Summer sale", ((RecordSet) offers.get(0)).findField(b.getField(0)).getText());
	}

	@Test
	public void recordsFollowChangesOfTheirFieldsAndTemplate() throws Exception
	{
		Term kind = b.getField(1);
		// The cloned option list has entry 1 renamed and entry 2 removed. The field's type also
		// changes to 4. The records are then read through the old Term objects.
		OptionList strings = (OptionList) kind.getExtra().clone();
		strings.setName(1, "Fruits");
		strings.remove(2);
		Term edited = new Term("Kind", 4, "");
		edited.setExtra(strings);
		b.replaceField(kind, edited);
		Term price = b.getField(2);
		// Only the type of Price changes, and Apple keeps its value "30".
		b.replaceField(price, new Term("Price", 2, ""));
		Vector records = b.getRecords().findItems(product);
		assertEquals(Arrays.asList("", "Fruits", "Fruits"), Arrays.asList(((RecordSet) records.get(0)).findField(kind).getText(),
			((RecordSet) records.get(1)).findField(kind).getText(), ((RecordSet) records.get(2)).findField(kind).getText()));
		assertEquals("30", ((RecordSet) records.get(2)).findField(price).getText());

		Term weight = new Term("Weight", 1, "");
		b.addField(weight);
		// The cloned template drops child 2, Price, and gains Weight. Replacing it updates
		// existing records: Price is gone, an empty Weight is added, the name is kept, and the
		// total is 4 fields.
		NamedGroup changed = (NamedGroup) product.clone();
		changed.removeChild(2);
		changed.addChild(new TemplateField(weight, "Weight", TemplateField.ALWAYS));
		b.replaceTemplate(product, changed);
		RecordSet apple = (RecordSet) records.get(2);
		assertNull(apple.findField(price));
		assertTrue(apple.findField(weight).isEmpty());
		assertEquals("Apple", apple.findField(b.getField(0)).getText());
		assertEquals(4, apple.getFields().size());
	}

	@Test
	public void imageCollectionListsThePngFilesOfTheProject() throws Exception
	{
		// Only the .png file is expected to appear. The list is reported as one string with
		// entries joined by "|", after an "<empty image>" entry.
		new File(b.getImagesDir(), "Banana.png").createNewFile();
		new File(b.getImagesDir(), "notes.txt").createNewFile();
		final JFrame parent = new JFrame();
		List<String> seen = Dialogs.answering(null, new Dialogs.Action()
		{
			public void run()
			{
				ImageChooserDialog.browseImages(parent, b);
			}
		});
		assertEquals(Arrays.asList("Image collection|<empty image>|apple.png|Banana.png"), seen);
		assertFalse(seen.get(0).contains("notes"));

		// an image added from the image folder itself is kept as it is
		final ImageChooserDialog dialog = new ImageChooserDialog(parent, b, null, false);
		File apple = new File(b.getImagesDir(), "apple.png");
		long size = apple.length();
		// The file chooser is answered with a file already in the images folder, and the overwrite
		// prompt with the same file. The unchanged length shows the image was left as it is.
		seen = Dialogs.answering(apple, new Dialogs.Action()
		{
			public void run()
			{
				act(dialog, "add");
			}
		});
		dialog.dispose();
		parent.dispose();
		assertEquals(Arrays.asList("Add image", "Image \"apple.png\" already exist. Owerwrire?"), seen);
		assertEquals(size, apple.length());
	}
}
