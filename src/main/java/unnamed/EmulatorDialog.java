/*
 * Lets the user edit a list of emulator configurations (name, executable, parameters and working
 * directory) and pick one to run. Entries load from AppManager into a list model. When the
 * selection moves, the edited fields are written back into the previous entry before the new one
 * is loaded. Apply and Run store the whole list and the generate-before-run option back through
 * AppManager. chooseConfig shows the dialog modally and returns the selected configuration only
 * after Run, then disposes the dialog.
 */
package unnamed;

import appmgr.AppManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EmulatorDialog extends BaseDialog implements ActionListener, ListSelectionListener, WindowListener {

  /**
   * Holds the EmulatorConfig objects shown in the list; saveSettings stores them in this order.
   */
  private DefaultListModel model;
  private JList list;
  private JTextField nameField;
  private JTextField exeField;
  private JTextField paramsField;
  private JTextField dirField;
  private JButton copyButton;
  private JButton deleteButton;
  private JButton selectExeButton;
  private JButton selectDirButton;
  private JButton addParamButton;
  private JCheckBox midletCheckBox;
  /**
   * The configuration whose values the text fields show; saveCurrent writes the fields back into
   * it, and it is null once the list is empty.
   */
  private EmulatorConfig current = null;
  /**
   * The last stored generate-before-run value, kept so the option is written only when the
   * checkbox differs from it.
   */
  private boolean midletEnabled;
  /**
   * Set true only by the Run command; chooseConfig reads it after the modal dialog closes.
   */
  private boolean runRequested = false;

  public EmulatorDialog(JFrame parent) {
    super(parent, "Emulators");
    // The panels are built first because they create the list, the checkbox and the fields used
    // below.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createConfigPanel(), BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.SOUTH);
    panel.add(createListPanel(), BorderLayout.WEST);
    model = new DefaultListModel();
    Vector emulators = AppManager.getEmulators();
    // With no stored emulators, one Untitled entry is shown so there is something to edit.
    if (emulators == null || emulators.size() == 0) {
      EmulatorConfig emulator = new EmulatorConfig();
      emulator.name = "Untitled";
      model.addElement(emulator);
    } else {
      for (int i = 0; i < emulators.size(); i++) {
        EmulatorConfig emulator = (EmulatorConfig)emulators.elementAt(i);
        model.addElement(emulator);
      }
    }
    //noinspection unchecked
    list.setModel(model);
    // Selecting index 0 fires valueChanged, which loads that entry into the fields and sets
    // current.
    list.setSelectedIndex(0);
    String generateBeforeRunOption = AppManager.getOption(AppManager.generateBeforeRunKey);
    // Any value other than "yes", in any case and including a missing option, counts as off.
    midletEnabled = "yes".equalsIgnoreCase(generateBeforeRunOption);
    midletCheckBox.setSelected(midletEnabled);
    panel.setPreferredSize(new Dimension(400, 300));
    setContentPane(panel);
    pack();
    setResizable(false);
    setLocationRelativeTo(parent);
  }

  private JPanel createListPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.setRollover(true);
    JButton addButton = ButtonFactory.createAddButton("Add emulator", this);
    addButton.setPreferredSize(new Dimension(24, 24));
    toolbar.add(addButton);
    deleteButton = ButtonFactory.createDeleteButton("Delete emulator", this);
    deleteButton.setPreferredSize(new Dimension(24, 24));
    toolbar.add(deleteButton);
    copyButton = ButtonFactory.createCopyButton("Copy emulator configuration", this);
    toolbar.add(copyButton);
    panel.add(toolbar, BorderLayout.NORTH);
    list = new JList();
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // This dialog is the selection listener, so valueChanged runs on every selection change.
    list.addListSelectionListener(this);
    JScrollPane scroller = new JScrollPane(list);
    scroller.setPreferredSize(new Dimension(100, 200));
    panel.add(scroller, BorderLayout.CENTER);
    return panel;
  }

  private JPanel createConfigPanel() {
    JPanel panel = new JPanel();
    // The eight components fill eight of the ten single-column rows.
    panel.setLayout(new GridLayout(10, 1));
    nameField = new JTextField();
    JLabel nameLabel = new JLabel("Name");
    nameLabel.setLabelFor(nameField);
    panel.add(nameLabel);
    panel.add(nameField);
    exeField = new JTextField();
    JLabel exeLabel = new JLabel("Emulator executable");
    exeLabel.setLabelFor(exeField);
    panel.add(exeLabel);
    selectExeButton = new JButton();
    panel.add(createBrowseRow(exeField, selectExeButton, "selectexe"));
    paramsField = new JTextField();
    JLabel paramsLabel = new JLabel("Command line parameters");
    paramsLabel.setLabelFor(paramsField);
    panel.add(paramsLabel);
    addParamButton = new JButton();
    panel.add(createBrowseRow(paramsField, addParamButton, "addparam"));
    dirField = new JTextField();
    JLabel dirLabel = new JLabel("Working directory");
    dirLabel.setLabelFor(dirField);
    panel.add(dirLabel);
    selectDirButton = new JButton();
    panel.add(createBrowseRow(dirField, selectDirButton, "selectdir"));
    panel.setBorder(BorderFactory.createTitledBorder("Emulator configuration"));
    return panel;
  }

  private JPanel createBrowseRow(JTextField field, JButton button, String id) {
    JPanel row = new JPanel(new BorderLayout());
    row.add(field, BorderLayout.CENTER);
    button.setText("...");
    // The id becomes the action command that actionPerformed dispatches on.
    button.setActionCommand(id);
    button.addActionListener(this);
    button.setPreferredSize(new Dimension(24, 20));
    row.add(button, BorderLayout.EAST);
    return row;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    midletCheckBox = new JCheckBox("Generate midlet before run");
    panel.add(midletCheckBox);
    panel.add(Box.createHorizontalGlue());
    JButton runButton = new JButton("Run");
    runButton.addActionListener(this);
    runButton.setActionCommand("run");
    runButton.setMnemonic('R');
    panel.add(runButton);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("cancel");
    cancelButton.setMnemonic(java.awt.event.KeyEvent.VK_ESCAPE);
    panel.add(cancelButton);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));
    JButton applyButton = new JButton("Apply");
    applyButton.addActionListener(this);
    // This command string has to match the "applay" string tested in actionPerformed.
    applyButton.setActionCommand("applay");
    panel.add(applyButton);
    return panel;
  }

  /**
   * Built on the first click of the parameter button and reused afterwards.
   */
  public JPopupMenu paramMenu = null;

  private JPopupMenu createParamMenu() {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem item = new JMenuItem("Jar file name");
    item.setActionCommand("jarname");
    item.addActionListener(this);
    popup.add(item);
    item = new JMenuItem("JAD file name");
    item.setActionCommand("jadname");
    item.addActionListener(this);
    popup.add(item);
    item = new JMenuItem("JAR file with path");
    item.setActionCommand("jarfile");
    item.addActionListener(this);
    popup.add(item);
    item = new JMenuItem("JAD file with path");
    item.setActionCommand("jadfile");
    item.addActionListener(this);
    popup.add(item);
    item = new JMenuItem("BOOKlet directory");
    item.setActionCommand("bookletdir");
    item.addActionListener(this);
    popup.add(item);
    return popup;
  }

  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    // Commands are matched by reference with ==; each arrives as the same literal that was passed
    // to setActionCommand here or in ButtonFactory.
    if (command == "run") {
      // Saving comes before hiding so that chooseConfig returns the edited values of current.
      saveCurrent();
      saveSettings();
      runRequested = true;
      hide();
    } else if (command == "cancel") {
      hide();
    } else if (command == "applay") {
      saveCurrent();
      saveSettings();
    } else if (command == "add") {
      addEmulator();
    } else if (command == "del") {
      deleteEmulator();
    } else if (command == "copy") {
      copyEmulator();
    } else if (command == "selectexe") {
      selectExecutable();
    } else if (command == "selectdir") {
      selectDirectory();
    } else if (command == "addparam") {
      if (paramMenu == null) {
        paramMenu = createParamMenu();
      }
      JComponent button = (JComponent)event.getSource();
      // The popup opens just below the button that was clicked.
      paramMenu.show(button, 0, button.getHeight());
    } else if (command == "jarname") {
      insertMacro("${JAR_NAME}");
    } else if (command == "jadname") {
      insertMacro("${JAD_NAME}");
    } else if (command == "jarfile") {
      insertMacro("${JAR_FILE}");
    } else if (command == "jadfile") {
      insertMacro("${JAD_FILE}");
    } else if (command == "bookletdir") {
      insertMacro("${BOOKLET_DIR}");
    }
  }

  /**
   * Inserts at the caret and moves the caret past the macro; with caret 3 in "-a b", ${JAR_NAME}
   * gives "-a ${JAR_NAME}b" and caret 14.
   */
  private void insertMacro(String macro) {
    int pos = paramsField.getCaretPosition();
    StringBuffer sb = new StringBuffer(paramsField.getText());
    sb.insert(pos, macro);
    paramsField.setText(sb.toString());
    paramsField.setCaretPosition(pos + macro.length());
  }

  private void selectExecutable() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int result = chooser.showDialog(this, "Select");
    // Cancelling the chooser leaves the field unchanged.
    if (result == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      exeField.setText(selectedFile.getAbsolutePath());
    }
  }

  private void selectDirectory() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int result = chooser.showDialog(this, "Select");
    if (result == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      dirField.setText(selectedFile.getAbsolutePath());
    }
  }

  public void windowClosing(WindowEvent e) {
    runRequested = false;
    hide();
  }

  public void windowOpened(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void valueChanged(ListSelectionEvent e) {
    int index = list.getSelectedIndex();
    int count = model.getSize();
    // Skips events that have no selection (index -1), such as those fired while entries are
    // removed.
    if (index >= 0 && count > 0) {
      EmulatorConfig config = (EmulatorConfig)model.getElementAt(index);
      // Reselecting the shown entry skips the save and reload, so unsaved edits stay in the
      // fields.
      if (config != current) {
        saveCurrent();
        loadConfig(config);
      }
    }
  }

  private void saveCurrent() {
    if (current != null) {
      current.name = nameField.getText();
      current.command = exeField.getText();
      current.arguments = paramsField.getText();
      current.workingDir = dirField.getText();
      int modelIndex = model.indexOf(current);
      if (modelIndex >= 0) {
        // Setting the same element again fires a change event, so the list redraws a renamed
        // entry.
        model.setElementAt(current, modelIndex); // update view
      }
    }
  }

  private void loadConfig(EmulatorConfig config) {
    current = config;
    nameField.setText(config.name);
    exeField.setText(config.command);
    paramsField.setText(config.arguments);
    dirField.setText(config.workingDir);
  }

  private void addEmulator() {
    // The fields were disabled when the last entry was deleted, so they are enabled again first.
    if (model.size() == 0) {
      setFieldsEnabled(true);
    }
    EmulatorConfig emulator = new EmulatorConfig();
    emulator.name = "Untitled";
    model.addElement(emulator);
    int pos = model.getSize() - 1;
    // Selecting the new entry triggers valueChanged, which saves the previous entry and loads this
    // one.
    list.setSelectedIndex(pos);
    nameField.requestFocus();
  }

  private void copyEmulator() {
    // Saving first makes the copy include edits not yet saved.
    saveCurrent();
    if (current != null) {
      EmulatorConfig emulator = new EmulatorConfig(current);
      // "Phone" is copied as "Phone(copy)" and inserted right after the selected entry.
      emulator.name += "(copy)";
      int pos = list.getSelectedIndex();
      model.add(pos + 1, emulator);
      list.setSelectedIndex(pos + 1);
      nameField.requestFocus();
    }
  }

  private void setFieldsEnabled(boolean enabled) {
    nameField.setEnabled(enabled);
    exeField.setEnabled(enabled);
    paramsField.setEnabled(enabled);
    dirField.setEnabled(enabled);
    copyButton.setEnabled(enabled);
    deleteButton.setEnabled(enabled);
    selectDirButton.setEnabled(enabled);
    selectExeButton.setEnabled(enabled);
    addParamButton.setEnabled(enabled);
  }

  private void deleteEmulator() {
    int selectedIndex = list.getSelectedIndex();
    model.remove(selectedIndex);
    int newCount = model.getSize();
    if (newCount > 0) {
      // The selection keeps its index, or moves to the new last entry; removing index 2 of 3
      // selects index 1.
      list.setSelectedIndex((selectedIndex >= newCount) ? newCount - 1 : selectedIndex);
    } else {
      // With no entries left, current is cleared so saveCurrent writes nothing, and editing is
      // disabled until an entry is added.
      current = null;
      String empty = "";
      nameField.setText(empty);
      exeField.setText(empty);
      paramsField.setText(empty);
      dirField.setText(empty);
      setFieldsEnabled(false);
    }
  }

  private void saveSettings() {
    boolean midletOptionChanged = midletCheckBox.isSelected() != midletEnabled;
    if (midletOptionChanged) {
      midletEnabled = midletCheckBox.isSelected();
      AppManager.setOption(AppManager.generateBeforeRunKey, (midletEnabled) ? "yes" : "no");
    }
    // The whole list, in display order, becomes the stored emulators, including entries added or
    // deleted since the dialog opened.
    Object[] source = model.toArray();
    Vector emulators = new Vector(source.length);
    for (int i = 0; i < source.length; i++) {
      emulators.add(source[i]);
    }
    AppManager.setEmulators(emulators);
  }

  public EmulatorConfig chooseConfig() {
    EmulatorConfig config = null;
    setModal(true);
    // Because the dialog is modal, show() blocks until Run, Cancel or Escape hides it.
    show();
    if (runRequested) {
      // After Cancel or Escape runRequested stays false, so null is returned.
      config = current;
    }
    this.dispose();
    return config;
  }
}
