package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for a project name and an existing folder. Call showDialog, then read the
 * getters only if it returned true.
 */
public class NewProjectDialog extends BaseDialog implements ActionListener, WindowListener
{
	private boolean confirmed = false;
	private JTextField nameField;
	private JTextField directoryField;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Creates a new NewProjectDialog. 
	 * @param parent the parent frame to display the dialog
	 */
	public NewProjectDialog(JFrame parent)
	{
		super(parent, "New project");
		// Create the dialog panel
		JPanel p = new JPanel(new BorderLayout());
		p.setPreferredSize(new Dimension(320, 180));
		// Create all the dialog elements
		p.add(buildNamePanel(), BorderLayout.CENTER);
		p.add(buildButtonPanel(), BorderLayout.SOUTH);
		setContentPane(p);
		addWindowListener(this);
		pack();
		setResizable(false);
		// Center in the parent
		setLocationRelativeTo(parent);
	}

	/**
	 * Builds the panel to enter project name and select a folder.
	 * @return a new JPanel
	 */
	private JPanel buildNamePanel()
	{
		// Six rows for four components, so the two spare rows leave blank space under the fields.
		JPanel p = new JPanel(new GridLayout(6, 1));
		p.setBorder(BorderFactory.createTitledBorder("Create new project"));
		// Create text fields
		nameField = new JTextField();
		JLabel label = new JLabel("Project name:");
		label.setLabelFor(nameField);
		p.add(label);
		p.add(nameField);
		label = new JLabel("Project directory:");
		// This builds directoryField, so the call has to come before setLabelFor below.
		JPanel directoryPanel = buildDirectoryPanel();
		label.setLabelFor(directoryField);
		p.add(label);
		p.add(directoryPanel);
		return p;
	}

	/**
	 * Builds a panel to select a directory.
	 * @return a newly created JPanel
	 */
	private JPanel buildDirectoryPanel()
	{
		JPanel g = new JPanel(new BorderLayout(0, 0));
		directoryField = new JTextField();
		g.add(directoryField, BorderLayout.CENTER);
		JButton b = new JButton("...");
		// Reduce the button size
		b.setPreferredSize(new Dimension(20, 20));
		b.setActionCommand("select");
		b.addActionListener(this);
		g.add(b, BorderLayout.LINE_END);
		return g;
	}

	/**
	 * Builds the panel with OK and Cancel buttons.
	 * @return a new JPanel
	 */
	private JPanel buildButtonPanel()
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Create button OK
		okButton = new JButton("Create project");
		okButton.addActionListener(this);
		okButton.setActionCommand("ok");
		// Create button Cancel
		cancelButton = new JButton("\u0421ancel");
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		// Add buttons to the panel and return it
		p.add(okButton);
		p.add(cancelButton);
		return p;
	}

	/**
	 * Event handler for buttons.
	 * @param e the event object
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		
		if(command == "ok" ){
			// Validate input fields. check if name is entered
			String projectName = nameField.getText();
			// Only an empty string is rejected; a name made only of spaces passes.
			if((projectName == null) || ("".equals(projectName))){
				JOptionPane.showMessageDialog(this, 
					"Project name can not be empty", "Error", 
					JOptionPane.ERROR_MESSAGE);
				nameField.requestFocus();
				return;
			};
			// Check is the selected directory valid
			String projectFolder = directoryField.getText();
			if((projectFolder == null) || ("".equals(projectFolder))){
				JOptionPane.showMessageDialog(this, 
					"Please select a project directory", "Error", 
					JOptionPane.ERROR_MESSAGE);
				directoryField.requestFocus();
				return;
			};
			File d = new File(projectFolder);
			// Rejects a path that does not exist or that names a plain file.
			if(!(d.isDirectory() & d.exists())){
				JOptionPane.showMessageDialog(this, 
					"Please select a valid project directory", "Error", 
					JOptionPane.ERROR_MESSAGE);
				directoryField.requestFocus();
				return;
			};
			// confirmed is set before hide(), since hiding ends the modal show() that showDialog
			// is waiting on.
			confirmed = true;
			hide();
			
		}else if(command == "cancel"){
			confirmed = false;
			hide();
			
		}else if(command == "select"){
			// Show a dialog to select a project folder
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if(fc.showDialog(JOptionPane.getRootFrame(), "Select") == 
					JFileChooser.APPROVE_OPTION){
				String path = fc.getSelectedFile().getAbsolutePath();
				directoryField.setText(path);
			};
		};
	}

	/**
	 * Called when the user closes window by clicking window system button.
	 * @param e the event object
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closing the window counts as cancel.
		confirmed = false;
		hide();
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	/**
	 * Returns the project name.
	 * @return String object representing the project name
	 */
	public String getProjectName()
	{
		// Returned as typed, without trimming.
		return nameField.getText();
	}

	/**
	 * Returns the project folder.
	 * @return String object representing the project folder
	 */
	public String getProjectDirectory()
	{
		return directoryField.getText();
	}

	/**
	 * Displays the dialog.
	 * @return true if the dialog was confirmed and false otherwise
	 */
	public boolean showDialog()
	{
		// Modal must be set before show() so that show() blocks until hide() runs.
		setModal(true);
		show();
		// At this point dialog is already closed (un-modaled)
		return confirmed;
	}
}
