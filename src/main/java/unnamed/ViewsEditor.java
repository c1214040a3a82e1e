package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits one view through workingCopy. The schema changes only when commit() succeeds.
 */
public class ViewsEditor extends JPanel implements Applicable, ActionListener,
    DocumentListener
{
    /** The edited schema. */
    private Booklet schema;

    /** The edited view if it exists in the schema (<code>null</code> will
    create a new view). */
    private Resource existingView;

    /** The buffer for the edited view. */
    private Resource workingCopy;

    /** The view name edit field. */
    private JTextField nameField;

    /** The view title edit field. */
    private JTextField titleField;

    /** The sort field chooser. */
    private JComboBox fieldCombo;

    /** The descending sort order checkbox. */
    private JCheckBox descendingCheck;

    /** The query text area. */
    private JTextArea queryArea;

    /**
     * The flag telling that the view properties were changed since the editor
     * is opened or refreshed.
     */
    private boolean modified;

    /**
     * Creates the view editor panel.
     *
     * @param schema the edited schema.
     * @param view the view to edit (<code>null</code> if a new view is to be
     * created).
     */

    public ViewsEditor(Booklet schema, Resource view)
    {
        this.schema = schema;
        this.existingView = view;
        this.workingCopy = null;

        setLayout(new BorderLayout());

        JPanel panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
        add(panel1, BorderLayout.NORTH);

        add(new JPanel(new BorderLayout()), BorderLayout.CENTER);

        JLabel label1 = new JLabel("View name");
        panel1.add(label1);
        label1.setAlignmentX(Component.LEFT_ALIGNMENT);
        nameField = new JTextField();
        panel1.add(nameField);
        label1.setLabelFor(nameField);
        nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Every text change in these fields sets modified.
        nameField.getDocument().addDocumentListener(this);

        JLabel label2 = new JLabel("View title");
        panel1.add(label2);
        label2.setAlignmentX(Component.LEFT_ALIGNMENT);
        titleField = new JTextField();
        panel1.add(titleField);
        label2.setLabelFor(titleField);
        titleField.setAlignmentX(Component.LEFT_ALIGNMENT);
        titleField.getDocument().addDocumentListener(this);

        JLabel label4 = new JLabel("View field");
        panel1.add(label4);
        label4.setAlignmentX(Component.LEFT_ALIGNMENT);
        fieldCombo = new JComboBox();

        for (int i = 0; i < schema.getFieldCount(); i++)
        {
            // The combo holds the Term fields; commit and preview cast the selection back to Term.
            fieldCombo.addItem(schema.getField(i));
        }

        panel1.add(fieldCombo);
        label4.setLabelFor(fieldCombo);
        fieldCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
        fieldCombo.setActionCommand("change");
        fieldCombo.addActionListener(this);

        descendingCheck = new JCheckBox("Sort descending");
        panel1.add(descendingCheck);
        descendingCheck.setAlignmentX(Component.LEFT_ALIGNMENT);
        descendingCheck.setActionCommand("change");
        descendingCheck.addActionListener(this);

        JLabel label3 = new JLabel("Query");
        panel1.add(label3);
        label3.setAlignmentX(Component.LEFT_ALIGNMENT);
        queryArea = new JTextArea();
        JScrollPane scrollArea = new JScrollPane(queryArea);
        panel1.add(scrollArea);
        scrollArea.setPreferredSize(new Dimension(200, 150));
        label3.setLabelFor(queryArea);
        scrollArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        queryArea.getDocument().addDocumentListener(this);

        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        toolBar.add(new JButton(new AbstractAction("Preview...")
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Preview does nothing while no field exists.
                    if (fieldCombo.getSelectedItem() != null)
                    {
                        // try to compile the query
                        Condition condition = QueryParser.parse(schema,
                            queryArea.getText());

                        // 1 means descending, the same mapping commit() and refresh() use for the
                        // sort order.
                        int direction = 0;
                        if (descendingCheck.isSelected())
                            direction = 1;

                        // if no syntax errors, run the query
                        RecordsDialog dialog = new RecordsDialog(
                            (JFrame)getTopLevelAncestor(), QueryParser
                                .selectSorted(schema, condition,
                                    (Term)fieldCombo.getSelectedItem(),
                                    direction), (Term)fieldCombo
                                .getSelectedItem());
                        dialog.show();
                        dialog.dispose();
                    }
                }
                catch (CodedException ex)
                {
                    // A non-negative code is taken as the error offset in the query text and moves
                    // the caret there.
                    int code = ex.getCode();
                    if (code >= 0)
                        queryArea.setCaretPosition(code);
                    JOptionPane.showMessageDialog(ViewsEditor.this, ex
                        .getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    queryArea.requestFocus();
                }
            }
        }));
        panel1.add(toolBar);
        toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);

        // initialize the widget contents
        refresh();
    }

    /**
     * Tracks actions performed in the editor.
     *
     * @param event ignore.
     */

    public void actionPerformed(ActionEvent event)
    {
        // Any combo or checkbox action counts as a change.
        modified = true;
    }

    /**
     * Commits changes.
     *
     * @return <code>false</code> if the changes could not be applied;
     * <code>true</code> otherwise.
     */

    public boolean commit()
    {
        boolean success = false;

        // A view cannot be stored without a field.
        Term term = (Term)fieldCombo.getSelectedItem();
        if (term == null)
        {
            JOptionPane.showMessageDialog(this, "No field defined.", "Error",
                JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            try
            {
                // The setters may throw partway, leaving workingCopy partly updated. It is only a
                // buffer, and the schema is untouched.
                workingCopy.setName(nameField.getText());
                workingCopy.setCaption(titleField.getText());
                workingCopy.setSortField(term);

                int direction = 0;
                if (descendingCheck.isSelected())
                    direction = 1;

                workingCopy.setSortOrder(direction);
                workingCopy.setQuery(queryArea.getText());

                if (existingView != null)
                    schema.replaceView(existingView, workingCopy);
                else
                {
                    // A clone is stored and becomes existingView, so a later commit replaces it
                    // instead of adding a second view.
                    Resource view = (Resource)workingCopy.clone();
                    schema.addView(view);
                    existingView = view;
                }

                success = true;
            }
            catch (EmptyValueException ex)
            {
                JOptionPane.showMessageDialog(this, "View name is null.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (ConfigException ex)
            {
                JOptionPane.showMessageDialog(this, "Invalid view name.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (DuplicateNameException ex)
            {
                JOptionPane.showMessageDialog(this,
                    "Duplicate view name.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
        }

        // A failed commit keeps the changes marked as pending.
        if (success)
            modified = false;

        return success;
    }

    /**
     * Refills the panel with values read from <code>schema</code>.
     */

    public void refresh()
    {
        // A stored view is edited through a clone and stays unchanged until commit.
        if (existingView == null)
            workingCopy = new Resource("New view", "", null, "", 0);
        else
            workingCopy = (Resource)existingView.clone();

        // These setters fire the listeners that set modified, so the flag is reset afterwards. A
        // new view stays modified so it gets committed.
        nameField.setText(workingCopy.getTitle());
        titleField.setText(workingCopy.getCaption());
        queryArea.setText(workingCopy.getQuery());
        fieldCombo.setSelectedItem(workingCopy.getSortField());
        descendingCheck.setSelected(workingCopy.getSortOrder() == 1);
        queryArea.setText(workingCopy.getQuery());

        // so that the initialization would not raise the modified flag
        modified = (existingView == null);
    }

    /**
     * Tracks document updates that happen in the editor.
     *
     * @param event ignore.
     */

    public void insertUpdate(DocumentEvent event)
    {
        modified = true;
    }

    /**
     * Tracks document updates that happen in the editor.
     *
     * @param event ignore.
     */

    public void removeUpdate(DocumentEvent event)
    {
        modified = true;
    }

    /**
     * Tracks document updates that happen in the editor.
     *
     * @param event ignore.
     */

    public void changedUpdate(DocumentEvent event)
    {
        modified = true;
    }
}
