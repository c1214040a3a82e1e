package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table used by the editors for their rows of fields, items and values.
 */
public class FieldTable extends JTable
{
	/**
	 * Adds nothing to JTable. The editors use this type for their tables.
	 */
	public FieldTable(TableModel model)
	{
		super(model);
	}
}
