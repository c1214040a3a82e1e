/*
 * Swing panel that edits one Binding value and swaps its child widget by the binding's type: a
 * combo box over the option list, a text field, or a label with a browse button that opens an
 * image chooser. updateEditor rebuilds the panel and installs a delegate. The delegate's commit
 * copies the widget's content back into the held binding, and its activate serves the browse
 * button. Callers read the value through getVariant, which commits first, and registered
 * ActionListeners hear of each text edit, combo selection or image choice.
 */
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
 *	Editor for Variant objects.
 */
public class VariantEditor extends JPanel
{
	/**
	 * Working copy: setVariant copies into it rather than storing the argument, and getVariant
	 * returns a clone.
	 */
	private Binding variant_ = new Binding();
	/**
	 * Replaced by each updateEditor call to match the current type.
	 */
	private VariantEditorDelegate delegate_;
	private Booklet host_;
	private JComboBox choiceBox_ = new JComboBox();
	private JTextField textField_ = new JTextField();
	private JLabel label_ = new JLabel("", JLabel.LEFT);
	private JButton browseButton_ = new JButton("...");

	/**
	 * Command string carried by each ActionEvent this editor fires; empty by default.
	 */
	private String actionCommand_ = "";

	public VariantEditor(Booklet host)
	{
		super(new BorderLayout());
		host_ = host;
		label_.setBorder(BorderFactory.createEtchedBorder());
		browseButton_.setPreferredSize(new Dimension(24, 24));
		// The button is added to the panel only for type 8, whose delegate is the only one that
		// overrides activate.
		browseButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delegate_.activate();
			}
		});
		// Fires on every text change before any commit, so listeners that need the value call
		// getVariant.
		textField_.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fireActionPerformed();
			}
			public void removeUpdate(DocumentEvent e) {
				fireActionPerformed();
			}
			public void changedUpdate(DocumentEvent e) {
				fireActionPerformed();
			}
		});
		choiceBox_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireActionPerformed();
			}
		});
		setPreferredSize(new Dimension(48, 24));
		updateEditor();
	}

	class VariantEditorDelegate
	{
		public VariantEditorDelegate()
		{
		}

		public void commit()
		{
		}

		public void activate()
		{
		}
	}


	public Binding getVariant()
	{
		// Committing first copies text typed since the last rebuild into variant_ before it is
		// cloned.
		delegate_.commit();
		return (Binding)variant_.clone();
	}


	public void setVariant(Binding variant)
	{
		this.variant_.copyFrom(variant);
		updateEditor();
	}


	public void setTypeAndOptions(int type, OptionList options)
	{
		// Committing before the change stores the typed value under the old type's rules before
		// the widget is rebuilt.
		delegate_.commit();
		this.variant_.setTypeAndDictionary(type, options);
		updateEditor();
	}


	public void setOptions(OptionList choices)
	{
		// No commit here, so rebuilding resets the widget from variant_ as last committed.
		this.variant_.setDictionary(choices);
		updateEditor();
	}


	public void addActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}


	private void fireActionPerformed()
	{
		Object[] listeners = listenerList.getListenerList();
		ActionEvent e = null;
		// The listener array holds class/listener pairs; walking from the end notifies
		// later-registered listeners first, and one lazily created event is shared by all.
		for(int i = listeners.length - 2; i >= 0; i -= 2) {
			if(listeners[i] == ActionListener.class)
			{
				if(e == null) e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand_);
				((ActionListener)listeners[i+1]).actionPerformed(e);
			}
		}
	}


	public void setActionCommand(String command)
	{
		actionCommand_ = command;
	}


	private void updateEditor()
	{
		// Clears the previous children so only the widget for the current type remains.
		removeAll();

		switch(variant_.getType())
		{
		case 4:		// choice from the option list
            choiceBox_.removeAllItems();
            OptionList oplst = variant_.getDictionary();
            for(int i = 0; i < oplst.size(); ++i) {
                String s = oplst.getName(i);
                choiceBox_.addItem(s);
            }

			// The stored int is used as the combo index, so it must be -1 or within the option
			// list, whose index 0 is the empty option.
			choiceBox_.setSelectedIndex(variant_.getIntValue());
			add(choiceBox_, BorderLayout.CENTER);
			delegate_ = new VariantEditorDelegate() {
				public void commit() {
					variant_.setIntValue(choiceBox_.getSelectedIndex());
				}
			};
			break;

		case 0:		// empty text field, nothing committed
			textField_.setText("");
			add(textField_, BorderLayout.CENTER);
			delegate_ = new VariantEditorDelegate();
			break;

		case 1:		// text committed trimmed
			textField_.setText(variant_.getValue());
			add(textField_, BorderLayout.CENTER);
			delegate_ = new VariantEditorDelegate() {
				public void commit() {
					variant_.setValue(textField_.getText().trim());
				}
			};
			break;

		case 2:		// text committed as typed
			textField_.setText(variant_.getValue());
			add(textField_, BorderLayout.CENTER);
			delegate_ = new VariantEditorDelegate() {
				public void commit() {
					variant_.setValue(textField_.getText());
				}
			};
			break;

		case 8:		// image chosen through a dialog
			label_.setText(variant_.toString());
			add(label_, BorderLayout.CENTER);
			add(browseButton_, BorderLayout.EAST);
			delegate_ = new VariantEditorDelegate() {
				public void activate() {
					// The dialog's result replaces the value, then the label and the listeners are
					// updated.
					variant_.setValue(ImageChooserDialog.chooseImage(VariantEditor.this, host_, variant_.getValue()));
					label_.setText(variant_.toString());
					fireActionPerformed();
				}
			};
			break;
		}

		// Lays out and repaints after swapping children so the new widget appears at once.
		this.doLayout();
		this.repaint();
		this.invalidate();
	}
}
