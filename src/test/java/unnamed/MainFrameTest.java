/*
 * Exercises the main window over a saved shop project. BookTreeModel is checked directly for its
 * five category nodes and their children. The other tests open the project through AppManager and
 * MainFrame, then cover: tree events for field changes, the recent-projects list and the save
 * prompt, the Edit menu acting on the tree selection, and the Help menu. Dialogs answers message
 * boxes and collects their text, and the frame opened by a test is disposed after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import appmgr.AppManager;

/**
 * The main window over a project: its tree, the edit actions and the help menu. Needs a display.
 */
public class MainFrameTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open and disposed in close, so a failing test does not leave its window open.
	 */
	private MainFrame frame;

	private MainFrame open() throws Exception
	{
		// The fixture is saved first because loadProject reads the project from booklet.xml in
		// that folder.
		BookletXml.save(Fixtures.shop(tmp.getRoot()));
		frame = AppManager.openWindow();
		frame.loadProject(tmp.getRoot().getPath());
		return frame;
	}

	@After
	public void close()
	{
		if (frame != null)
			frame.dispose();
	}

	@Test
	public void treeListsTheCategoriesAndTheItemsOfTheBooklet() throws Exception
	{
		Booklet b = Fixtures.shop(tmp.getRoot());
		BookTreeModel m = new BookTreeModel(b);
		// The booklet itself is the root. Its children are category name strings, compared with
		// equals, while deeper nodes are the booklet's own objects, compared by identity.
		assertSame(b, m.getRoot());
		assertEquals(5, m.getChildCount(b));
		String[] categories = { "Fields", "Templates", "Views", "Menus", "Data" };
		for (int i = 0; i < categories.length; i++)
		{
			assertEquals(categories[i], m.getChild(b, i));
			assertEquals(i, m.getIndexOfChild(b, m.getChild(b, i)));
		}
		Object fields = m.getChild(b, 0);
		assertEquals(4, m.getChildCount(fields));
		assertSame(b.getField(2), m.getChild(fields, 2));
		assertEquals(2, m.getIndexOfChild(fields, b.getField(2)));
		assertSame(b.getTemplate(0), m.getChild(m.getChild(b, 1), 0));
		assertSame(b.getView(0), m.getChild(m.getChild(b, 2), 0));
		assertSame(b.getMenu(1), m.getChild(m.getChild(b, 3), 1));
		// The Data category shows no children despite the three records and counts as a leaf.
		// Menus are leaves too, while Fields is not.
		assertEquals(0, m.getChildCount(m.getChild(b, 4)));
		assertTrue(m.isLeaf(b.getMenu(0)));
		assertTrue(m.isLeaf(m.getChild(b, 4)));
		assertFalse(m.isLeaf(fields));
	}

	@Test
	public void fieldsAddedMovedAndRemovedReachTheTreeThroughTheMainWindow() throws Exception
	{
		open();
		Booklet b = MainFrame.getProject(frame);
		final List<String> events = new ArrayList<String>();
		// Turns each event into text made of the parent node's string form plus either the first
		// child index or the children.
		MainFrame.getTreeModel(frame).addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e)
			{
				events.add("changed " + e.getTreePath().getLastPathComponent() + " " + Arrays.toString(e.getChildren()));
			}

			public void treeNodesInserted(TreeModelEvent e)
			{
				events.add("inserted " + e.getTreePath().getLastPathComponent() + " " + e.getChildIndices()[0]);
			}

			public void treeNodesRemoved(TreeModelEvent e)
			{
				events.add("removed " + e.getTreePath().getLastPathComponent() + " " + e.getChildIndices()[0]);
			}

			public void treeStructureChanged(TreeModelEvent e)
			{
				events.add("structure " + e.getTreePath().getLastPathComponent());
			}
		});
		Term weight = new Term("Weight", 1, "");
		// The add inserts at index 4. Swapping 0 and 4 reports a structure change at the root,
		// which prints as Shop. The replacement reports a change under Fields showing Mass. The
		// removal reports index 0, where the swap put the added field.
		b.addField(weight);
		b.swapFields(0, 4);
		b.replaceField(weight, new Term("Mass", 1, ""));
		b.removeField(weight);
		assertEquals(Arrays.asList("inserted Fields 4", "structure Shop", "changed Fields [Mass]", "removed Fields 0"), events);
	}

	@Test
	public void anOpenProjectIsFoundAndHeadsTheRecentList() throws Exception
	{
		open();
		// An open window is found by its project path. That path heads the recent list and is
		// written to recent.xml in the config folder.
		assertSame(frame, AppManager.findWindow(tmp.getRoot().getPath()));
		assertEquals(tmp.getRoot().getPath(), AppManager.getRecentProjects().get(0));
		File recent = new File(AppManager.getConfigDir(), "recent.xml");
		assertTrue(new String(java.nio.file.Files.readAllBytes(recent.toPath()), "UTF-8").contains(tmp.getRoot().getPath()));

		// closing the save prompt, as Cancel does, keeps the open project
		final File other = tmp.newFolder("other");
		BookletXml.save(Fixtures.shop(other));
		Dialogs.answering(JOptionPane.CLOSED_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				MainFrame.openProjectPath(frame, other.getPath());
			}
		});
		// The frame still holds the first project's folder.
		assertEquals(tmp.getRoot().getPath(), MainFrame.getProject(frame).getFolder());
	}

	@Test
	public void editActionsActOnTheSelection() throws Exception
	{
		open();
		final Booklet b = MainFrame.getProject(frame);
		JTree tree = MainFrame.getTree(frame);
		// Edit menu items are used by position: 0 new, 1 delete, 2 edit, 4 apply and 5 undo, as
		// the assertions after each click show.
		final JMenu edit = frame.getJMenuBar().getMenu(1);

		tree.setSelectionPath(new TreePath(b));
		edit.getItem(2).doClick();
		// Editing the root opens project settings; editing a template opens the template editor.
		assertTrue(MainFrame.getEditor(frame) instanceof ProjectSettingsPane);

		tree.setSelectionPath(new TreePath(new Object[] { b, "Templates", b.getTemplate(0) }));
		edit.getItem(2).doClick();
		assertTrue(MainFrame.getEditor(frame) instanceof TemplateEditorPanel);

		// Undo reloads the view, Apply stores it
		tree.setSelectionPath(new TreePath(new Object[] { b, "Views", b.getView(0) }));
		edit.getItem(2).doClick();
		// The caption is the views editor's second text field; the first holds the view name.
		JTextField title = Fixtures.find(MainFrame.getEditor(frame), JTextField.class, 1);
		title.setText("Changed");
		edit.getItem(5).doClick();
		assertEquals("All fruit", title.getText());
		title.setText("Sweet fruit");
		edit.getItem(4).doClick();
		assertEquals("Sweet fruit", b.getView(0).getCaption());

		// "More" is used by "Main": refused; "Main" itself goes
		final Menu more = b.getMenu(1);
		tree.setSelectionPath(new TreePath(new Object[] { b, "Menus", more }));
		List<String> seen = Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				edit.getItem(1).doClick();
			}
		});
		// Delete first asks for confirmation, which is answered OK, and then refuses with a second
		// message.
		assertEquals(Arrays.asList("Item 'More' will be deleted\nAre you sure?", "Object can not be deleted"), seen);
		tree.setSelectionPath(new TreePath(new Object[] { b, "Menus", b.getMenu(0) }));
		Dialogs.answering(JOptionPane.OK_OPTION, new Dialogs.Action()
		{
			public void run()
			{
				edit.getItem(1).doClick();
			}
		});
		// Only More remains in the booklet's menu list.
		assertEquals(Arrays.asList(more), b.getMenus());

		tree.setSelectionPath(new TreePath(new Object[] { b, "Views" }));
		// New on the Views category opens a views editor for an unsaved view with a default name.
		edit.getItem(0).doClick();
		assertTrue(MainFrame.getEditor(frame) instanceof ViewsEditor);
		assertEquals("New view", Fixtures.find(MainFrame.getEditor(frame), JTextField.class, 0).getText());
	}

	@Test
	public void helpShowsTheIndexAndAboutTheVersion() throws Exception
	{
		open();
		final JMenu help = frame.getJMenuBar().getMenu(3);
		help.getItem(0).doClick();
		JEditorPane page = null;
		// The help window is found among all frames by title and visibility. If none is shown,
		// page stays null and the next line fails.
		for (Frame f : Frame.getFrames())
			if ("Help".equals(f.getTitle()) && f.isVisible())
				page = Fixtures.find(f, JEditorPane.class, 0);
		assertTrue(page.getPage().toString().endsWith("help/index.htm"));

		// A null answer just collects the About message, whose text carries the version and build.
		List<String> seen = Dialogs.answering(null, new Dialogs.Action()
		{
			public void run()
			{
				help.getItem(1).doClick();
			}
		});
		assertTrue(seen.get(0), seen.get(0).contains("Creator v1.0 (build 1)"));
	}
}
