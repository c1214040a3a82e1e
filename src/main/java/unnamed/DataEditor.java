/*
 * Swing panel for browsing and editing a booklet's data records, one template at a time. The
 * template combo picks which records are shown: changeTemplate loads that template's records and
 * selects the first one. Then refresh copies the current record, or a blank record with one field
 * per template child, into editBuffer, which the anonymous table model shows and edits. Cell edits
 * change only editBuffer and set dirty. commit writes the buffer back into the current record, or
 * stores a clone of it as a new record in both the local list and the booklet. The add, prev and
 * next actions stop any cell edit and commit before they move recordIndex and call refresh.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The data editor panel.
 *
 */

public class DataEditor extends JPanel implements Applicable, ActionListener
{
    /* The names of field table columns. */

    private static final String[] columnNames =
    { "Field name", "Type", "Value" };

    /** The booklet to which the records to be edited belong. */
    private Booklet schema;

    /** The list of records belonging to the template [RecordSet]. */
    private Vector records;

    /** The index of the currently edited record. */
    private int recordIndex;

    /** The currently edited record (<code>null</code> if adding a new one). */
    private RecordSet currentRecord;

    /** The edited record buffer. */
    private RecordSet editBuffer;

    /** The template chooser. */
    private JComboBox templateBox;

    /** The field table. */
    private JTable recordTable;

    /** The table model. */
    private AbstractTableModel tableModel;

    /** The record number indicator field. */
    private JTextField recordNumberField;

    /** The total record count indicator field. */
    private JTextField recordCountField;

    /** The flag telling if the current record is modified. */
    private boolean dirty;

    /**
     * Creates the data editor.
     *
     * @param schema the booklet to edit.
     */

