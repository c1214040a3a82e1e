/*
 * Provides a JDialog base whose root pane hides the dialog when Escape is pressed. The
 * constructors pass owner, title and modality through, with no title and non-modal as the
 * defaults.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class BaseDialog extends JDialog {

  public BaseDialog() {
    // The cast picks the Frame constructors, since a bare null would match both the Frame and the
    // Dialog overloads.
    this((Frame)null, false);
  }

  public BaseDialog(Frame owner) {
    this(owner, false);
  }

  public BaseDialog(Frame owner, boolean modal) {
    this(owner, null, modal);
  }

  public BaseDialog(Frame owner, String title) {
    this(owner, title, false);
  }

  public BaseDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  public BaseDialog(Dialog owner) {
    this(owner, false);
  }

  public BaseDialog(Dialog owner, boolean modal) {
    this(owner, null, modal);
  }

  public BaseDialog(Dialog owner, String title) {
    this(owner, title, false);
  }

  public BaseDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  // Escape hides the dialog
  protected JRootPane createRootPane() {
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setVisible(false);
      }
    };
    JRootPane rootPane = new JRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW fires the action even while a child component has focus; the dialog
    // is hidden, not disposed.
    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
  }
}
