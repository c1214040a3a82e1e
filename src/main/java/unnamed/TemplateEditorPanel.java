/*
 * Edits a template's name and its list of fields in a table. The edits go to workingTemplate, a
 * clone made by refresh, so the store is left untouched until commit. The table model reads and
 * writes that copy's TemplateField children directly, and the toolbar actions add, delete and
 * reorder them. commit first checks the fields, then names the copy and either replaces the
 * original in the store or adds a clone of it. Any edit sets dirty, and a successful commit clears
 * it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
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

/**
 * A panel used to view or edit a template: its name and the
 * list of its fields with label, format, title and hidden flags.
 */

public class TemplateEditorPanel extends JPanel implements Applicable, ActionListener, DocumentListener {
    /**
     * The column order is fixed: 0 field type, 1 label, 2 status, 3 title, 4 hidden. The model and
     * the column editors index columns by these positions.
     */
    private final static String[] COLUMN_NAMES = {
        "Field",
        "Label",
        "Format",
        "Title",
        "Hidden"
    };
    private Booklet store;
    /**
     * This is null for a new template. After the first successful commit it refers to the clone
     * added to the store, so later commits replace that clone.
     */
    private NamedGroup originalTemplate;
    /**
     * This stays null only until refresh runs at the end of the constructor, which is why
     * getRowCount checks for null.
     */
    private NamedGroup workingTemplate;
    private JTextField nameField;
    private JTable fieldTable;
    private AbstractTableModel tableModel;
    private boolean dirty;

    public TemplateEditorPanel(Booklet store, NamedGroup template) {
	this.store = store;
	this.originalTemplate = template;
	workingTemplate = null;
	setLayout(new BorderLayout());
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	add(panel, BorderLayout.NORTH);
	JPanel tablePanel = new JPanel(new BorderLayout());
	add(tablePanel, BorderLayout.CENTER);
	JLabel nameLabel = new JLabel("Template name");
	panel.add(nameLabel);
	nameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	nameField = new JTextField();
	panel.add(nameField);
	nameLabel.setLabelFor(nameField);
	nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
	nameField.getDocument().addDocumentListener(this);
	
        JToolBar fieldToolBar = new JToolBar();
        fieldToolBar.add(ButtonFactory.createAddButton("Add item", this));
	fieldToolBar.add(ButtonFactory.createDeleteButton("Delete item", this));
	fieldToolBar.addSeparator();
	fieldToolBar.add(ButtonFactory.createUpButton("Move field up", this));
	fieldToolBar.add(ButtonFactory.createDownButton("Move field down", this));
	fieldToolBar.setFloatable(false);
	fieldToolBar.setRollover(true);
	tablePanel.add(fieldToolBar, BorderLayout.NORTH);
	tableModel = createTableModel();
	fieldTable = new FieldTable(tableModel);
	fieldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	fieldTable.setRowHeight(24);
	// Field column: choose one of the names of the store
	TableColumn column = fieldTable.getColumnModel().getColumn(0);
	JComboBox comboBox = new JComboBox();
	// The combo box lists the store's fields as they are when the panel is built.
	for (int i = 0; i < this.store.getFieldCount(); i++) {
	    comboBox.addItem(this.store.getField(i));
	}
	
	column.setCellEditor(new DefaultCellEditor(comboBox));

	column = fieldTable.getColumnModel().getColumn(2);
	comboBox = new JComboBox();
	// The status column offers only the three names flagsToName produces, and setValueAt maps the
	// choice back through nameToFlags.
	comboBox.addItem(TemplateField.flagsToName(TemplateField.ALWAYS));
	comboBox.addItem(TemplateField.flagsToName(TemplateField.IF_NOT_NULL));
	comboBox.addItem(TemplateField.flagsToName(TemplateField.DEFAULT));
	column.setCellEditor(new DefaultCellEditor(comboBox));

	tablePanel.add(new JScrollPane(fieldTable), BorderLayout.CENTER);
        fieldTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        fieldTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        fieldTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        fieldTable.getColumnModel().getColumn(3).setPreferredWidth(50);

	// This must run after nameField and fieldTable exist, because refresh uses both.
	refresh();
    }