    public DataEditor(Booklet schema)
    {
        this.schema = schema;

        setLayout(new BorderLayout());

        JPanel panel1 = new JPanel();

        panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));

        add(panel1, BorderLayout.NORTH);

        JPanel panel2 = new JPanel(new BorderLayout());

        add(panel2, BorderLayout.CENTER);

        JLabel label1 = new JLabel("Template");
        panel1.add(label1);
        label1.setAlignmentX(Component.LEFT_ALIGNMENT);

        templateBox = new JComboBox();
        // Every entry is later cast to NamedGroup in refresh() and changeTemplate(), so the templates
        // listed here must be NamedGroup instances.
        for (int i = 0; i < this.schema.getTemplateCount(); i++)
            templateBox.addItem(this.schema.getTemplate(i));
        label1.setLabelFor(templateBox);
        panel1.add(templateBox);
        templateBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The listener is added only after the initial selection, so selecting index 0 here does
        // not call changeTemplate before the table, the indicator fields and records exist.
        if (this.schema.getTemplateCount() != 0)
            templateBox.setSelectedIndex(0);
        templateBox.setActionCommand("changetemplate");
        templateBox.addActionListener(this);

        JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.add(panel3);
        panel3.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel label2 = new JLabel("Record");
        panel3.add(label2);

        recordNumberField = new JTextField(5);
        recordNumberField.setEditable(false);
        label2.setLabelFor(recordNumberField);
        panel3.add(recordNumberField);
        recordNumberField.setHorizontalAlignment(SwingConstants.CENTER);

        JLabel labelOf = new JLabel("of");
        panel3.add(labelOf);

        recordCountField = new JTextField(5);
        recordCountField.setEditable(false);
        labelOf.setLabelFor(recordCountField);
        panel3.add(recordCountField);
        recordCountField.setHorizontalAlignment(SwingConstants.CENTER);

        JToolBar toolBar = new JToolBar();
        toolBar.add(ButtonFactory.createAddButton("Add record", this));
        toolBar.add(ButtonFactory.createDeleteButton("Delete record", this));
        toolBar.addSeparator();
        toolBar.add(ButtonFactory.createPrevButton("Prev record", this));
        toolBar.add(ButtonFactory.createNextButton("Next record", this));
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        panel2.add(toolBar, BorderLayout.NORTH);

        tableModel = createTableModel();
        recordTable = new FieldTable(tableModel);
        recordTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        recordTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        recordTable.setRowHeight(24);
        // Only the value column gets the booklet-aware editor, which matches isCellEditable
        // allowing edits in column 2 alone.
        recordTable.getColumnModel().getColumn(2)
            .setCellEditor(new TableEditor(this.schema));

        panel2.add(new JScrollPane(recordTable), BorderLayout.CENTER);
        recordTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        recordTable.getColumnModel().getColumn(1).setPreferredWidth(60);

        // A recordIndex of -1 with a null currentRecord means no stored record is shown.
        // changeTemplate must run last because refresh reads records, which it sets, and uses the
        // table and the indicator fields built above.
        recordIndex = -1;
        currentRecord = null;
        editBuffer = null;
        dirty = false;
        changeTemplate();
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
                int rows = 0;

                // With no buffer the table reports zero rows, so getValueAt and setValueAt, which
                // dereference editBuffer, are not reached.
                if (editBuffer != null)
                    rows = editBuffer.getTemplate().getChildCount();

                return rows;
            }

            public Object getValueAt(int row, int col)
            {
                Object result = null;

                // Each row is a child of the buffer's template, and its field value is looked up
                // by that child's field type. A missing value is created and stored in the buffer
                // on read, without setting dirty.
                Term term = editBuffer.getTemplate().getChild(row)
                    .getFieldType();
                FieldValue fieldValue = editBuffer.findField(term);
                if (fieldValue == null)
                {
                    fieldValue = new FieldValue(term);
                    editBuffer.putField(fieldValue);
                }

                switch (col)
                {
                case 0: // field unique name
                    result = fieldValue.getDescriptor().getTitle();
                    break;

                case 1: // field type
                    result = Binding.typeName(fieldValue.getDescriptor()
                        .getType());
                    break;

                case 2: // value
                    // setValueAt casts whatever the cell editor returns to Binding, so the value
                    // column's editor must hand back a Binding.
                    result = fieldValue.getCodec();
                    break;
                }

                return result;
            }

            public boolean isCellEditable(int row, int col)
            {
                return (col == 2);
            }

            public void setValueAt(Object value, int row, int col)
            {
                Term term = editBuffer.getTemplate().getChild(row)
                    .getFieldType();
                FieldValue fieldValue = editBuffer.findField(term);
                if (fieldValue == null)
                {
                    fieldValue = new FieldValue(term);
                    editBuffer.putField(fieldValue);
                }

                if (col == 2)
                {
                    fieldValue.setValue((Binding)value);
                    // Only value edits raise dirty, and dirty is the flag commit checks before it
                    // writes the buffer anywhere.
                    dirty = true;
                }
            }
        };
    }

    /**
     * Handles actions performed in the editor.
     *
     * @param event the action event.
     */

    public void actionPerformed(ActionEvent event)
    {
        // Stopping the editor first pushes a half-typed cell value through setValueAt, so the
        // commit that follows includes it.
        TableCellEditor cellEditor = recordTable.getCellEditor();
        if (cellEditor != null)
            cellEditor.stopCellEditing();

        if (event.getActionCommand() == "changetemplate")
            changeTemplate();
        else if (event.getActionCommand() == "add")
        {
            if (templateBox.getSelectedItem() != null)
            {
                commit();
                // The index is read after commit, because commit may append an unsaved record.
                // With 3 stored records it becomes 3, which refresh shows as 4 of 4, and the null
                // currentRecord makes refresh build a blank buffer.
                recordIndex = records.size();
                currentRecord = null;
                dirty = false;
                refresh();
            }
        }
        else if (event.getActionCommand() == "del")
        {
            // The prompt is shown only for a stored record, so a new record that has not been
            // committed cannot be deleted here. OK_OPTION and YES_OPTION are both 0, so pressing
            // OK passes this test.
            if (currentRecord != null
                && JOptionPane.showConfirmDialog(this, "Delete this record?",
                    "Prompt", JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                if (currentRecord != null)
                    schema.getRecords().removeItem(currentRecord);
                // Clearing dirty makes the commit inside changeTemplate discard the deleted
                // record's buffer instead of re-adding it. changeTemplate then reloads the local
                // list from the booklet.
                recordIndex = -1;
                currentRecord = null;
                dirty = false;
                changeTemplate();
            }
        }
        else if (event.getActionCommand() == "prev")
        {
            // On an unsaved new record with 3 stored records, the index is 3. If nothing was
            // edited, commit leaves it at 3 and the step goes to 2, the last stored record. If the
            // record was edited, commit appends it, sets the index to 3, and the step goes to 2.
            if (recordIndex > 0)
            {
                commit();
                recordIndex--;
                currentRecord = (RecordSet)records.get(recordIndex);
                dirty = false;
                refresh();
            }
        }
        else if (event.getActionCommand() == "next")
        {
            // On a new, unsaved record the index equals records.size(), so this test fails and
            // next does nothing.
            if (recordIndex >= 0 && recordIndex < records.size() - 1)
            {
                commit();
                recordIndex++;
                currentRecord = (RecordSet)records.get(recordIndex);
                dirty = false;
                refresh();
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
        TableCellEditor cellEditor = recordTable.getCellEditor();
        if (cellEditor != null)
            cellEditor.stopCellEditing();

        if (dirty && editBuffer != null)
        {
            // A new record is stored as a clone of the buffer, so later buffer edits do not touch
            // it until the next commit. The index then points at it, for the next commit.
            if (currentRecord == null)
            {
                currentRecord = (RecordSet)editBuffer.clone();
                records.add(currentRecord);
                recordIndex = records.size() - 1;
                schema.getRecords().addItem(currentRecord);
            }
            else
            {
                // The record is updated in place by copyFrom, so the same object held in the
                // booklet's records sees the change.
                records.set(recordIndex, currentRecord);
                currentRecord.copyFrom(editBuffer);
            }
        }
        // dirty is cleared even when nothing was written, for example when there is no buffer.
        // commit never reports failure.
        dirty = false;

        return true;
    }

    /**
     * Refills the panel with values read from <code>schema</code>.
     */

    public void refresh()
    {
        TableCellEditor cellEditor = recordTable.getCellEditor();
        if (cellEditor != null)
            cellEditor.stopCellEditing();

        // A null currentRecord means a new record is being added, so the buffer gets a default
        // field value for every template child. If no template is selected, the buffer stays null
        // and the table shows no rows.
        if (currentRecord == null)
        {
            editBuffer = null;
            NamedGroup template = (NamedGroup)templateBox.getSelectedItem();
            if (template != null)
            {
                editBuffer = new RecordSet(template);

                for (int i = 0; i < template.getChildCount(); i++)
                {
                    FieldValue fieldValue = new FieldValue(template
                        .getChild(i).getFieldType());
                    editBuffer.putField(fieldValue);
                }
            }
        }
        else
            editBuffer = (RecordSet)currentRecord.clone();

        // Firing a full data change makes the table re-read getRowCount for the new buffer before
        // the first row is selected.
        tableModel.fireTableDataChanged();
        if (editBuffer != null && editBuffer.getFields().size() > 0)
            recordTable.setRowSelectionInterval(0, 0);

        // The buffer has just been loaded, so any earlier edit flag no longer applies.
        dirty = false;

        String currentString = "";
        if (recordIndex >= 0)
            currentString = Integer.toString(recordIndex + 1);

        // The count is stretched to cover an unsaved new record. With 2 stored records and index
        // 2, the panel shows 3 of 3. With an empty template and index -1, it shows an empty number
        // of 0.
        int count = records.size();
        if (recordIndex + 1 > count)
            count = recordIndex + 1;

        recordNumberField.setText(currentString);
        recordCountField.setText(Integer.toString(count));
    }

    /**
     * Changes the current template.
     */

    private void changeTemplate()
    {
        // commit all edits to the current template
        commit();

        NamedGroup template = (NamedGroup)templateBox.getSelectedItem();
        // The template's records come from the booklet. The first one becomes current, or none if
        // the list is empty, in which case refresh starts a blank new record that a first edit and
        // commit will store.
        records = schema.getRecords().findItems(template);
        recordIndex = (records.size() > 0) ? 0 : -1;
        currentRecord = (recordIndex < 0) ? null : (RecordSet)records
            .get(recordIndex);
        dirty = false;

        refresh();
    }
}
