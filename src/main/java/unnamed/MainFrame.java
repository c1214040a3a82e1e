/*
 * Runs the main window of a booklet project editor. A tree on the left shows the project through
 * BookTreeModel, and a double click or the Edit action puts a matching editor panel on the right
 * side of a split pane. Menu items and toolbar buttons are backed by MyAction objects stored in
 * the actions array under integer ids; MyAction.actionPerformed dispatches on that id, mostly
 * through the static helpers at the end, which reach the frame's private fields. Before the editor
 * is replaced or the project is saved, askSaveEditor tries to commit an Applicable editor, so its
 * changes are applied as a side effect. Creating, opening or reopening a project loads it into
 * this frame or into a new window from AppManager. setProject registers the frame as the project's
 * listener, and the TreeUpdater callbacks pass those changes on to the tree model.
 */
package unnamed;

import appmgr.AppManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Main tool window
 */
public class MainFrame extends JFrame
    implements WindowListener, TreeSelectionListener, TreeUpdater
{
    /**
     * Allows a single selection only, so getSelectionPath and getLastSelectedPathComponent always
     * refer to one node.
     */
    private JTree tree;
    /**
     * Created with a null booklet and gets one from setProject. The double-click handler also asks
     * it whether a category has children.
     */
    private BookTreeModel treeModel;
    /**
     * Stays null until setProject runs. getProjectFolder, askOpenInNewFrame and promptSaveChanges
     * check for null before using it.
     */
    private Booklet project;    

    /**
     * The left side holds the tree's scroll pane and the right side holds the current editor. Each
     * editor swap reads the divider location before setRightComponent and sets it back afterwards,
     * so the tree keeps the width the user gave it.
     */
    private JSplitPane splitPane;
    /**
     * The panel now shown on the right. When it implements Applicable, commit is used before it is
     * replaced and refresh is used for Undo.
     */
    private JComponent editor;
    /**
     * A single DefaultPanel, created once and reused whenever no item-specific editor applies or
     * the shown item goes away.
     */
    private JComponent defaultEditor;
    /**
     * The tree item whose editor is shown. It is null for the default editor and after a new field
     * form is opened. REMOVE_ITEM compares a deleted item with it.
     */
    private Object selectedItem = null;
            
    private JMenuBar menuBar;   
    private JToolBar toolBar;    
    /**
     * An empty panel placed at the bottom of the window.
     */
    private JPanel statusPanel;
    
    
    /**
     * The action ids are indexes into the actions array. They run from 1 to 18 and the array holds
     * 20, so index 0 and index 19 stay empty. A new id must stay below 20 unless the array grows.
     */
    private final static int NEW_PROJECT=1;
    private final static int OPEN_PROJECT=2;
    private final static int SAVE_PROJECT=3;
    
    private final static int ABOUT=10;
    private final static int HELP=9;
    private final static int REGISTRATION=11;
    
    private final static int EXIT=4;
        
    private final static int EDIT_ITEM=5;
    private final static int ADD_ITEM=12;
    private final static int REMOVE_ITEM=15;
    private final static int COMMIT_ITEM=13;
    private final static int UNCOMMIT_ITEM=14;
    
    private final static int OPTIONS=6;
    private final static int GENERATE_MIDLET=7;
    private final static int RUN_EMULATOR=8;
    private final static int SHOW_PROJECT=16;
    private final static int SHOW_IMAGES=17;
    private final static int OPEN_PROJECT_PATH=18;

    /**
     * Filled by createActions. createToolButton and createMenuItem read entries from it, so it
     * must be filled before any menu or toolbar is built.
     */
    private Action actions[]=new MyAction[20];
    /**
     * Created on the first call to refreshReopenMenu and emptied and refilled on later calls. The
     * same JMenu stays in the File menu throughout.
     */
    private JMenu reopenMenu = null;
    private JMenu helpMenu = null;
    private JMenuItem menuItem = null;

    /**
     * Constructs empty tool window
     */
    public MainFrame() {
        updateTitle();
                
        JPanel contentPanel = new JPanel(new BorderLayout());

        // The window starts with no project. The tree stays empty until a create or load calls
        // setProject.
        project = null;

        // Must run before createMenuBar and createToolBar. Otherwise each button and menu item
        // would be bound to a null action.
        createActions();
        
        menuBar = createMenuBar();
        toolBar = createToolBar();
        statusPanel = createStatusPanel();

        treeModel = new BookTreeModel(null);
        tree = new JTree(treeModel);
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Selection changes drive valueChanged, which enables or disables Add, Edit and Delete.
        tree.addTreeSelectionListener(this);
        tree.setEditable(false);
        addOpenOnDoubleClick();

        JScrollPane treeScrollPane = new JScrollPane(tree);

        defaultEditor = new DefaultPanel();
        editor = defaultEditor;
        
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(treeScrollPane);
        splitPane.setRightComponent(editor);
        // These 100x100 minimums limit how far the divider can be dragged toward either side.
        editor.setMinimumSize(new Dimension(100, 100));
        treeScrollPane.setMinimumSize(new Dimension(100, 100));
        splitPane.setDividerLocation(150);

        // Provide preferred sizes for the tree and the split pane
        treeScrollPane.setPreferredSize(new Dimension(150, 400));
        splitPane.setPreferredSize(new Dimension(600, 400));

        contentPanel.add(splitPane, BorderLayout.CENTER);
        contentPanel.add(toolBar, BorderLayout.NORTH);
        contentPanel.add(statusPanel, BorderLayout.SOUTH);
        contentPanel.setOpaque(true);

        setContentPane(contentPanel);
                
        setJMenuBar(menuBar);
        
        // Closing the window does nothing by itself and goes through windowClosing, which can ask
        // to save and disposes the window only on an OK or No answer.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        // Sizes the window from the preferred sizes: a 600x400 split pane plus the toolbar, the
        // status panel and the menu bar.
        pack();

        setIconImage(ButtonFactory.loadIcon("icon").getImage());
    }    
    
    /**
     * Sets the window title
     */
    public void updateTitle() {
        // The title is fixed and does not include the project name or folder.
        String appName = "mBOOKlet Creator";
        setTitle(appName + " - free version");
    }

    /**
     * Shows the double clicked tree item in the editor
     */ 
    private void addOpenOnDoubleClick() {
        // Reacts on mousePressed, so the click count comes from the press event.
        tree.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // getRowForLocation returns -1 when the press is not on a row.
                    // getPathForLocation then returns null.
                    int selRow =
                        getTree(MainFrame.this).getRowForLocation(e.getX(), e.getY());
                    TreePath selPath =
                        getTree(MainFrame.this).getPathForLocation(e.getX(), e.getY());

                    Object item = null;
                    if (selPath != null) {
                        item = selPath.getLastPathComponent();

                        // The click-count tests come down to a count of exactly 2, so a triple
                        // click opens nothing.
                        if (selRow != -1
                            && e.getClickCount() != 1
                            && e.getClickCount() == 2) {
                                
                            // String nodes are categories. A category with children is left alone,
                            // so the JTree's own double-click toggle expands or collapses it. An
                            // empty category opens its category editor, for example an empty
                            // "Fields" opens a new field form.
                            if (item instanceof String
                                && getTreeModel(MainFrame.this).getChildCount(item) != 0) {
                                return; // don't split categories
                            }
                            
                            showItem(item);
                        }
                    }
                }
            });
    }
    
    /**
     * @return true if the editor has no changes that failed to apply
     */
    private boolean isEditorSaved() {
        // Returns true when the editor is not Applicable or its commit succeeded. The commit
        // happens as a side effect, and the callers shown here ignore the returned value.
        if (!(editor instanceof Applicable)
            || ((Applicable)editor).commit()) {
            return true;
        }

        return false;
    }

    /**
     * @return 0 if nothing is pending, 1 to continue editing, -1 to drop the changes
     */
    private int askSaveEditor() {
        // commit() is attempted here, so a successful call commits the editor's changes as a side
        // effect. Editors that are not Applicable never block.
        if (!(editor instanceof Applicable)
            || ((Applicable)editor).commit()) {
            return 0; // OK, everything is saved
        }

        // object is changed, save if needed?
        String message = "Changes in current editor can not be saved";
        // showOptionDialog returns the index of the chosen button, where 0 is Cancel changes and 1
        // is Continue editing, or -1 when the dialog is closed. The default button is Continue
        // editing. A return of 1 gives 1; both 0 and -1 give -1, so closing the dialog drops the
        // changes.
        Object[] options = {"Cancel changes","Continue editing"};
        int ret = JOptionPane.showOptionDialog(this,
            message, "Save changes", JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

        if(ret==1) { // continue edditing
            return 1;
        }

        return -1; // else cancel changes
    }
    
    /**
     * Used to show selected item in editor
     */
    private void showItem(Object item) {
        // Only "Continue editing" (1) stops here. Both 0 and -1 go on, and replacing the editor
        // then discards any changes that were not committed.
        int close = askSaveEditor();
        if (close > 0) {
            return;
        }

        // The checks below are not an else chain, but the types and strings they test do not
        // overlap. An item that none of them matches, such as null or another category string,
        // gets the default editor.
        editor = defaultEditor;
        if (item instanceof Booklet) {
            editor = new ProjectSettingsPane(project);
        }
        if (item instanceof Term) {
            editor = new FieldsEditor(project, (Term)item);
        }
        if (item instanceof String && item.equals("Fields")) {
            // This branch swaps the panel itself and returns early. selectedItem stays null
            // because the form is for a new field, not for a tree item. addField is called only
            // after the editor is placed in the split pane.
            editor = new FieldsEditor(project, null);
            int oldDivLocation = splitPane.getDividerLocation();
            splitPane.setRightComponent(editor);
            splitPane.setDividerLocation(oldDivLocation);
            ((FieldsEditor)editor).addField();
            selectedItem = null;
            return;
        }
        if (item instanceof NamedGroup) {
            editor = new TemplateEditorPanel(project, (NamedGroup)item);
        }
        if (item instanceof String && item.equals("Templates")) {
            editor = new TemplateEditorPanel(project, null);
        }
        if (item instanceof Resource) {
            editor = new ViewsEditor(project, (Resource)item);
        }
        if (item instanceof String && item.equals("Views")) {
            editor = new ViewsEditor(project, null);
        }
        if (item instanceof Menu) {
            editor = new MenuEditorPanel(project, (Menu)item);
        }
        if (item instanceof String && item.equals("Menus")) {
            editor = new MenuEditorPanel(project, null);
        }
        if (item instanceof String && item.equals("Data")) {
            editor = new DataEditor(project);
        }
        
        // Recorded so that REMOVE_ITEM can tell whether the item being deleted is the one on
        // screen.
        selectedItem = item;
        
        // Reads the divider position before the swap and sets it back afterwards.
        int oldDivLocation = splitPane.getDividerLocation();
        splitPane.setRightComponent(editor);
        splitPane.setDividerLocation(oldDivLocation);        
    }
    
    
    private void createActions() {
        actions[ABOUT] = new MyAction("About", null, ABOUT);
        actions[HELP] = new MyAction("Help", loadIcon("help.gif"), HELP);
        actions[REGISTRATION] = new MyAction("Registration", null, REGISTRATION);
        
        actions[NEW_PROJECT] = new MyAction(
            "New project", loadIcon("newprj.gif"), NEW_PROJECT);
        actions[OPEN_PROJECT] = new MyAction(
            "Load project", loadIcon("openprj.gif"), OPEN_PROJECT);
        actions[SAVE_PROJECT] = new MyAction(
            "Save project", loadIcon("saveprj.gif"), SAVE_PROJECT);
        
        // The title-only constructor gives an action with no icon and no tooltip.
        actions[EXIT] = new MyAction("Exit", EXIT);

        actions[GENERATE_MIDLET] = new MyAction(
            "Generate MIDlet", loadIcon("generate.gif"), GENERATE_MIDLET);
        actions[RUN_EMULATOR] = new MyAction(
            "Run emulator", loadIcon("run.gif"), RUN_EMULATOR);
        
        actions[OPTIONS] = new MyAction("Options", OPTIONS);
        
        // Edit, Add item and Delete item start disabled and are enabled by valueChanged according
        // to the selection. Apply and Undo stay enabled. The shortcuts are F4 for Edit, Shift+F4
        // for Add, F2 for Apply and Alt+Backspace for Undo.
        actions[EDIT_ITEM] = new MyAction(
            "Edit", loadIcon("editItem.gif"), EDIT_ITEM);
        actions[EDIT_ITEM].putValue(
            Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        actions[EDIT_ITEM].setEnabled(false);

        actions[ADD_ITEM] = new MyAction(
            "Add item", loadIcon("addItem.gif"), ADD_ITEM);
        actions[ADD_ITEM].putValue(
            Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                KeyEvent.SHIFT_MASK));
        actions[ADD_ITEM].setEnabled(false);
        
        actions[REMOVE_ITEM] = new MyAction(
            "Delete item", loadIcon("delItem.gif"), REMOVE_ITEM);
        actions[REMOVE_ITEM].setEnabled(false);        
        
        actions[COMMIT_ITEM] = new MyAction(
            "Apply changes", loadIcon("commit.gif"), COMMIT_ITEM);
        actions[COMMIT_ITEM].putValue(
            Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("F2") );

        actions[UNCOMMIT_ITEM] = new MyAction(
            "Undo changes", loadIcon("undo.gif"), UNCOMMIT_ITEM);
         actions[UNCOMMIT_ITEM].putValue(
            Action.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, KeyEvent.ALT_MASK) );
        
        actions[SHOW_PROJECT] = new MyAction(
            "Project properties", null, SHOW_PROJECT);
        actions[SHOW_IMAGES] = new MyAction(
            "Edit image collection", null, SHOW_IMAGES);
        
        // One action is shared by all Reopen menu items. Each item's text supplies the path when
        // the action runs.
        actions[OPEN_PROJECT_PATH] = new MyAction("Reopen", null, OPEN_PROJECT_PATH);
        
        
    }
   
    /**
     * Looks up the icon on the classpath under /ui/icons. A missing resource is reported on
     * standard error and gives null. An action with a null icon has none, and its toolbar button
     * then keeps its text.
     */
    private static ImageIcon loadIcon(String name) {
        String imagePath = "/ui/icons/" + name;
        URL imageURL = MainFrame.class.getResource(imagePath);

        if (imageURL == null) {
            System.err.println("Resource not found: " + imagePath);
            return null;
        } else {
            return new ImageIcon(imageURL);
        }
    }

    /**
     * Custom action. Knows about object identifier for action and responds for it 
     */
    final class MyAction extends AbstractAction {
        
        /**
         * Chooses the branch of actionPerformed that runs for this action.
         */
        private int actionId;
                
        /**
         * Setting SHORT_DESCRIPTION to the title gives toolbar buttons a tooltip. The two-argument
         * constructor sets no tooltip.
         */
        public MyAction(String title, Icon img, int actionId) {
            super(title, img);
            this.actionId = actionId;
            putValue(SHORT_DESCRIPTION, title);
        }

        public MyAction(String title, int actionId) {
            super(title);
            this.actionId = actionId;
        }

        public void actionPerformed(ActionEvent e) {
            switch(actionId) {
            case NEW_PROJECT:
                MainFrame.doCreateProject(MainFrame.this);
                break;
            case OPEN_PROJECT:
                MainFrame.doOpenProject(MainFrame.this);
                break;
            case SAVE_PROJECT:
                MainFrame.promptSave(MainFrame.this, false);
                break;
            case EXIT:
                // Exit calls windowClosing with a made-up WINDOW_CLOSING event, so the same save
                // prompt and close rules apply as for the window's close button.
                windowClosing(new WindowEvent(MainFrame.this, WindowEvent.WINDOW_CLOSING));
                break;
                
            case ABOUT:
                AboutDialog.showAbout(MainFrame.this);
                break;
            case HELP:
                HelpWindow.showHelp("index.htm");
                break;
            case REGISTRATION:
                break;
            
            case EDIT_ITEM:
                // valueChanged enables Edit only for the project node, "Data" and element nodes,
                // so a category with children cannot be opened through this branch.
                TreePath focusPath = MainFrame.getTree(MainFrame.this).getSelectionPath();
                if (focusPath != null) {
                    Object item = focusPath.getLastPathComponent();
                    showItem(item);
                }
                break;
            case ADD_ITEM:
                // Maps a selected element to its category, so the category editor opens empty for
                // a new entry; a selected Menu, for example, opens MenuEditorPanel with null. A
                // Term leads to showItem("Fields") and from there to addField. A selected category
                // string opens directly.
                TreePath focusPath2 = MainFrame.getTree(MainFrame.this).getSelectionPath();
                if (focusPath2 != null) {
                    Object item = focusPath2.getLastPathComponent();
                    if (item instanceof Term) {
                        showItem("Fields");
                    }
                    if (item instanceof NamedGroup) {
                        showItem("Templates");
                    }
                    if (item instanceof Resource) {
                        showItem("Views");
                    }
                    if (item instanceof Menu) {
                        showItem("Menus");
                    }
                    if (item instanceof String) {
                        showItem(item);
                    }
                }
                break;
            case REMOVE_ITEM:
                TreePath focusPath1 = getTree(MainFrame.this).getSelectionPath();
                if (focusPath1 == null) {
                    break;                               
                }

                Object item = focusPath1.getLastPathComponent();
                // Category nodes are Strings and are never deleted. valueChanged also keeps Delete
                // disabled for them.
                if (item instanceof String) {
                    break; // do not delete categries :-)
                }
                String message = "Item '"+item.toString()+"' will be deleted\n"
                    +"Are you sure?";
                
                // showConfirmDialog offers Yes, No and Cancel. OK_OPTION has the same value as
                // YES_OPTION, so only Yes goes on.
                if (JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), message)
                    != JOptionPane.OK_OPTION) {
                    break;
                }
                
                // Tries to commit the open editor first. A failed commit does not stop the
                // deletion.
                isEditorValid(MainFrame.this); // no guarantee to be valid
                
                // When the item being deleted is the one on screen, the default editor replaces it
                // and selectedItem is cleared before the project removes the item. setEditor only
                // sets the field, so the split pane is updated here by hand.
                if (item.equals(getSelectedItem(MainFrame.this))) {
                    setEditor(MainFrame.this, getDefaultEditor(MainFrame.this));
                    int oldDivLocation = getSplitPane(MainFrame.this).getDividerLocation();
                    getSplitPane(MainFrame.this).setRightComponent(getEditor(MainFrame.this));
                    getSplitPane(MainFrame.this).setDividerLocation(oldDivLocation); 
                    setSelectedItem(MainFrame.this, null);
                }
                
                // Each remove call handles one element type. A ValidationException from any of
                // them is reported with a message instead of being thrown further.
                try {
                    if (item instanceof Term) {
                        getProject(MainFrame.this).removeField((Term)item);
                    }
                    if (item instanceof NamedGroup) {
                        getProject(MainFrame.this).removeTemplate((NamedGroup)item);
                    }
                    if (item instanceof Resource) {
                        getProject(MainFrame.this).removeView((Resource)item);
                    }
                    if (item instanceof Menu) {
                        getProject(MainFrame.this).removeMenu((Menu)item);
                    }
                    
                    // Shows the selectedItem again. After deleting the shown item it is null,
                    // which gives the default editor. Otherwise a fresh editor is built for the
                    // item still shown, and askSaveEditor runs again first.
                    showItem(getSelectedItem(MainFrame.this));
                
                } catch (ValidationException ex) {
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                        "Object can not be deleted", "Error", JOptionPane.INFORMATION_MESSAGE);
                }
                break;
                
            case COMMIT_ITEM:
                // Apply only tries to commit. The result is not checked here.
                isEditorValid(MainFrame.this);
                break;
            case UNCOMMIT_ITEM:
                // Undo reloads an Applicable editor with refresh. Editors that are not Applicable
                // are left as they are.
                if (getEditor(MainFrame.this) instanceof Applicable) {
                    ((Applicable)getEditor(MainFrame.this)).refresh();
                }
                break;
            case SHOW_PROJECT:
                // With no project loaded this passes null, and showItem falls back to the default
                // editor.
                showItem(getProject(MainFrame.this));
                break;
            case SHOW_IMAGES:
                ImageChooserDialog.browseImages(MainFrame.this, getProject(MainFrame.this));
                break;
            case GENERATE_MIDLET:
                // Runs generation through validateProject. The success flag it returns is ignored
                // here.
                validateProjectOf(MainFrame.this);
                break;
            case RUN_EMULATOR:
                launchEmulatorOf(MainFrame.this);
                break;
                
            case OPEN_PROJECT_PATH:
                // The action command of a Reopen item is its text, which refreshReopenMenu set to
                // the project path.
                openProjectPath(MainFrame.this,
                    e.getActionCommand());
                break;
                
            default:
                // Any id without a case here, such as OPTIONS, ends in this message.
                JOptionPane.showMessageDialog(MainFrame.this,
                    "Unhandled action", "Creator", 
                    JOptionPane.INFORMATION_MESSAGE);
                break;
            }
        }
    }

    private JButton createToolButton(int actionID) {
        JButton button = new JButton();
        // setAction copies the action's name, icon, tooltip and enabled state, and the button
        // follows later enable changes.
        button.setAction(actions[actionID]);
        // A non-focusable button leaves keyboard focus in the tree or the editor when clicked.
        button.setFocusable(false);
        // A button with an icon shows only the icon. When loadIcon returned null the button keeps
        // the title as its text.
        if(button.getIcon() != null) {
            button.setText("");
        }
        return button;
    }
    
    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setRollover(true);
        
        bar.add(createToolButton(NEW_PROJECT));
        bar.add(createToolButton(OPEN_PROJECT));
        bar.add(createToolButton(SAVE_PROJECT));
        
        bar.addSeparator();

        bar.add(createToolButton(ADD_ITEM));
        bar.add(createToolButton(REMOVE_ITEM));
        bar.add(createToolButton(EDIT_ITEM));
        
        bar.addSeparator();

        bar.add(createToolButton(COMMIT_ITEM));
        bar.add(createToolButton(UNCOMMIT_ITEM));
        
        bar.addSeparator();
        
        bar.add(createToolButton(GENERATE_MIDLET));
        bar.add(createToolButton(RUN_EMULATOR));
        
        bar.addSeparator();
        bar.add(createToolButton(HELP));
        
        return bar;
    }

    /**
     * Creates menu item
     */
    private JMenuItem createMenuItem(int actionId) {
        JMenuItem menuItem = new JMenuItem();
        menuItem.setAction(actions[actionId]);
        // Removes the icon copied from the action, so menus show text only. The action's
        // accelerator is still shown in the menu.
        menuItem.setIcon(null);
        return menuItem;
    }

    public void refreshReopenMenu() {
        if(reopenMenu == null) {
            reopenMenu = new JMenu("Reopen");
        } else {
            reopenMenu.removeAll();
        }
        
        // The recent paths come from AppManager as Strings and are listed in the order returned.
        Vector projects = AppManager.getRecentProjects();
        
        if(projects.size() == 0) {
            // An empty list shows a single disabled "none" entry, so the Reopen menu is never
            // empty.
            Action none = new AbstractAction("none") {
                public void actionPerformed(ActionEvent e) {}
            };
            
            none.setEnabled(false);
            JMenuItem noneItem = new JMenuItem(none);
            reopenMenu.add(noneItem);
        } else {
            for(int i = 0; i < projects.size(); i++) {
                String path = (String)projects.elementAt(i);
                JMenuItem item = new JMenuItem(actions[OPEN_PROJECT_PATH]);
                // The item's text is the path. Since the action sets no command, getActionCommand
                // returns this text, and OPEN_PROJECT_PATH reads the path from it.
                item.setText(path);
                reopenMenu.add(item);
            }
        }
    }

    /**
     * build menu bar
     */
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        
        JMenu projectMenu = new JMenu("File");
        
        projectMenu.add(createMenuItem(NEW_PROJECT));
        projectMenu.add(createMenuItem(OPEN_PROJECT));
        projectMenu.add(createMenuItem(SAVE_PROJECT));
        projectMenu.addSeparator();

        // Must run before reopenMenu is added, because the first call is what creates it.
        refreshReopenMenu();
        projectMenu.add(reopenMenu);

        projectMenu.addSeparator();
                
        projectMenu.add(createMenuItem(EXIT));
        menuBar.add(projectMenu);

        JMenu editMenu = new JMenu("Edit");
        editMenu.add(createMenuItem(ADD_ITEM));
        editMenu.add(createMenuItem(REMOVE_ITEM));
        editMenu.add(createMenuItem(EDIT_ITEM));
        editMenu.addSeparator();
        editMenu.add(createMenuItem(COMMIT_ITEM));
        editMenu.add(createMenuItem(UNCOMMIT_ITEM));
        editMenu.addSeparator();
        editMenu.add(createMenuItem(SHOW_PROJECT));
        editMenu.add(createMenuItem(SHOW_IMAGES));
        menuBar.add(editMenu);

        JMenu ideMenu = new JMenu("BOOKlet");
        ideMenu.add(createMenuItem(GENERATE_MIDLET));
        ideMenu.add(createMenuItem(RUN_EMULATOR));
        menuBar.add(ideMenu);
        
        helpMenu = new JMenu("Help");
        helpMenu.add(createMenuItem(HELP));
        helpMenu.add(createMenuItem(ABOUT));
                
        menuBar.add(helpMenu);        
        
        return menuBar;
    }    

    
    /**
     * Build status panel.
     */
    private JPanel createStatusPanel() {
        JPanel statusPan = new JPanel();
        return statusPan;
    }
    
    /**
     * Expects a non-null project. It registers this frame as the project's listener and hands the
     * project to the tree model, which rebuilds the tree.
     */
    private void setProject(Booklet p) {
        project = p;
        project.setListener(this);
        treeModel.setBooklet(project);        
    }
        
    /**
     * @return true in case of yes
     */
    private boolean askOpenInNewFrame() {
        // With no project loaded, this frame is reused without asking.
        if (project == null) {
            return false;
        }
        return JOptionPane.showConfirmDialog(this, 
            "Whould you like to open project in new frame?", "",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
    
    /**
     * @return true if project is already open, false otherwise
     */
    private boolean focusOpenProject(String path) {
        // AppManager looks up a window already showing this path. It may be this frame, which is
        // then brought forward with the same notice.
        MainFrame theMainFrame = AppManager.findWindow(path);
        if (theMainFrame != null) {
            theMainFrame.requestFocus();
            JOptionPane.showMessageDialog(theMainFrame, 
                "This project is already open");
            return true;
        }
        return false;
    }
    
    private void createProject() {
        NewProjectDialog dlg = new NewProjectDialog(this);
        // A false result from showDialog means the user cancelled, and nothing is created.
        if (!dlg.showDialog()) {
            dlg.dispose();
            return;
        }
        
        String location = dlg.getProjectDirectory();
        String name = dlg.getProjectName();
        
        File imgdir = new File(location, "images");
        // The result of mkdir is not checked. It returns false when the folder already exists or
        // cannot be made.
        imgdir.mkdir();
        
        Booklet newProject = new Booklet();
        newProject.setName(name);
        newProject.setFolder(location);
        try {
            // A failed save is reported, but the new project is still opened below.
            BookletXml.save(newProject);
        } catch (Exception e) {
            System.out.println("Error while saving a new model");
            System.out.println(e.getMessage());
            System.out.println(e.getClass().getName());
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                "Can not save project", "Error", 
                JOptionPane.ERROR_MESSAGE);
        }
        
        MainFrame frame = this;
        // When a new window is chosen this frame is left as it is. Otherwise the current project
        // may be saved first, and Cancel stops the operation after the new project files have
        // already been written.
        if (askOpenInNewFrame()) {
            frame = AppManager.openWindow();
        } else {
            if (promptSaveChanges(true) == JOptionPane.CANCEL_OPTION) {
                dlg.dispose();
                return;
            }
            
            // Clears the old project's editor, so no panel that belongs to the replaced project
            // stays on screen.
            selectedItem = null; // undo last selected as we don't want this
            editor = defaultEditor;
            int oldDivLocation = splitPane.getDividerLocation();
            splitPane.setRightComponent(editor);
            splitPane.setDividerLocation(oldDivLocation);
        } 
        
        // Installs the project in whichever frame was chosen, either this one or the new window.
        frame.setProject(newProject);
        AppManager.addRecentProject(location);
        dlg.dispose();
    }
    
    private void openProject() {
        JFileChooser fc = new JFileChooser();
        // A project is picked as a directory. loadProject checks that it holds booklet.xml.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int value = fc.showOpenDialog(this);
        if (value != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String path = fc.getSelectedFile().getAbsolutePath();
        // A project already open in some window is only brought forward, and nothing is loaded.
        if (focusOpenProject(path)) {
            return;
        }

        MainFrame frame = this;
        if (askOpenInNewFrame()) {
            frame = AppManager.openWindow();
        } else {
            if (promptSaveChanges(true) == JOptionPane.CANCEL_OPTION) {
                return;
            }
            
            selectedItem = null; // undo last selected as we don't want this
            editor = defaultEditor;
            int oldDivLocation = splitPane.getDividerLocation();
            splitPane.setRightComponent(editor);
            splitPane.setDividerLocation(oldDivLocation);
        } 
        
        // Loads into this frame or into the new window. A failed load leaves that frame without
        // the new project.
        frame.loadProject(path);
    }

    private void openRecent(String path) {
        // Works like openProject, with the path coming from a Reopen menu item instead of a file
        // chooser.
        if (focusOpenProject(path)) {
            return;
        }

        MainFrame frame = this;
        if (askOpenInNewFrame()) {
            frame = AppManager.openWindow();
        } else {
            if (promptSaveChanges(true) == JOptionPane.CANCEL_OPTION) {
                return;
            }
            
            selectedItem = null; // undo last selected as we don't want this
            editor = defaultEditor;
            int oldDivLocation = splitPane.getDividerLocation();
            splitPane.setRightComponent(editor);
            splitPane.setDividerLocation(oldDivLocation);
        } 
        
        frame.loadProject(path);
    }
    
    public void loadProject(String location) {
        try {
            // The folder counts as a project only when it contains booklet.xml.
            if (!new File(location, "booklet.xml").exists()) {
                JOptionPane.showMessageDialog(this,
                    "'"+location+"' is not valid project directory",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Replaces the frame's project through setProject. The path is added to the recent
            // list only after a successful load.
            setProject(BookletXml.load(location));
            AppManager.addRecentProject(location);
        } catch (Exception e) {
            System.out.println("error while loading model from"+location);
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Project can not be loaded", "Error",
                JOptionPane.WARNING_MESSAGE);
            return;
        }
    }

    public String getProjectFolder() {
        // Gives null when no project is loaded.
        return (project != null ? project.getFolder() : null);
    }
    
    /**
     * @return JOptionPane.YES_OPTION for SAVE
     * CANCEL_OPTION for CANCEL OPERATION 
     * NO_OPTION for CONTINUE WITHOUT SAVE
     */
    private int promptSaveChanges(boolean prompt) {
        // With no project this returns OK_OPTION, which windowClosing treats as permission to
        // close.
        if (project == null) {
            return JOptionPane.OK_OPTION; // noting to save
        } else {
            int decision = JOptionPane.OK_OPTION; // save
            // With prompt false the project is saved without asking, which is how SAVE_PROJECT
            // uses it. The dialog returns 0 for Yes, 1 for No, 2 for Cancel or -1 when closed.
            if (prompt) {
                decision = JOptionPane.showConfirmDialog(
                    JOptionPane.getRootFrame(),"Save changes","Save changes",
                        JOptionPane.YES_NO_CANCEL_OPTION);
            }
            
            // A dialog dismissed without a choice counts as Cancel.
            if (decision == JOptionPane.CLOSED_OPTION) {
                decision = JOptionPane.CANCEL_OPTION;
            }
            // OK_OPTION equals YES_OPTION, so this branch covers both a "Yes" answer and the
            // unprompted save. A "No" or a Cancel skips saving and is returned unchanged.
            if (decision == JOptionPane.OK_OPTION) {
                try {
                    // Choosing "Continue editing" aborts the save as Cancel. Choosing "Cancel
                    // changes" (-1) still saves the project, without the editor's changes.
                    if (askSaveEditor() == 1) {
                        return JOptionPane.CANCEL_OPTION;
                    }
                    BookletXml.save(project);
                } catch (BookletException ex) {
                    System.out.println("Error while saving model: exeption="
                        +ex.toString());
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(
                        JOptionPane.getRootFrame(),
                        "Project can't be saved", "Error",
                        JOptionPane.WARNING_MESSAGE);
                    // A failed save returns CANCEL_OPTION, so a window that is closing stays open.
                    return JOptionPane.CANCEL_OPTION;
                } 
            }
            
            return decision;
        }
    }
    
    private boolean validateProject()  {
        // Tries to commit the open editor before generating. A failed commit does not stop
        // generation.
        isEditorSaved();
        ValidationDialog validationDialog = new ValidationDialog(this);
        MidletGenerator generator = new MidletGenerator(project);
        // The generator writes its log to the dialog. runTask reports success, and the dialog is
        // disposed afterwards in either case.
        generator.setLogOutput(validationDialog);
        boolean succeeded = validationDialog.runTask(
            generator);
        validationDialog.dispose();
        return succeeded;
    }

    private void launchEmulator() {
        EmulatorDialog emulatorDialog = new EmulatorDialog(this);
        // A null config means the dialog was cancelled, and nothing launches.
        EmulatorConfig config = emulatorDialog.chooseConfig();
        if (config != null) {
            // The option value "yes", in any letter case, generates the project first. The
            // emulator still launches when generation fails.
            if ("yes".equalsIgnoreCase(
                AppManager.getOption(AppManager.generateBeforeRunKey))) {
                
                validateProject();
            }
            
            // A null result from launch is treated as failure.
            if (config.launch(project) == null) {
                JOptionPane.showMessageDialog(this,
                    "Can not launch emulator");
            }
        }
    }
    
    // WindowListener interface implementation
    public void windowOpened(WindowEvent e) {
    }
    
    /**
     * The window closes only on OK_OPTION or NO_OPTION. OK_OPTION and YES_OPTION are both 0 in
     * JOptionPane, so a "Yes" that saved also closes. CANCEL_OPTION, which a dialog dismissed
     * without a choice also gives, keeps the window open.
     */
    public void windowClosing(WindowEvent e) {
        int decision = promptSaveChanges(true);
        
        switch (decision) {
            case JOptionPane.CANCEL_OPTION:
                // do nothing
                break;
            
            case JOptionPane.OK_OPTION:
            case JOptionPane.NO_OPTION:
                dispose();
                AppManager.closeWindow(this);
                break;            
        }
    }
    
    public void windowClosed(WindowEvent e) {
    }
    
    public void windowIconified(WindowEvent e) {
    }
    
    public void windowDeiconified(WindowEvent e) {
    }
    
    public void windowActivated(WindowEvent e) {
    }
    
    public void windowDeactivated(WindowEvent e) {
    }
 
    // endof WindowListener interface implementation

    // TreeSelectionListener interface impleemntation
    public void valueChanged(TreeSelectionEvent e) {
        Object item = tree.getLastSelectedPathComponent();
        // Enables the tree actions by node type. Categories other than "Data" allow Add only; the
        // project node and "Data" allow Edit only; NamedGroup, Resource and Menu allow all three;
        // Term allows Edit only. Any other node, or null when the selection is cleared, leaves the
        // states as they were.
        if (item instanceof String && !"Data".equals(item)) {
            actions[ADD_ITEM].setEnabled(true);
            actions[EDIT_ITEM].setEnabled(false);
            actions[REMOVE_ITEM].setEnabled(false);
        } else if (item instanceof Booklet || "Data".equals(item)) {
            actions[ADD_ITEM].setEnabled(false);
            actions[REMOVE_ITEM].setEnabled(false);
            actions[EDIT_ITEM].setEnabled(true);
        } else if (item instanceof NamedGroup || item instanceof Resource || item instanceof Menu) {
            actions[ADD_ITEM].setEnabled(true);
            actions[REMOVE_ITEM].setEnabled(true);
            actions[EDIT_ITEM].setEnabled(true);
        } else if (item instanceof Term) {
            actions[ADD_ITEM].setEnabled(false);
            actions[REMOVE_ITEM].setEnabled(false);
            actions[EDIT_ITEM].setEnabled(true);
        }
    }
    // end of TreeSelectionListener interface implementation
    
    public void onItemAdded(Object obj) {
        // The TreeUpdater callbacks pass project changes on to the tree model. The index for a
        // removal is passed through unchanged.
        treeModel.nodeInserted(obj);
    }
    
    public void onItemRemoved(Object obj, int index) {
        treeModel.nodeRemoved(obj, index);
    }
    
    public void onItemChanged(Object obj) {
        treeModel.nodeChanged(obj);
    }
    
    public void onTypeLoaded(Class objClass) {
        // Only a loaded Term class refreshes the tree's fields. Other classes are ignored.
        if (objClass == Term.class) {
            treeModel.refreshFields(objClass);
        }
    }
            
    /**
     * The static helpers give MyAction and outside callers access to this frame's private methods
     * and fields.
     */
    public static void doCreateProject(MainFrame frame) {
        frame.createProject();
    }

    public static void doOpenProject(MainFrame frame) {
        frame.openProject();
    }

    /**
     * Returns the JOptionPane code from promptSaveChanges.
     */
    public static int promptSave(MainFrame frame, boolean prompt) {
        return frame.promptSaveChanges(prompt);
    }

    public static  JTree getTree(MainFrame frame) {
        return frame.tree;
    }

    /**
     * Same as showItem, including the prompt for unsaved editor changes.
     */
    public static void showSelected(MainFrame frame, Object item) {
        frame.showItem(item);
    }

    /**
     * Commits the open editor as a side effect and returns whether that worked.
     */
    public static boolean isEditorValid(MainFrame frame) {
        return frame.isEditorSaved();
    }

    public static Object getSelectedItem(MainFrame frame) {
        return frame.selectedItem;
    }

    /**
     * Only sets the field and leaves the split pane as it is. Callers must also call
     * setRightComponent, as REMOVE_ITEM does.
     */
    public static JComponent setEditor(MainFrame frame, JComponent component) {
        frame.editor = component;
        return component;
    }

    public static JComponent getDefaultEditor(MainFrame frame) {
        return frame.defaultEditor;
    }

    public static JSplitPane getSplitPane(MainFrame frame) {
        return frame.splitPane;
    }

    public static JComponent getEditor(MainFrame frame) {
        return frame.editor;
    }

    /**
     * Only sets the field. The editor on screen does not change.
     */
    public static Object setSelectedItem(MainFrame frame, Object item) {
        frame.selectedItem = item;
        return item;
    }

    public static Booklet getProject(MainFrame frame) {
        return frame.project;
    }

    /**
     * Returns true when generation succeeded.
     */
    public static boolean validateProjectOf(MainFrame frame) {
        return frame.validateProject();
    }

    public static void launchEmulatorOf(MainFrame frame) {
        frame.launchEmulator();
    }

    /**
     * A path already open in some window is only brought forward and is not loaded again.
     */
    public static void openProjectPath(MainFrame frame, String path) {
        frame.openRecent(path);
    }

    /**
     * The double-click handler uses this to see whether a category has children.
     */
    public static BookTreeModel getTreeModel(MainFrame frame) {
        return frame.treeModel;
    }
}
