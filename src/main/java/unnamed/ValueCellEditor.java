/*
 * Table cell editor for ContentItem cells that reuses one ValueEditorPanel for every cell.
 * getTableCellEditorComponent remembers the item and sets the panel's mode from its type.
 * getCellEditorValue writes the panel's value back into that same item.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private ValueEditorPanel editor;
	private ContentItem value;

	public ValueCellEditor(Booklet project)
	{
		editor = new ValueEditorPanel(project);
		value = null;
	}

	public Object getCellEditorValue()
	{
		if (value == null)
			return null;
		// The edited item itself is changed and returned as the new cell value.
		value.setValue(editor.getValue());
		return value;
	}

	public Component getTableCellEditorComponent(JTable table, Object ci, boolean isSelected, int row, int col)
	{
		value = (ContentItem)ci;
		if (value == null)
		{
			// A null cell is edited in view mode with no value.
			editor.setMode(ValueEditorPanel.VIEW_MODE);
			editor.setValue(null);
		}
		else
		{
			editor.setMode(value.getType());
			editor.setValue(value.getValue());
		}
		return editor;
	}
}
