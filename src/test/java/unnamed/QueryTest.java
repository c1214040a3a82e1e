/*
 * Tests QueryParser on the shop fixture. parse turns query text into an expression that evaluates
 * against one record, and selectSorted filters the booklet's records with it and orders them on a
 * field. A parse error is a CodedException whose code is a character offset into the query. The
 * last test drives the views editor while Dialogs answers and collects its messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Views: the query language, the selection and order of records, and the views editor.
 */
public class QueryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Booklet b;
	private RecordSet banana;

	@Before
	public void shop() throws Exception
	{
		b = Fixtures.shop(tmp.getRoot());
		// Banana is the second record (Fruit, price 20, no picture). matches evaluates every query
		// against it.
		banana = (RecordSet) b.getRecords().findItems(b.getTemplate(0)).get(1);
	}

	private String select(String query, int field, int order) throws CodedException
	{
		// Returns the names of the selected records joined by spaces. Order 0 sorts ascending and
		// 1 descending, as the first test shows.
		Vector list = QueryParser.selectSorted(b, QueryParser.parse(b, query), b.getField(field), order);
		StringBuilder s = new StringBuilder();
		for (Object r : list)
			s.append(((RecordSet) r).findField(b.getField(0)).getText()).append(' ');
		return s.toString().trim();
	}

	private boolean matches(String query) throws CodedException
	{
		return QueryParser.parse(b, query).evaluate(b, banana);
	}

	@Test
	public void previewSelectsTheMatchingRecordsInTheViewsOrder() throws Exception
	{
		assertEquals("Apple Banana", select("[Kind] = 'Fruit'", 0, 0));
		assertEquals("Banana Apple", select("[Kind] = 'Fruit'", 0, 1));
		// Pear's price of 100 tells numeric order from text order: as text, "100" would sort
		// before "20".
		Fixtures.record(b, b.getTemplate(0), "Pear", "Fruit", "100", "");
		// integers sort as numbers, not as text
		assertEquals("Carrot Banana Apple Pear", select("[Price] > 0", 2, 0));
		assertEquals("Pear Apple Banana Carrot", select("[Price] > 0", 2, 1));
	}

	@Test
	public void operatorsAndFunctions() throws Exception
	{
		// Each query must hold for Banana. Text comparison ignores case ('BANANA', 'NAN', 'ba'),
		// and isnull is true for the empty Picture.
		String[] hold = { "[Price] = 20", "[Price] > 15 and [Price] <= 20", "[Price] >= 20", "[Price] < 100",
			"[Price] <> 30", "[Name] = 'BANANA'", "[Name] < \"cherry\"", "not ([Kind] = 'Vegetable')",
			"[Name] = 'x' or [Price] = 20", "contain([Name], 'NAN')", "startswith([Name], 'ba')",
			"isnull([Picture])", "template() = 'Product'", "-[Price] < -15", "[Price] > -1",
			"([Price] = 1 or [Price] = 20) and not isnull([Kind])" };
		for (String q : hold)
			assertTrue(q, matches(q));
		// contain fails with its arguments swapped, so the text searched in comes first.
		String[] fail = { "[Price] = 2", "[Price] > 20 and [Price] < 100", "[Name] <> 'banana'",
			"not [Kind] = 'Fruit'", "contain('NAN', [Name])", "startswith([Name], 'an')", "isnull([Name])",
			"template() = 'Other'", "[Name] = 'x' or [Price] = 1" };
		for (String q : fail)
			assertFalse(q, matches(q));
	}

	@Test
	public void errorsNameTheirPosition() throws Exception
	{
		// Each case gives the query, the message and the expected code, which is the offset where
		// parsing stopped. For example, 12 is the end of the 12-character "([Price] = 1" where ')'
		// is missing, and 0 marks errors in a leading function call or unknown field.
		String[][] cases = { { "[Nope] = 1", "Unknown field Nope", "0" }, { "([Price] = 1", "')' request", "12" },
			{ "contain([Name])", "Function can't get 1 argument(s)", "0" },
			{ "[Price] = 1 and isnull()", "Function can't get 0 argument(s)", "16" },
			{ "[Price]", "Compare operator request", "7" }, { "[Price] = 1 2", "Logical operator request", "12" },
			{ "[Price] = ", "Unexpected end of query", "10" }, { "[Price] = x", "Unknown identifier x", "10" },
			{ "-'a' = 1", "Integer type request", "1" }, { "template(1) = 'a'", "Function can't get 1 argument(s)", "0" } };
		for (String[] c : cases)
		{
			try
			{
				QueryParser.parse(b, c[0]);
				fail(c[0]);
			}
			catch (CodedException e)
			{
				// Message and code are joined in one string so that a failure shows both next to
				// the query.
				assertEquals(c[0], c[1] + " at " + c[2], e.getMessage() + " at " + e.getCode());
			}
		}
	}

	@Test
	public void viewsEditorStoresViewsAndPreviewsTheirQuery() throws Exception
	{
		final ViewsEditor editor = new ViewsEditor(b, null);
		final JTextField name = Fixtures.find(editor, JTextField.class, 0);
		final JTextArea query = Fixtures.find(editor, JTextArea.class, 0);
		final boolean[] r = new boolean[5];
		final int[] caret = new int[1];
		// The sequence is: commit before a field is chosen, pick sort field 2 with the checkbox
		// set, preview an incomplete query, preview a complete one, then try four names.
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				r[0] = editor.commit();
				// Combo index 2 picks Price and the checkbox gives sort order 1, as the stored
				// view shows.
				Fixtures.find(editor, JComboBox.class, 0).setSelectedIndex(2);
				Fixtures.find(editor, JCheckBox.class, 0).setSelected(true);
				query.setText("[Price] > 10 and");
				// A failed preview moves the caret to the error offset, 16, which is the end of
				// this query.
				Fixtures.button(editor, "Preview...").doClick();
				caret[0] = query.getCaretPosition();
				query.setText("[Price] > 10");
				// Its collected text lists 30 and 20, the two prices above 10, in the descending
				// order chosen.
				Fixtures.button(editor, "Preview...").doClick();
				for (int i = 1; i < 5; i++)
				{
					// "fruit" clashes with the existing Fruit view regardless of case.
					name.setText(new String[] { "", "a\"b", "fruit", "Dear" }[i - 1]);
					r[i] = editor.commit();
				}
			}
		});
		assertEquals(Arrays.asList("No field defined.", "Unexpected end of query", "Preview|30|20",
			"View name is null.", "Invalid view name.", "Duplicate view name."), seen);
		assertEquals("[false, false, false, false, true]", Arrays.toString(r));
		assertEquals(16, caret[0]);
		Resource dear = b.getViewByName("Dear");
		assertEquals(Arrays.asList(b.getField(2), 1, "[Price] > 10"),
			Arrays.asList(dear.getSortField(), dear.getSortOrder(), dear.getQuery()));

		// No menu references Dear, so it can be removed. Fruit is opened from Main, so removing it
		// throws.
		b.removeView(dear);
		try
		{
			b.removeView(b.getView(0));
			fail("the main menu shows the view");
		}
		catch (ValidationException e)
		{
		}
	}
}
