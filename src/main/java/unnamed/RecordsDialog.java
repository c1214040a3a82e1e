/*
 * Builds a modal dialog with one list row per record, in the order of the given vector, showing
 * that record's text for the given field. Close only hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal preview of the records a view selects, in their order, each shown by its value of the
 * view's field.
 */
public class RecordsDialog extends BaseDialog
{
	public RecordsDialog(JFrame parent, Vector records, Term field)
	{
		super(parent, "Preview", true);
		DefaultListModel listModel = new DefaultListModel();
		for (int i = 0; i < records.size(); i++)
		{
			// findField matches by identity, so the field must be the same Term object the records
			// hold; a record without it shows an empty row.
			FieldValue value = ((RecordSet) records.get(i)).findField(field);
			listModel.addElement(value == null ? "" : value.getText());
		}
		JPanel body = new JPanel(new BorderLayout());
		setContentPane(body);
		JScrollPane scroller = new JScrollPane(new JList(listModel));
		scroller.setPreferredSize(new Dimension(250, 300));
		body.add(scroller, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		body.add(buttons, BorderLayout.SOUTH);
		buttons.add(new JButton(new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				// Hides rather than disposes the dialog, which lets the caller's modal show call
				// return.
				setVisible(false);
			}
		}));
		pack();
		// Centred over the parent once pack has settled its size.
		setLocationRelativeTo(parent);
	}
}