    private AbstractTableModel createTableModel() {
	return new AbstractTableModel() {
	    public int getColumnCount() {
		return COLUMN_NAMES.length;
	    }

	    public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	    }

	    public int getRowCount() {
		return (workingTemplate == null) ? 0 : workingTemplate.getChildCount();
	    }

	    public Object getValueAt(int row, int column) {
		Object   value = null;
		TemplateField field = workingTemplate.getChild(row);
		switch (column) {
		  case 0:
		    value = field.getFieldType();
		    break;
		  case 1:
		    value = field.getLabel();
		    break;
		  case 2:
		    value = TemplateField.flagsToName(field.getFlags());
		    break;
		  case 3:
		    // The title and hidden bits are read separately from the status. For example, flags
		    // 0x21 shows always, with title checked and hidden unchecked.
		    value = new Boolean((field.getFlags() & TemplateField.TITLE) != 0);
		    break;
		  case 4:
		    value = new Boolean((field.getFlags() & TemplateField.HIDDEN) != 0);
		    break;
		}
		return value;
	    }

	    public boolean isCellEditable(int row, int column) {
		return true;
	    }

	    // Columns 3 and 4 report Boolean, so JTable draws and edits them as check boxes.
	    public Class getColumnClass(int columnIndex) {
		return (columnIndex > 2)
		    ? Boolean.class
		    : Object.class;
	    }

	    public void setValueAt(Object value, int row, int column) {
		TemplateField field = workingTemplate.getChild(row);
		switch (column) {
		  case 0:
		    field.setFieldType((Term)value);
		    break;
		  case 1:
		    field.setLabel((String)value);
		    break;
		  case 2:
		    // Only the low four bits are replaced, so the title and hidden bits survive. For
		    // example, 0x31 set to default becomes 0x30|3 = 0x33.
		    field.setFlags((field.getFlags() & ~0xf)
			    | TemplateField.nameToFlags((String)value));
		    break;
		  case 3:
		    {
			// Checking title first clears the TITLE bit on every field and redraws those rows, so
			// at most one field is the title. Unchecking clears only this field's bit and can
			// leave no title at all, which commit then rejects.
			int flags = field.getFlags() & ~TemplateField.TITLE;
			if ((Boolean)value) {
			    flags |= TemplateField.TITLE;
			    // Clear TITLE flag for other fields
			    for (int i = 0; i < workingTemplate.getChildCount(); i++) {
				int f = workingTemplate.getChild(i).getFlags();
				if ((f & TemplateField.TITLE) != 0) {
				    workingTemplate.getChild(i).setFlags(f
				      & ~TemplateField.TITLE);
				    fireTableCellUpdated(i, 3);
				}
			    }
			}
			field.setFlags(flags);
			break;
		    }
		  case 4:
		    {
			int flags = field.getFlags() & ~TemplateField.HIDDEN;
			if ((Boolean)value) {
			    flags |= TemplateField.HIDDEN;
			}
			field.setFlags(flags);
			break;
		    }
		}
		// Every cell edit marks the panel dirty, even one that leaves the value unchanged.
		setDirty(true);
	    }
	};
    }

    public void actionPerformed(ActionEvent event) {
        // Ends any open cell edit first, so its value is stored before rows are added, removed or
        // moved.
        TableCellEditor cellEditor = fieldTable.getCellEditor();
	if (cellEditor != null) {
	    cellEditor.stopCellEditing();
	}
	int index = fieldTable.getSelectedRow();
	if (event.getActionCommand() == "add") {
	    // A new field has no type, an empty label and status always. commit rejects it until a
	    // type is chosen.
	    TemplateField field = new TemplateField(null, "", TemplateField.ALWAYS);
	    workingTemplate.addChild(field);
	    int rowIndex = workingTemplate.getChildCount()-1;
	    tableModel.fireTableRowsInserted(rowIndex, rowIndex);
	    fieldTable.setRowSelectionInterval(rowIndex, rowIndex);
	} else if (event.getActionCommand() == "del") {
	    if (index >= 0) {
		if (JOptionPane.showConfirmDialog(this, "Delete this field?", "Prompt", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
		    workingTemplate.removeChild(index);
		    tableModel.fireTableRowsDeleted(index, index);
		    // The selection moves to the row that took the deleted row's place, or to the new last
		    // row. For example, deleting row 2 of 3 selects row 1. If no rows are left, nothing is
		    // selected.
		    if (index >= workingTemplate.getChildCount()) {
                        index = workingTemplate.getChildCount()-1;
                    }
		    if (index >= 0) {
			fieldTable.setRowSelectionInterval(index, index);
		    }
		}
	    }
	} else if (event.getActionCommand() == "up") {
	    // Moving up does nothing for the first row or when no row is selected. Both swapped rows
	    // are redrawn and the selection follows the moved field.
	    if (index > 0) {
		workingTemplate.swapChildren(index, index-1);
		tableModel.fireTableRowsUpdated(index-1, index);
		fieldTable.setRowSelectionInterval(index-1, index-1);
	    }
	} else if (event.getActionCommand() == "down") {
	    // Moving down does nothing for the last row or when no row is selected.
	    if (index >= 0 && index < workingTemplate.getChildCount()-1) {
		workingTemplate.swapChildren(index, index+1);
		tableModel.fireTableRowsUpdated(index, index+1);
		fieldTable.setRowSelectionInterval(index+1, index+1);
	    }
	}
	// This is set even when the action changed nothing, for example a cancelled delete.
	dirty = true;
    }

    /**
     * The checks run in this order: null field type, no title, image title, duplicate field. The
     * first failure shows a message and returns false, leaving dirty unchanged.
     */
    public boolean commit() {
	TableCellEditor cellEditor = fieldTable.getCellEditor();
	if (cellEditor != null) {
	    cellEditor.stopCellEditing();
	}
	int titleField = -1;
	boolean hasDuplicate = false;
	Hashtable usedFields = new Hashtable(16);
	for (int i = 0; i < workingTemplate.getChildCount(); i++) {
	    TemplateField field = workingTemplate.getChild(i);
	    Term fieldType = field.getFieldType();
	    if (fieldType == null) {
		JOptionPane.showMessageDialog(this, "Null field defined.", "Error", JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    // The check runs before put, so a field counts as a duplicate only when an earlier field
	    // has an equal type. The duplicate is reported only after the title checks pass.
	    hasDuplicate |= usedFields.containsKey(fieldType);
	    if ((field.getFlags() & TemplateField.TITLE) != 0) {
		// If several fields carry TITLE, the last one wins.
		titleField = i;
	    }
	    usedFields.put(fieldType, fieldType);
	}
		
	if (titleField < 0) {
	    JOptionPane.showMessageDialog(this, "No title defined.", "Error", JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	// Type 8 marks an image field
	if (workingTemplate.getChild(titleField).getFieldType().getType() == 8) {
	    JOptionPane.showMessageDialog(this, "Image field can't be title.", "Error", JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	if (hasDuplicate) {
	    JOptionPane.showMessageDialog(this, "Duplicate field.", "Error", JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	boolean saved = false;

	try {
	    workingTemplate.setName(nameField.getText());
	    if (originalTemplate != null) {
		store.replaceTemplate(originalTemplate, workingTemplate);
	    } else {
		// The store gets a clone, so later edits to workingTemplate do not reach it.
		// originalTemplate then refers to the stored copy, so the next commit replaces it.
		NamedGroup copy = (NamedGroup)workingTemplate.clone();
		store.addTemplate(copy);
		originalTemplate = copy;
	    }
	    saved = true;
        } catch (EmptyValueException x) {
            JOptionPane.showMessageDialog(this, "Tempate name is null.", "Error", JOptionPane.ERROR_MESSAGE);        
        } catch (ConfigException x) {
            JOptionPane.showMessageDialog(this, "Invalid template name.", "Error", JOptionPane.ERROR_MESSAGE);            
        } catch (DuplicateNameException x) {
            JOptionPane.showMessageDialog(this, "Duplicate template name.", "Error", JOptionPane.ERROR_MESSAGE);                    
	}
	if (saved) {
	    dirty = false;
	}
	return saved;
    }

    /**
     * Discards unsaved edits by rebuilding the working copy from the original, or from a fresh New
     * template. It then reloads the table and selects the first row.
     */
    public void refresh() {
	TableCellEditor cellEditor = fieldTable.getCellEditor();
	if (cellEditor != null) {
	    cellEditor.stopCellEditing();
	}
	if (originalTemplate == null) {
	    workingTemplate = new NamedGroup("New template");
	} else {
	    workingTemplate = (NamedGroup)originalTemplate.clone();
	}
	nameField.setText(workingTemplate.getTitle());
	tableModel.fireTableDataChanged();
	if (workingTemplate.getChildCount() > 0) {
	    fieldTable.setRowSelectionInterval(0, 0);
	}
	// A new template starts dirty, so it counts as unsaved. A copy of an existing template starts
	// clean.
	dirty = (originalTemplate == null);
    }

    public void insertUpdate(DocumentEvent e) {
	dirty = true;
    }

    public void removeUpdate(DocumentEvent e) {
	dirty = true;
    }

    public void changedUpdate(DocumentEvent e) {
	dirty = true;
    }

    /**
     * Returns the value passed in.
     */
    public boolean setDirty(boolean param1) {
	dirty = param1;
	return param1;
    }
}
