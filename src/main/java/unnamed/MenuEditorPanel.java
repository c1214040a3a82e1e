/*
 * Provides a Swing panel for editing one menu of a Booklet: its name, its title, whether it is the
 * main menu, and an ordered table of content items. refresh builds a working copy in editedMenu,
 * either cloned from originalMenu or created new. The table model, the toolbar actions and cell
 * edits change only that copy until commit validates it and writes it into the booklet. The
 * modified flag is raised by text edits, the checkbox, the toolbar and cell edits, and it is
 * cleared by a successful commit or by reloading an existing menu.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class MenuEditorPanel extends JPanel implements Applicable,
		ActionListener, DocumentListener {
	private static final String[] columnNames = { "Label", "Action", "Data" };

	/**
	 * Shared with ValueCellEditor, and changed only by commit through replaceMenu, addMenu and
	 * setMainMenu.
	 */
	private Booklet booklet;
	/**
	 * Null while the panel edits a menu that is not yet in the booklet; the first successful
	 * commit sets it to the menu that was added.
	 */
	private Menu originalMenu;

	// local
	private Menu editedMenu;
	private JTextField nameField;
	private JTextField titleField;
	private JCheckBox mainMenuBox;
	private JTable itemTable;
	private AbstractTableModel tableModel;

	/**
	 * Set by every edit path and cleared only by a successful commit or by refresh on an existing
	 * menu.
	 */
	private boolean modified;

	public MenuEditorPanel(Booklet config, Menu menu) {
		booklet = config;
		originalMenu = menu;
		editedMenu = null;

		setLayout(new BorderLayout());

		JPanel topRow = new JPanel();
		topRow.setLayout(new BoxLayout(topRow, BoxLayout.Y_AXIS));
		add(topRow, BorderLayout.NORTH);

		JPanel bottomRow = new JPanel(new BorderLayout());
		add(bottomRow, BorderLayout.CENTER);

		JLabel label = new JLabel("Menu name");
		topRow.add(label);
		label.setAlignmentX(LEFT_ALIGNMENT);
		nameField = new JTextField();
		topRow.add(nameField);
		label.setLabelFor(nameField);
		nameField.setAlignmentX(LEFT_ALIGNMENT);
		nameField.getDocument().addDocumentListener(this);

		label = new JLabel("Menu title");
		topRow.add(label);
		label.setAlignmentX(LEFT_ALIGNMENT);
		titleField = new JTextField();
		topRow.add(titleField);
		label.setLabelFor(titleField);
		titleField.setAlignmentX(LEFT_ALIGNMENT);
		titleField.getDocument().addDocumentListener(this);

		mainMenuBox = new JCheckBox("Main menu");
		topRow.add(mainMenuBox);
		mainMenuBox.setAlignmentX(LEFT_ALIGNMENT);
		// The checkbox's "change" command matches no toolbar branch in actionPerformed, so
		// toggling it only marks the panel modified.
		mainMenuBox.setActionCommand("change");
		mainMenuBox.addActionListener(this);

		JToolBar tb = new JToolBar();
		tb.add(ButtonFactory.createAddButton("Add menu item", this));
		tb.add(ButtonFactory.createDeleteButton("Delete menu item", this));
		tb.addSeparator();
		tb.add(ButtonFactory.createUpButton("Move menu item up", this));
		tb.add(ButtonFactory.createDownButton("Move menu item down", this));
		tb.setFloatable(false);
		tb.setRollover(true);
		bottomRow.add(tb, BorderLayout.NORTH);

		tableModel = createTableModel();
		// Row height and the single selection mode matter because the up, down and delete actions
		// work on exactly one selected row.
		itemTable = new FieldTable(tableModel);
		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		itemTable.setRowHeight(24);
		TableColumn actionColumn = itemTable.getColumnModel().getColumn(1);
		JComboBox comboBox = new JComboBox();

		// Each choice is a display name, and setValueAt turns it back into a code with typeCode.
		comboBox.addItem(ContentItem.typeName(ContentItem.TYPE_VIEW));
		comboBox.addItem(ContentItem.typeName(ContentItem.TYPE_MENU));
		comboBox.addItem(ContentItem.typeName(ContentItem.TYPE_TEXT));
		comboBox.addItem(ContentItem.typeName(ContentItem.TYPE_IMAGE));

		actionColumn.setCellEditor(new DefaultCellEditor(comboBox));
		itemTable.getColumnModel().getColumn(2).setCellEditor(
				new ValueCellEditor(booklet));
		bottomRow.add(new JScrollPane(itemTable), BorderLayout.CENTER);

		// adjust column widths
		itemTable.getColumnModel().getColumn(0).setPreferredWidth(120);
		itemTable.getColumnModel().getColumn(1).setPreferredWidth(80);

		// Must run after every widget exists, because refresh fills the fields, the checkbox and
		// the table.
		refresh();
	}

	private AbstractTableModel createTableModel() {
		return new AbstractTableModel() {
			public int getColumnCount() {
				return columnNames.length;
			}

			public String getColumnName(int col) {
				return columnNames[col];
			}

			public int getRowCount() {
				// Reports zero rows while no working copy exists, so the table never reaches
				// getValueAt before refresh runs.
				return editedMenu == null ? 0 : editedMenu.getItems().size();
			}

			public Object getValueAt(int row, int col) {
				Object o = null;
				ContentItem item = (ContentItem) editedMenu.getItems().get(row);
				switch (col) {
				case 0:
					o = item.getName();
					break;
				case 1:
					o = ContentItem.typeName(item.getType());
					break;
				case 2:
					// The Data column passes the whole item so ValueCellEditor can show and
					// edit it by type.
					o = item;
					break;
				}
				return o;
			}

			// Every cell is editable, including Data; because setValueAt has no case for column 2,
			// ValueCellEditor is left to apply those edits to the item itself.
			public boolean isCellEditable(int row, int col) {
				return true;
			}

			public void setValueAt(Object value, int row, int col) {
				ContentItem item = (ContentItem) editedMenu.getItems().get(row);
				switch (col) {
				case 0:
					item.setName((String) value);
					break;
				case 1:
					item.setType(ContentItem.typeCode((String) value));
					// The Data cell is redrawn because how it shows and edits the item depends on
					// the newly chosen type.
					fireTableCellUpdated(row, 2);
					break;
				}
				// Marks the panel modified even when the new value equals the old one.
				modified = true;
			}
		};
	}

	public void actionPerformed(ActionEvent e) {
		// An open cell edit is finished first so it is written to the item it started on, before
		// rows shift or are removed.
		TableCellEditor editor = itemTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}

		int sel = itemTable.getSelectedRow();
		if (e.getActionCommand() == "add") {
			// New items start with an empty label, the view type and no data; commit can reject
			// them until the data is filled in.
			ContentItem newItem = new ContentItem("", ContentItem.TYPE_VIEW, null);
			editedMenu.addItem(newItem);
			int row = editedMenu.getItems().size() - 1;
			tableModel.fireTableRowsInserted(row, row);
			itemTable.setRowSelectionInterval(row, row);
		} else if (e.getActionCommand() == "del") {
			if (sel >= 0) {
				if (JOptionPane.showConfirmDialog(this,
						"Delete this menu item?", "Prompt",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
					editedMenu.getItems().remove(sel);
					tableModel.fireTableRowsDeleted(sel, sel);
					// Keeps a row selected after deletion: with three rows and row 2 deleted, two
					// remain and the selection moves to row 1; deleting the only row gives -1 and
					// leaves nothing selected.
					if (sel >= editedMenu.getItems().size()) {
						sel = editedMenu.getItems().size() - 1;
					}
					if (sel >= 0) {
						itemTable.setRowSelectionInterval(sel, sel);
					}
				}
			}
		} else if (e.getActionCommand() == "up") {
			// Swaps the selected item with the one above; for example, with row 2 selected, rows 1
			// and 2 trade places, both are redrawn and the selection follows to row 1.
			if (sel > 0) {
				Object obj = editedMenu.getItems().get(sel);
				editedMenu.getItems().set(sel, editedMenu.getItems().get(sel - 1));
				editedMenu.getItems().set(sel - 1, obj);
				tableModel.fireTableRowsUpdated(sel - 1, sel);
				itemTable.setRowSelectionInterval(sel - 1, sel - 1);
			}
		} else if (e.getActionCommand() == "down") {
			// The upper bound keeps the last row from moving down past the end of the list.
			if (sel >= 0 && sel < editedMenu.getItems().size() - 1) {
				Object obj = editedMenu.getItems().get(sel);
				editedMenu.getItems().set(sel, editedMenu.getItems().get(sel + 1));
				editedMenu.getItems().set(sel + 1, obj);
				tableModel.fireTableRowsUpdated(sel, sel + 1);
				itemTable.setRowSelectionInterval(sel + 1, sel + 1);
			}
		}
		// Set even when no item moved, such as a delete that was cancelled or up on the first row.
		modified = true;
	}

	// save contents
	public boolean commit() {
		TableCellEditor editor = itemTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}

		// Stays false if any listed exception is raised, so the error dialog is shown, the
		// modified flag is kept and the caller gets false.
		boolean success = false;
		try {
			editedMenu.validate();
			editedMenu.setName(nameField.getText());
			editedMenu.setDescription(titleField.getText());
			if (originalMenu != null) {
				booklet.replaceMenu(originalMenu, editedMenu);
			} else {
				// A clone goes into the booklet, so editedMenu stays a separate working copy that
				// later edits cannot change until the next commit.
				Menu newMenu = (Menu) editedMenu.clone();
				booklet.addMenu(newMenu);
				originalMenu = newMenu;
			}
			// Only this menu's main status is changed; clearing the box resets the booklet's main
			// menu only if it pointed to this menu.
			if (mainMenuBox.isSelected()) {
				booklet.setMainMenu(originalMenu);
			} else {
				if (booklet.getMainMenu() == originalMenu) {
					booklet.setMainMenu(null);
				}
			}
			success = true;
		} catch (EmptyValueException except) {
			JOptionPane.showMessageDialog(this, "Menu name is null.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (ConfigException except) {
			JOptionPane.showMessageDialog(this, "Invalid menu name.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (DuplicateNameException except) {
			JOptionPane.showMessageDialog(this, "Duplicate menu name.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (MissingValueException e) {
			JOptionPane.showMessageDialog(this,
					"Menu item data not present", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		if (success) {
			tableModel.fireTableDataChanged();
			modified = false;
		}

		return success;
	}

	// reload contents
	public void refresh() {
		TableCellEditor editor = itemTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}

		// With no original, a placeholder menu is edited, and modified below is true so the new
		// menu counts as unsaved.
		if (originalMenu == null) {
			editedMenu = new Menu("New menu", "");
		} else {
			// Cloning keeps later edits out of the booklet's copy until commit.
			editedMenu = (Menu) originalMenu.clone();
		}
		nameField.setText(editedMenu.getTitle());
		titleField.setText(editedMenu.getDescription());
		mainMenuBox.setSelected(booklet.getMainMenu() == originalMenu);
		tableModel.fireTableDataChanged();
		// Selecting the first row gives the up, down and delete actions a target at once.
		if (editedMenu.getItems().size() > 0) {
			itemTable.setRowSelectionInterval(0, 0);
		}
		modified = (originalMenu == null);
	}

	// DocumentListener methods
	public void insertUpdate(DocumentEvent e) {
		modified = true;
	}

	public void removeUpdate(DocumentEvent e) {
		modified = true;
	}

	public void changedUpdate(DocumentEvent e) {
		modified = true;
	}

	/**
	 * Returns the shared array itself, so changes made by callers also change this panel's
	 * headers.
	 */
	public static String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Returns the live working copy, so changes made through it appear in the table only after the
	 * model fires a change event.
	 */
	public static Menu getEditedMenu(MenuEditorPanel menuEditorPanel) {
		return menuEditorPanel.editedMenu;
	}

	/**
	 * Sets the flag directly without touching the table or the fields, and returns the value it
	 * was given.
	 */
	public static boolean setModified(
			MenuEditorPanel menuEditorPanel,
			boolean modified) {
		menuEditorPanel.modified = modified;
		return modified;
	}
}
