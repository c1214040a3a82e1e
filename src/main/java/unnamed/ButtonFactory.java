/*
 * Builds icon toolbar buttons, each with a tooltip, an action command and an Alt mnemonic. Every
 * createXxxButton method delegates to createButton, which loads its icon through loadIcon from a
 * GIF resource on the classpath and wires the optional command and listener.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonFactory {

  public static ImageIcon loadIcon(String name) {
    URL url = ButtonFactory.class
        .getResource("/ui/icons/" + name + ".gif");
    // A missing resource yields null, so the button is still built, just without an icon.
    return (url == null) ? null : new ImageIcon(url);
  }

  public static JButton createButton(String iconName, String tooltip, String command, ActionListener listener) {
    JButton button = new JButton(loadIcon(iconName));
    button.setToolTipText(tooltip);
    // Buttons never take focus, so clicking one leaves keyboard focus where it was.
    button.setFocusable(false);
    // A null command or listener leaves that part of the button at its defaults.
    if (command != null) {
      button.setActionCommand(command);
    }
    if (listener != null) {
      button.addActionListener(listener);
    }
    return button;
  }

  public static JButton createAddButton(String text, ActionListener listener) {
    // The tooltip spells out the mnemonic; for example "Add emulator" becomes "Add emulator
    // [alt-a]".
    JButton button = createButton("add", text + " [alt-a]", "add", listener);
    button.setMnemonic(KeyEvent.VK_A);
    return button;
  }

  public static JButton createDeleteButton(String text, ActionListener listener) {
    JButton button = createButton("del", text + " [alt-d]", "del", listener);
    button.setMnemonic(KeyEvent.VK_D);
    return button;
  }

  public static JButton createEditButton(String text, ActionListener listener) {
    JButton button = createButton("edit", text + " [alt-e]", "edit", listener);
    button.setMnemonic(KeyEvent.VK_E);
    return button;
  }

  public static JButton createUpButton(String text, ActionListener listener) {
    JButton button = createButton("up", text + " [alt-up_arrow]", "up", listener);
    // Arrow key codes serve as mnemonics here, so Alt plus the arrow key fires the button.
    button.setMnemonic(KeyEvent.VK_UP);
    return button;
  }

  public static JButton createDownButton(String text, ActionListener listener) {
    JButton button = createButton("down", text + " [alt-down_arrow]", "down", listener);
    button.setMnemonic(KeyEvent.VK_DOWN);
    return button;
  }

  public static JButton createNextButton(String text, ActionListener listener) {
    // The icon name and the action command differ here: the "right" icon sends "next", just as the
    // "left" icon below sends "prev".
    JButton button = createButton("right", text + " [alt-right_arrow]", "next", listener);
    button.setMnemonic(KeyEvent.VK_RIGHT);
    return button;
  }

  public static JButton createPrevButton(String text, ActionListener listener) {
    JButton button = createButton("left", text + " [alt-left_arrow]", "prev", listener);
    button.setMnemonic(KeyEvent.VK_LEFT);
    return button;
  }

  public static JButton createCopyButton(String text, ActionListener listener) {
    JButton button = createButton("copy", text + " [alt-c]", "copy", listener);
    button.setMnemonic(KeyEvent.VK_C);
    return button;
  }

  public static JButton createReloadButton(String text, ActionListener listener) {
    JButton button = createButton("reload", text + " [alt-l]", "reload", listener);
    button.setMnemonic(KeyEvent.VK_L);
    return button;
  }

  public static JButton createRenameButton(String text, ActionListener listener) {
    // Rename reuses the edit icon but sends its own "rename" command and uses Alt+R.
    JButton button = createButton("edit", text + " [alt-r]", "rename", listener);
    button.setMnemonic(KeyEvent.VK_R);
    return button;
  }

  public static JButton createHomeButton(String text, ActionListener listener) {
    JButton button = createButton("home", text + " [alt-h]", "home", listener);
    button.setMnemonic(KeyEvent.VK_H);
    return button;
  }
}
