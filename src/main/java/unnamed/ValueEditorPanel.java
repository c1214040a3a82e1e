package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A value editor panel is used to edit a single value. The kind of editor
 * shown is specified by the "mode" property. The value of the panel is
 * obtained by calling getValue() method.
 */

public class ValueEditorPanel extends JPanel {
	/**
	 * Choose one of the views of the store
	 */
	public final static int VIEW_MODE = 1;

	/**
	 * Choose one of the menus of the store
	 */
	public final static int MENU_MODE = 2;

	/**
	 * Edit text field
	 */
	public final static int FREE_TEXT_MODE = 3;

	/**
	 * Edit label of image object through a chooser dialog
	 */
	public final static int IMAGE_LABEL_MODE = 4;

	private int mode;
	private Object viewValue;
	private Object menuValue;
	private String textValue;
	private String labelValue;
	private MenuActionEditorDelegate delegate;
	private Booklet store;

	private JComboBox comboBox = new JComboBox();
	private JTextField textField = new JTextField();
	private JLabel label = new JLabel("", JLabel.LEFT);
	private JButton browseButton = new JButton("...");
	private String actionCommand = "";

	/**
	 * ValueEditorPanel constructor.
	 */
	public ValueEditorPanel(Booklet store) {
		super(new BorderLayout());
		this.store = store;
		delegate = new MenuActionEditorDelegate();
		label.setBorder(BorderFactory.createEtchedBorder());
		browseButton.setPreferredSize(new Dimension(24, 24));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent param1) {
				getDelegate().commitEdit();
			}
		});
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fireActionPerformedFor();
			}

			public void removeUpdate(DocumentEvent e) {
				fireActionPerformedFor();
			}

			public void changedUpdate(DocumentEvent e) {
				fireActionPerformedFor();
			}
		});
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent param1) {
				fireActionPerformedFor();
			}
		});
		setPreferredSize(new Dimension(48, 24));
		rebuild();
	}

	/**
	 * Get value displayed by editor panel.
	 */
	public Object getValue() {
		// Reads the visible widget back into the field for the current mode first, so text typed
		// or an item chosen since the last rebuild is returned.
		delegate.readFromEditor();
		Object ret = null;
		switch (mode) {
		case FREE_TEXT_MODE:
			ret = textValue;
			break;
		case IMAGE_LABEL_MODE:
			ret = labelValue;
			break;
		case VIEW_MODE:
			ret = viewValue;
			break;
		case MENU_MODE:
			ret = menuValue;
			break;
		}
		return ret;
	}

	/**
	 * Set value to display.
	 */
	public void setValue(Object value) {
		switch (mode) {
		case FREE_TEXT_MODE:
			textValue = (String) value;
			break;
		case IMAGE_LABEL_MODE:
			labelValue = (String) value;
			break;
		case VIEW_MODE:
			viewValue = value;
			break;
		case MENU_MODE:
			menuValue = value;
			break;
		}
		rebuild();
	}

	/**
	 * Set mode displayed by panel
	 */
	public void setMode(int mode) {
		// Pulls the current editor contents into the field of the old mode before the mode
		// changes; otherwise a pending edit would be lost. The panel is not rebuilt here, so the
		// new mode shows only after the next setValue call.
		delegate.readFromEditor();
		this.mode = mode;
	}

	private void fireActionPerformed() {
		Object[] listener = listenerList.getListenerList();
		ActionEvent e = null;

		// The listener list stores pairs of class and listener, so the walk steps by two from the
		// end. Listeners added last are notified first, and the event is built only when an
		// ActionListener is found.
		for (int i = listener.length - 2; i >= 0; i -= 2) {
			if (listener[i] == ActionListener.class) {
				if (e == null) {
					e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
				}
				((ActionListener) listener[i + 1]).actionPerformed(e);
			}
		}
	}

	private void rebuild() {
		// All children are dropped so that only the widgets for the current mode remain. An
		// unknown mode leaves the panel empty.
		removeAll();
		switch (mode) {
		case FREE_TEXT_MODE:
			textField.setText(textValue);
			add(textField, BorderLayout.CENTER);
			// Each mode installs its own delegate, so readFromEditor and commitEdit always act on
			// the widget that is currently shown.
			delegate = new MenuActionEditorDelegate() {
				public void readFromEditor() {
					textValue = textField.getText();
				}
			};
			break;
		case IMAGE_LABEL_MODE:
			label.setText(labelValue);
			add(label, BorderLayout.CENTER);
			add(browseButton, BorderLayout.EAST);
			delegate = new MenuActionEditorDelegate() {
				public void commitEdit() {
					labelValue = ImageChooserDialog.chooseImage(ValueEditorPanel.this, store, labelValue);
					label.setText(labelValue);
					fireActionPerformedFor();
				}
			};
			break;
		case VIEW_MODE:
			// The same combo box serves both list modes, so its items are refilled on every
			// rebuild. Its action listener fires while the items change, which can notify
			// listeners during a rebuild.
			comboBox.removeAllItems();
			for (int i = 0; i < store.getViewCount(); i++) {
				comboBox.addItem(store.getView(i));
			}
			// If viewValue is not among the views, the selection is left as it is, and
			// getValue then returns whatever item the combo box holds.
			comboBox.setSelectedItem(viewValue);
			add(comboBox, BorderLayout.CENTER);
			delegate = new MenuActionEditorDelegate() {
				public void readFromEditor() {
					viewValue = comboBox.getSelectedItem();
				}
			};
			break;
		case MENU_MODE:
			comboBox.removeAllItems();
			for (int i = 0; i < store.getMenuCount(); i++) {
				comboBox.addItem(store.getMenu(i));
			}
			comboBox.setSelectedItem(menuValue);
			add(comboBox, BorderLayout.CENTER);
			delegate = new MenuActionEditorDelegate() {
				public void readFromEditor() {
					menuValue = comboBox.getSelectedItem();
				}
			};
			break;
		}
		// Asks for layout and repaint because the child widgets have changed.
		doLayout();
		repaint();
		invalidate();
	}

	/**
	 * The base delegate does nothing, so a mode that does not override a method ignores it. For
	 * example, the browse button does nothing outside image label mode.
	 */
	class MenuActionEditorDelegate {
		public void readFromEditor() {
		}

		public void commitEdit() {
		}
	}

	public ValueEditorPanel.MenuActionEditorDelegate getDelegate() {
		return delegate;
	}

	public void fireActionPerformedFor() {
		fireActionPerformed();
	}
}
