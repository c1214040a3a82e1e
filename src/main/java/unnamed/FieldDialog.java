/*
 * Modal dialog that adds a project field or edits an existing one, collecting a name, a type code
 * and a default value. For type 4 it also edits a list of option strings on an extra card, and for
 * type 8 it previews an image named by the default value. The type combo drives both the visible
 * card and the default-value editor. The string list works on source.clone() rather than on the
 * field's own list. OK builds a new Term and passes it to the project's addField or replaceField,
 * and isConfirmed reports whether that went through.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class FieldDialog extends BaseDialog implements ActionListener
{
	private Booklet project;
	private Term editedField;
	private boolean confirmed;

	// Components
	private JTextField nameField;
	private JComboBox typeBox;
	private VariantEditor defaultValueEditor;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	// Strings
	private JList stringList;
	private DefaultListModel stringModel;
	private OptionList strings;

	// Commands
	private final String OK_COMMAND = "ok";
	private final String CANCEL_COMMAND = "cancel";
	private final String CHANGE_TYPE_COMMAND = "changetype";
	private final String DEFAULT_CHANGE_COMMAND = "defaultchange";

	/**
	 * A null edited field means add mode, which picks the title and makes every builder fall back
	 * to defaults.
	 */
	public FieldDialog(JFrame parent, Booklet project, Term edited)
	{
		super(parent, (edited == null) ? "Add field" : "Edit field", true);
		this.project = project;
		this.editedField = edited;
		JPanel contentArea = new JPanel(new BorderLayout());
		setContentPane(contentArea);
		// The main panel must be built first: buildExtraPanel ends with showCardForType, which
		// reads typeBox, and the image card paints from defaultValueEditor.
		buildMainPanel(contentArea, BorderLayout.CENTER);
		buildExtraPanel(contentArea, BorderLayout.EAST);
		buildButtonPanel(contentArea, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		// Stays false unless the OK branch of actionPerformed completes without an exception.
		confirmed = false;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	private void buildMainPanel(JComponent parent, Object constraints)
	{
		JPanel panel = new JPanel(new BorderLayout());
		parent.add(panel, constraints);
		panel.setPreferredSize(new Dimension(200, 200));
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " Main "));

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		panel.add(center, BorderLayout.NORTH);

		// Field name
		JLabel label = new JLabel("Field name");
		center.add(label);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		nameField = new JTextField();
		center.add(nameField);
		label.setLabelFor(nameField);
		if (editedField != null)
			nameField.setText(editedField.getTitle());
		nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
		center.add(Box.createRigidArea(new Dimension(0, 5)));
		// Type
		label = new JLabel("Type");
		center.add(label);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		typeBox = new JComboBox();
		// Items hold type names, and selectedType turns the chosen name back into a code with
		// Binding.typeCode, so the list order only sets display order.
		typeBox.addItem(Binding.typeName(2)); // NOI18N
		typeBox.addItem(Binding.typeName(4)); // NOI18N
		typeBox.addItem(Binding.typeName(1)); // NOI18N
		typeBox.addItem(Binding.typeName(8)); // NOI18N
		center.add(typeBox);
		label.setLabelFor(typeBox);
		if (editedField != null)
			typeBox.setSelectedItem(Binding.typeName(editedField.getType()));
		else
			typeBox.setSelectedItem(Binding.typeName(2)); // NOI18N
		typeBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		typeBox.setActionCommand(CHANGE_TYPE_COMMAND);
		typeBox.addActionListener(this);
		center.add(Box.createRigidArea(new Dimension(0, 5)));
		// Default value
		label = new JLabel("Default value");
		center.add(label);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		defaultValueEditor = new VariantEditor(project);
		center.add(defaultValueEditor);
		label.setLabelFor(defaultValueEditor);
		// The editor is seeded with the same type the combo shows, so the type and the default
		// value agree before any change event.
		if (editedField != null)
			defaultValueEditor.setVariant(editedField.toBinding());
		else
			defaultValueEditor.setVariant(new Binding(2));
		defaultValueEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Each default-value change repaints the image preview so it follows the chosen file.
		defaultValueEditor.setActionCommand(DEFAULT_CHANGE_COMMAND);
		defaultValueEditor.addActionListener(this);
	}

	private void buildExtraPanel(JComponent parent, Object constraints)
	{
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		parent.add(cardPanel, constraints);
		cardPanel.setPreferredSize(new Dimension(200, 200));
		cardPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " Extra "));
		// empty
		emptyPanel = new JPanel();
		cardPanel.add(emptyPanel, EMPTY_CARD);
		// strings
		stringsPanel = new JPanel(new BorderLayout());
		cardPanel.add(stringsPanel, STRINGS_CARD);
		stringModel = new DefaultListModel();
		stringList = new JList(stringModel);
		stringsPanel.add(new JScrollPane(stringList), BorderLayout.CENTER);
		// A field without an extra list, or a new field, starts from an empty OptionList.
		OptionList source = null;
		if (editedField != null)
			source = editedField.getExtra();
		if (source == null)
			strings = new OptionList();
		else
			strings = (OptionList) source.clone();
		refreshStringList();
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		// actionPerformed expects these buttons to carry the commands "add", "del" and "edit".
		toolBar.add(ButtonFactory.createAddButton("Add string", this)); // NOI18N
		toolBar.add(ButtonFactory.createDeleteButton("Delete string", this)); // NOI18N
		toolBar.add(ButtonFactory.createEditButton("Edit string", this)); // NOI18N
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		stringsPanel.add(toolBar, BorderLayout.NORTH);
		// images
		imagesPanel = new JPanel()
		{
			public void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				// Only the image type (8) shows a preview
				if (FieldDialog.getSelectedType(FieldDialog.this) != 8)
					return;

				// Paint image
				ImageIcon image = new ImageIcon(FieldDialog.getProject(FieldDialog.this).getImagesDir() + // NOI18N
						File.separator + FieldDialog.getDefaultValueEditor(FieldDialog.this).getVariant().getValue());
				// The icon is drawn centred: for a 200-pixel-wide panel and a 120-pixel-wide
				// image, x is (200 - 120) / 2 = 40. flush then drops the image data, and each
				// paint loads a new ImageIcon from the file path.
				if (image != null)
				{
					image.paintIcon(this, g, (getWidth() - image.getIconWidth()) / 2, (getHeight() - image
							.getIconHeight()) / 2);
					image.getImage().flush();
				}
			}
		};
		cardPanel.add(imagesPanel, IMAGES_CARD);
		// Called only after all three cards are added, so the card for the current type exists.
		showCardForType();
	}

	private void buildButtonPanel(JComponent parent, Object constraints)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		parent.add(panel, constraints);
		// OK button
		JButton button = new JButton("OK"); // NOI18N
		panel.add(button);
		button.setActionCommand(OK_COMMAND);
		button.addActionListener(this);
		// Cancel button
		button = new JButton("Cancel"); // NOI18N
		panel.add(button);
		button.setActionCommand(CANCEL_COMMAND);
		button.addActionListener(this);
	}

	/**
	 * Converts the combo's selected name back to its numeric type code.
	 */
	private int selectedType()
	{
		return Binding.typeCode((String) typeBox.getSelectedItem());
	}

	/**
	 * Starts at index 1, so list row r shows strings entry r + 1; for example, row 0 shows entry
	 * 1. The "del" and "edit" branches rely on this offset.
	 */
	private void refreshStringList()
	{
		stringModel.removeAllElements();
		for (int i = 1; i < strings.size(); ++i)
			stringModel.addElement(strings.getName(i));
	}

	/**
	 * Type 4 shows the string list, type 8 the image preview, and every other type the empty card.
	 */
	private void showCardForType()
	{
		String card = EMPTY_CARD;
		switch (selectedType())
		{
		case 4:
			card = STRINGS_CARD;
			break;
		case 8:
			card = IMAGES_CARD;
			break;
		}
		cardLayout.show(cardPanel, card);
	}

	// **************
	// Event handling
	// **************
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Commands are compared by identity; this holds for buttons given these constants,
			// since the event carries the same string instance.
			if (e.getActionCommand() == OK_COMMAND)
			{
				// Both branches build the same Term from the current inputs. Only the project call
				// differs, and an exception from either skips the hiding and confirmation below,
				// leaving the dialog open.
				if (editedField == null)
				{
					Term field = new Term(nameField.getText(), selectedType(), defaultValueEditor.getVariant()
							.getValue());
					field.setExtra(strings);
					project.addField(field);
				}
				else
				{
					Term field = new Term(nameField.getText(), selectedType(), defaultValueEditor.getVariant()
							.getValue());
					field.setExtra(strings);
					project.replaceField(editedField, field);
				}
				setVisible(false);
				confirmed = true;
			}
			else if (e.getActionCommand() == CANCEL_COMMAND)
			{
				setVisible(false);
			}
			else if (e.getActionCommand() == CHANGE_TYPE_COMMAND)
			{
				// The editor gets the new type along with the current strings, so switching to
				// type 4 offers the options already entered.
				defaultValueEditor.setTypeAndOptions(selectedType(), strings);
				refreshStringList();
				showCardForType();
			}
			else if (e.getActionCommand() == "add")
			{
				JOptionPane op = new JOptionPane("value", JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
				op.setWantsInput(true);
				JDialog dialog = op.createDialog(this, "New string"); // NOI18N
				dialog.show();
				dialog.dispose();
				// The string is added only when OK is pressed; Cancel leaves the value as another
				// Integer, and any value that is not an Integer is ignored.
				if (op.getValue() instanceof Integer && ((Integer) op.getValue()).intValue() == JOptionPane.OK_OPTION)
				{
					String value = (String) op.getInputValue();
					strings.add(value);
					refreshStringList();
					// The editor's options are refreshed so the new string can be chosen as the
					// default.
					defaultValueEditor.setOptions(strings);
				}
			}
			else if (e.getActionCommand() == "del")
			{
				// The list row maps to strings index selected + 1.
				int selected = stringList.getSelectedIndex();
				if (selected >= 0)
				{
					if (JOptionPane.showConfirmDialog(this, "Delete string \"" + strings.getName(selected + 1) + "\"?", // NOI18N
							"Prompt", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) // NOI18N
					{
						// If the default points at the deleted entry, it is reset to an empty
						// type-4 value. For example, with the default at index 1, deleting row 0
						// removes index 1 and clears the default. Otherwise only the option list
						// is refreshed.
						boolean change = defaultValueEditor.getVariant().getIntValue() == selected + 1;
						strings.remove(selected + 1);
						refreshStringList();
						if (change)
							defaultValueEditor.setVariant(new Binding(4, "", strings));
						else
							defaultValueEditor.setOptions(strings);
					}
				}
			}
			else if (e.getActionCommand() == "edit")
			{
				int selected = stringList.getSelectedIndex();
				if (selected >= 0)
				{
					JOptionPane op = new JOptionPane("value", JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					op.setWantsInput(true);
					op.setInitialSelectionValue(stringList.getSelectedValue());
					JDialog dialog = op.createDialog(this, "Edit string"); // NOI18N
					dialog.show();
					dialog.dispose();
					if (op.getValue() instanceof Integer && ((Integer) op.getValue()).intValue() == JOptionPane.OK_OPTION)
					{
						String value = (String) op.getInputValue();
						// The default's index is read before the rename. The variant is then
						// rebuilt from the name now stored at that index, so a default on the
						// renamed entry follows its new text.
						int oldSelected = defaultValueEditor.getVariant().getIntValue();
						strings.setName(selected + 1, value);
						refreshStringList();
						defaultValueEditor.setVariant(new Binding(4, strings.getName(oldSelected), strings));
					}
				}
			}
			else if (e.getActionCommand() == DEFAULT_CHANGE_COMMAND)
			{
				imagesPanel.repaint();
			}
		}
		catch (EmptyValueException ex)
		{
			// Each failure is shown as a message while the dialog stays open for correction.
			JOptionPane.showMessageDialog(this, "Field name is null.", "Error", JOptionPane.ERROR_MESSAGE); // NOI18N
		}
		catch (ConfigException ex)
		{
			JOptionPane.showMessageDialog(this, "Invalid field name.", "Error", JOptionPane.ERROR_MESSAGE); // NOI18N
		}
		catch (DuplicateNameException ex)
		{
			JOptionPane.showMessageDialog(this, "Duplicate field name.", "Error", JOptionPane.ERROR_MESSAGE); // NOI18N
		}
		catch (DataException ex)
		{
			JOptionPane.showMessageDialog(this, "String is null.", "Error", JOptionPane.ERROR_MESSAGE); // NOI18N
		}
		catch (IndexException ex)
		{
			JOptionPane.showMessageDialog(this, "Duplicate string.", "Error", JOptionPane.ERROR_MESSAGE); // NOI18N
		}
	}

	/**
	 * Card panels filled by buildExtraPanel.
	 */
	private JPanel emptyPanel;
	private JPanel stringsPanel;
	private JPanel imagesPanel;

	/**
	 * Keys that tie each panel to its place in cardLayout.
	 */
	private final String EMPTY_CARD = "empty";
	private final String STRINGS_CARD = "strings";
	private final String IMAGES_CARD = "images";

	/**
	 * These static accessors give the image panel's paintComponent the dialog's type, project and
	 * default-value editor.
	 */
	static public int getSelectedType(FieldDialog obj)
	{
		return obj.selectedType();
	}

	static public Booklet getProject(FieldDialog obj)
	{
		return obj.project;
	}

	static public VariantEditor getDefaultValueEditor(FieldDialog obj)
	{
		return obj.defaultValueEditor;
	}
}
