package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The panel for editing fields.
 *
 */

public class FieldsEditor extends JPanel implements Applicable, ActionListener
{
    /** The edited schema. */
    private Booklet schema;

    /** The field table. */
    public JTable fieldTable;

    /** The table model. */
    public AbstractTableModel tableModel;

    /* The names of fields table columns. */

    private static final String[] columnNames =
    { "Name", "Type", "Default value" };

    /**
     * Creates the fields editor panel.
     *
     * @param schema the edited schema.
     * @param field the field to select (if <code>null</code>
     * selects the first field).
     */

    public FieldsEditor(Booklet schema, Term field)
    {
        // Shows the booklet's fields. Every change is applied to the schema at once, so
        // commit() has nothing to do.
        this.schema = schema;

        setLayout(new BorderLayout());

        JToolBar toolBar = new JToolBar();
        toolBar.add(ButtonFactory.createAddButton("Add field", this));
        toolBar.add(ButtonFactory.createDeleteButton("Delete field", this));
        toolBar.add(ButtonFactory.createEditButton("Edit field", this));
        toolBar.addSeparator();
        toolBar.add(ButtonFactory.createUpButton("Move field up", this));
        toolBar.add(ButtonFactory.createDownButton("Move field down", this));
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        add(toolBar, BorderLayout.NORTH);

        tableModel = createTableModel();
        fieldTable = new FieldTable(tableModel);
        fieldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fieldTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        add(new JScrollPane(fieldTable), BorderLayout.CENTER);
        fieldTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        fieldTable.getColumnModel().getColumn(1).setPreferredWidth(80);

        // default field is the very first in the list
        int fieldIndex = (this.schema.getFieldCount() > 0) ? 0 : -1;
        // override if a field was specified
        if (field != null)
            fieldIndex = this.schema.getFields().lastIndexOf(field);
        if (fieldIndex >= 0)
            fieldTable.setRowSelectionInterval(fieldIndex, fieldIndex);
    }

    /**
     * Creates the table model.
     *
     * @return the table model.
     */

    private AbstractTableModel createTableModel()
    {
        return new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return columnNames.length;
            }

            public String getColumnName(int column)
            {
                return columnNames[column];
            }

            public int getRowCount()
            {
                // Rows are read live from the schema, so every field change must be followed by a
                // matching fire* call.
                return schema.getFieldCount();
            }

            public Object getValueAt(int row, int col)
            {
                Object result = null;

                Term term = schema.getField(row);

                switch (col)
                {
                case 0: // field name
                    result = term.getTitle();
                    break;

                case 1: // type name
                    result = Binding.typeName(term.getType());
                    break;

                case 2: // value
                    result = term.toBinding();
                    break;
                }

                return result;
            }
        };
    }

    /** Performs the operation of adding a field. */

    public void addField()
    {
        FieldDialog dialog = new FieldDialog((JFrame)getTopLevelAncestor(),
            schema, null);
        dialog.show();
        dialog.dispose();

        if (dialog.isConfirmed())
        {
            // The new field is assumed to be appended as the last field.
            int row = schema.getFieldCount() - 1;
            tableModel.fireTableRowsInserted(row, row);
            fieldTable.setRowSelectionInterval(row, row);
        }
    }

    /**
     * Handles actions performed in the editor.
     *
     * @param event the action event.
     */

    public void actionPerformed(ActionEvent event)
    {
        TableCellEditor cellEditor = fieldTable.getCellEditor();
        if (cellEditor != null)
            cellEditor.stopCellEditing();

        // -1 when nothing is selected; each branch checks it before use.
        int row = fieldTable.getSelectedRow();

        if (event.getActionCommand() == "add")
            addField();
        else if (event.getActionCommand() == "del")
        {
            if (row >= 0
                && JOptionPane.showConfirmDialog(this, "Delete item \""
                    + schema.getField(row).getTitle() + "\"?", "Prompt",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                try
                {
                    // If removeField throws, the table and selection are left untouched.
                    schema.removeField(schema.getField(row));
                    tableModel.fireTableRowsDeleted(row, row);
                    // The same index is reselected, or the new last row when the last one was
                    // deleted. Deleting row 2 of 3 selects row 1, and an empty table gets no
                    // selection.
                    if (row >= schema.getFieldCount())
                        row = schema.getFieldCount() - 1;
                    if (row >= 0)
                        fieldTable.setRowSelectionInterval(row, row);
                }
                catch (ValidationException ex)
                {
                    JOptionPane.showMessageDialog(this,
                        "Field can't be deleted.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
        }
        else if (event.getActionCommand() == "edit")
        {
            if (row >= 0)
            {
                FieldDialog dialog = new FieldDialog((JFrame)
                    getTopLevelAncestor(), schema, schema.getField(row));
                dialog.show();
                dialog.dispose();

                if (dialog.isConfirmed())
                {
                    tableModel.fireTableRowsUpdated(row, row);
                    fieldTable.setRowSelectionInterval(row, row);
                }
            }
        }
        else if (event.getActionCommand() == "up")
        {
            if (row > 0)
            {
                // Both swapped rows are repainted, and the selection follows the moved field.
                schema.swapFields(row, row - 1);
                tableModel.fireTableRowsUpdated(row - 1, row);
                fieldTable.setRowSelectionInterval(row - 1, row - 1);
            }
        }
        else if (event.getActionCommand() == "down")
        {
            // The last row cannot move down.
            if (row >= 0 && row < schema.getFieldCount() - 1)
            {
                schema.swapFields(row, row + 1);
                tableModel.fireTableRowsUpdated(row, row + 1);
                fieldTable.setRowSelectionInterval(row + 1, row + 1);
            }
        }
    }

    /**
     * Commits changes.
     *
     * @return <code>false</code> if the changes could not be applied;
     * <code>true</code> otherwise.
     */

    public boolean commit()
    {
        // Nothing is buffered here, so there is always success.
        return true;
    }

    /**
     * Refills the panel with values read from <code>schema</code>.
     */

    public void refresh()
    {
    }
}
