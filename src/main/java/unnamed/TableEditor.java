/*
 * Adapts a VariantEditor for use as a JTable cell editor. Each edit loads the cell value into the
 * one shared editor component, and the edited result is read back from it through
 * getCellEditorValue.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Zellenbearbeiter mit Swing-technischem Adapter für VariantEditor.
 */
public class TableEditor extends AbstractCellEditor
                         implements TableCellEditor
{
    private VariantEditor editor;

    public TableEditor(Booklet booklet)
    {
        editor = new VariantEditor(booklet);
    }

    public Object getCellEditorValue()
    {
        return editor.getVariant();
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row, int column)
    {
        // The cell value must be a Binding (or null); anything else makes the cast throw
        // ClassCastException.
        editor.setVariant((Binding)value);
        return editor;
    }
}
