/*
 * Swing panel that edits a booklet's name, its BookletSettings and the values of its manifest
 * attributes. The constructor lays out labelled rows in a vertical box, adds one text field per
 * manifest attribute name, then calls refresh to copy the booklet's current values into the
 * controls. commit first checks the name and the two numbers and, on any error, shows a dialog and
 * returns false without touching the booklet; only when all checks pass does it write every
 * control back. refresh and commit both index the attribute values by the same positions as the
 * fields made in the constructor.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The editor of the project: its name, the generation settings and the jad and manifest
 * attributes. Changes reach the booklet only when commit() succeeds.
 */
public class ProjectSettingsPane extends JPanel implements Applicable
{
	private Booklet booklet;
	private JTextField nameField = new JTextField();
	private JTextField jarField = new JTextField();
	private JTextField jadField = new JTextField();
	private JTextField imageField = new JTextField();
	private JTextField pageSizeField = new JTextField();
	private JTextField dataSizeField = new JTextField();
	private JCheckBox customBox = new JCheckBox("Custom MIDlet");
	private JTextField midletClassField = new JTextField();
	private JTextArea classesArea = new JTextArea(4, 20);
	/**
	 * Parallel to the attribute names read in the constructor: field i edits value i.
	 */
	private JTextField[] attributeFields;

	public ProjectSettingsPane(Booklet booklet)
	{
		super(new BorderLayout());
		this.booklet = booklet;

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		add(new JScrollPane(panel), BorderLayout.CENTER);

		addRow(panel, "Project name", nameField);
		addRow(panel, "Jar file name", jarField);
		addRow(panel, "Jad file name", jadField);
		JPanel imageRow = new JPanel(new BorderLayout());
		imageRow.add(imageField, BorderLayout.CENTER);
		// The browse button puts the chooser's result into the image field, passing the current
		// text along.
		JButton browseButton = new JButton(new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				imageField.setText(ImageChooserDialog.chooseImage(ProjectSettingsPane.this,
					ProjectSettingsPane.this.booklet, imageField.getText()));
			}
		});
		browseButton.setPreferredSize(new Dimension(24, 20));
		imageRow.add(browseButton, BorderLayout.EAST);
		addRow(panel, "Title image", imageRow);
		addRow(panel, "Index page size", pageSizeField);
		addRow(panel, "Data size (KB)", dataSizeField);
		panel.add(customBox);
		// BoxLayout lines children up by their alignmentX, so every row is set to left alignment
		// to keep the column even.
		customBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		addRow(panel, "MIDlet class", midletClassField);
		addRow(panel, "MIDlet class files (one path a line)", new JScrollPane(classesArea));

		String[] names = booklet.getManifestAttributes().getNames();
		JPanel attributes = new JPanel(new GridLayout(0, 2));
		attributes.setBorder(BorderFactory.createTitledBorder("Jad and manifest attributes"));
		attributes.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Sized from the names at construction time; refresh and commit assume the values array
		// has this same length.
		attributeFields = new JTextField[names.length];
		for (int i = 0; i < names.length; i++)
		{
			attributeFields[i] = new JTextField();
			attributes.add(new JLabel(names[i]));
			attributes.add(attributeFields[i]);
		}
		panel.add(attributes);

		refresh();
	}

	/**
	 * Adds the label and the component as two stacked children; setLabelFor links the label to the
	 * component it describes.
	 */
	private void addRow(JPanel panel, String text, JComponent component)
	{
		JLabel label = new JLabel(text);
		panel.add(label);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(component);
		label.setLabelFor(component);
		component.setAlignmentX(Component.LEFT_ALIGNMENT);
	}

	public boolean commit()
	{
		if (nameField.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Project name can not be empty", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Both start at 0, so a parse failure in either field leaves a value that fails the range
		// check. For example, page size "12" with data size "x" gives pageSize 12 and dataSize 0,
		// and the error is shown.
		int pageSize = 0;
		int dataSize = 0;
		try
		{
			pageSize = Integer.parseInt(pageSizeField.getText().trim());
			dataSize = Integer.parseInt(dataSizeField.getText().trim());
		}
		catch (NumberFormatException e)
		{
		}
		// The page size is written as one byte, and a data block must hold at least a kilobyte.
		if (pageSize < 1 || pageSize > 255 || dataSize < 1)
		{
			JOptionPane.showMessageDialog(this,
				"Index page size must be a number from 1 to 255, data size a number above 0.",
				"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		BookletSettings settings = booklet.getBookletOptions();
		settings.setJarName(jarField.getText());
		settings.setJadName(jadField.getText());
		settings.setTitleImage(imageField.getText());
		settings.setIndexPageSize(pageSize);
		settings.setDataSize(dataSize);
		settings.setCustomMidlet(customBox.isSelected());
		settings.setMidletClass(midletClassField.getText());
		Vector classes = settings.getMidletClasses();
		// The list is cleared and refilled from the text area: split at newlines, each line
		// trimmed, blank lines dropped. For example "a.class\n\n b.class " gives [a.class,
		// b.class].
		classes.clear();
		StringTokenizer lines = new StringTokenizer(classesArea.getText(), "\n");
		while (lines.hasMoreTokens())
		{
			String path = lines.nextToken().trim();
			if (path.length() > 0)
				classes.add(path);
		}
		String[] values = booklet.getManifestAttributes().getValues();
		// An empty field stores "" rather than null, so the attribute is written on the next save.
		for (int i = 0; i < values.length; i++)
			values[i] = attributeFields[i].getText();
		booklet.setName(nameField.getText());
		return true;
	}

	/**
	 * Copies the booklet into the controls, dropping uncommitted edits; class paths are shown one
	 * per line, each followed by a newline.
	 */
	public void refresh()
	{
		BookletSettings settings = booklet.getBookletOptions();
		nameField.setText(booklet.getName());
		jarField.setText(settings.getJarName());
		jadField.setText(settings.getJadName());
		imageField.setText(settings.getTitleImage());
		pageSizeField.setText(Integer.toString(settings.getIndexPageSize()));
		dataSizeField.setText(Integer.toString(settings.getDataSize()));
		customBox.setSelected(settings.isCustomMidlet());
		midletClassField.setText(settings.getMidletClass());
		StringBuffer classes = new StringBuffer();
		for (int i = 0; i < settings.getMidletClasses().size(); i++)
			classes.append(settings.getMidletClasses().get(i)).append('\n');
		classesArea.setText(classes.toString());
		String[] values = booklet.getManifestAttributes().getValues();
		for (int i = 0; i < values.length; i++)
			attributeFields[i].setText(values[i]);
	}
}
