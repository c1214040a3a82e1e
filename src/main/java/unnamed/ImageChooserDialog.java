/*
 * Lets the user pick or manage the png images in a booklet's images folder through a modal dialog.
 * chooseImage opens it in select mode with OK and Cancel and returns the chosen file name;
 * browseImages opens it with only Close. In both modes the toolbar's reload, add, delete and
 * rename commands arrive in actionPerformed. The list starts with an "<empty image>" entry
 * followed by the folder's files sorted by name, and selecting an entry loads that file into
 * selectedImage, which the preview panel paints centred. Each change to the folder ends with
 * reloadImages, which rebuilds the list and selects the first entry.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Accepts only regular files whose text after the last dot is png in any case, so "Logo.PNG"
 * passes, while "png" with no dot, "x.png.bak" and folders do not.
 */
class SelectImageFileFilter implements java.io.FileFilter {
    public SelectImageFileFilter() {
    }

    public boolean accept(File f) {
        if (!f.isFile()) return false;

        String filename = f.getName();
        int pos = filename.lastIndexOf('.');
        String ext = (pos<0)?"":filename.substring(pos+1);

        return (ext.equalsIgnoreCase("png"));
    }
}

//////////////////////////////////////////////////        
class AddImageFileFilter extends FileFilter {
    private SelectImageFileFilter selectFilter;

    public AddImageFileFilter() {
        selectFilter = new SelectImageFileFilter();
    }

    /**
     * Folders pass so the file chooser can still browse into them; files get the same png test
     * used for the list.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) return true;

        return selectFilter.accept(f);
    }

    public String getDescription() {
        return "*.png image file";
    }
}

//////////////////////////////////////////////////        
public class ImageChooserDialog extends BaseDialog implements ActionListener {
    private Booklet booklet;
    private JList imageList;
    private DefaultListModel listModel;
    private JPanel previewPanel;
    /**
     * Name of the selected list entry; it can be the placeholder, or null while nothing is
     * selected, and chooseImage reads it after the dialog closes.
     */
    private String selectedName;
    /**
     * Loaded only for a real file, so it is null while the placeholder is selected; delete and
     * rename do nothing in that case.
     */
    private ImageIcon selectedImage;
    /**
     * Only OK sets this, so Cancel, Close or the window's close control leave it false.
     */
    private boolean confirmed;

    //////////////////////////////////////////////////
    public ImageChooserDialog(JFrame aParentFrame,Booklet aBooklet,String anInitialValue, boolean anIsSelect) {
        // The title reflects the mode; the two constructors differ only in whether the owner is a
        // frame or a dialog.
        super(aParentFrame,anIsSelect?"Choose image":"Image collection",true);

        booklet = aBooklet;
        
        buildUi(anInitialValue, anIsSelect);

        setLocationRelativeTo(aParentFrame);
    }

    public ImageChooserDialog(JDialog aParentDialog,Booklet aBooklet,String anInitialValue, boolean anIsSelect) {
        super(aParentDialog,anIsSelect?"Choose image":"Image collection",true);

        booklet = aBooklet;

        buildUi(anInitialValue, anIsSelect);


        setLocationRelativeTo(aParentDialog);
    }

    //////////////////////////////////////////////////
    private void buildUi(String anInitialValue, boolean anIsSelect) {
        confirmed = false;
        
        JPanel body = new JPanel(new BorderLayout());
        setContentPane(body);
        JPanel content = new JPanel(new BorderLayout());
        body.add(content);

        listModel = new DefaultListModel();
        imageList = new JList(listModel);
        imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane listView = new JScrollPane(imageList);
        content.add(listView,BorderLayout.CENTER);
        listView.setPreferredSize(new Dimension(200,200));
        imageList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The previous image is flushed before it is dropped so its loaded pixels can be
                // released.
                if (selectedImage != null) selectedImage.getImage().flush();
                selectedImage = null;
                selectedName = (String)imageList.getSelectedValue();
                // The placeholder has no file behind it and is matched by identity, which works
                // because the list holds that same string literal; a real entry is loaded from the
                // images folder plus its name.
                if (selectedName != null && selectedName != "<empty image>") selectedImage = new ImageIcon(booklet.getImagesDir()+File.separator+selectedName);
                previewPanel.repaint();
            }
        });

        previewPanel = new JPanel() {
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (selectedImage != null) {
                    // Centres the icon: a 120-pixel-wide icon in a 200-pixel panel starts at x =
                    // 40, and an icon larger than the panel gets a negative offset and is cut on
                    // both sides.
                    int x=(getWidth()-selectedImage.getIconWidth())/2;
                    int y=(getHeight()-selectedImage.getIconHeight())/2;
                    selectedImage.paintIcon(this,g,x,y);
                }
            }
        };
        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        content.add(previewPanel,BorderLayout.EAST);
        previewPanel.setPreferredSize(new Dimension(200,200));

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        content.add(buttonsPanel,BorderLayout.SOUTH);
         // Only select mode gets OK, since managing images has no result to confirm.
         if (anIsSelect) buttonsPanel.add(new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                setVisible(false);
            }
        }));
        buttonsPanel.add(new JButton(new AbstractAction(anIsSelect?"Cancel":"Close") {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }));

        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        body.add(toolbar,BorderLayout.NORTH);

        toolbar.add(ButtonFactory.createReloadButton("Reload",this));
        toolbar.add(ButtonFactory.createAddButton("Add image",this));
        toolbar.add(ButtonFactory.createDeleteButton("Delete image",this));
        toolbar.add(ButtonFactory.createRenameButton("Rename image",this));

        // The list must be filled before the initial selection below, because reloading resets the
        // selection to the placeholder.
        reloadImages();

        pack();
         setResizable(false);

        // A null or empty initial value keeps the placeholder selected; otherwise the matching
        // entry is selected and scrolled into view.
        if (anInitialValue != null && !anInitialValue.equals("")) {
             imageList.setSelectedValue(anInitialValue,true);
        }
    }

    //////////////////////////////////////////////////
    private void reloadImages() {
        listModel.removeAllElements();
        // The placeholder is always first, so index 0 stands for choosing no image.
        listModel.addElement("<empty image>");

        File dir = new File(booklet.getImagesDir());
        SelectImageFileFilter filter = new SelectImageFileFilter();
        File[] images = dir.listFiles(filter);
        // Exchange sort by name ignoring case: each slot i ends up with the smallest remaining
        // name, so B.png, a.png, C.png become a.png, B.png, C.png.
        for (int i=0;i<images.length-1;i++) {
            for (int j=i+1;j<images.length;j++) {
                if (images[i].getName().compareToIgnoreCase(images[j].getName())>0) {
                    File temp = images[i];
                    images[i] = images[j];
                    images[j] = temp;
                }
            }
        }
        for (int i=0;i<images.length;i++) {
            listModel.addElement(images[i].getName());
        }
        // Selecting index 0 fires the selection listener, which clears the preview and sets
        // selectedName to the placeholder.
        imageList.setSelectedIndex(0);
    }

    //////////////////////////////////////////////////
    private void importImage(File aFile) {
        // Both streams are closed on every path, a failed read or write included.
        try (FileInputStream fis = new FileInputStream(aFile)) {
            // The copy keeps the source file's name inside the images folder.
            File f = new File(booklet.getImagesDir()+File.separator+aFile.getName());
            if (f.exists()) {
                int answer = JOptionPane.showConfirmDialog(this,"Image \""+f.getName()+"\" already exist. Owerwrire?","Prompt",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
                // The prompt offers OK and Cancel; OK returns the same value as YES_OPTION, so it
                // counts as consent.
                if (answer != JOptionPane.YES_OPTION) {
                    fis.close();
                    return;
                }
                // An image chosen from the image folder itself is already in place; opening it for
                // writing would empty it.
                if (f.getCanonicalFile().equals(aFile.getCanonicalFile())) {
                    return;
                }
            }
            try (FileOutputStream fos = new FileOutputStream(f)) {
                byte[] buffer = new byte[4096];
                int readed = 0;
                // Copies in 4096-byte blocks until read returns -1 at end of file; a shorter read
                // writes only the bytes it got.
                while ((readed=fis.read(buffer))>=0) {
                    fos.write(buffer,0,readed);
                }
                fis.close();
                fos.close();
            }

        } catch(FileNotFoundException fnf) {
            // Failures are reported to the user and the method returns normally, so the caller
            // still reloads the list.
            JOptionPane.showMessageDialog(this,"File not found.","Error",JOptionPane.ERROR_MESSAGE);
        } catch(IOException ioe) {
            JOptionPane.showMessageDialog(this,"Error disk operation.","Error",JOptionPane.ERROR_MESSAGE);
        }
    }

    //////////////////////////////////////////////////
    public static String chooseImage(Component anParent,Booklet aBooklet,String anInitialValue) {
        ImageChooserDialog dialog;
        // The owner is the nearest enclosing frame or dialog of the given component, so the
        // chooser can be opened from inside either.
        Window w = windowOf(anParent);
        if (w instanceof Frame) {
             dialog = new ImageChooserDialog((JFrame)w,aBooklet,anInitialValue,true);
        } else {
            dialog = new ImageChooserDialog((JDialog)w,aBooklet,anInitialValue,true);
        }

        // The modal show blocks until OK, Cancel or the window is closed; the fields stay readable
        // after dispose.
        dialog.show();        
        dialog.dispose();

        String res = dialog.selectedName;
        // No selection and the placeholder both mean no image and become the empty string.
        if (res == null || res == "<empty image>") res = "";

        // Only OK returns the new choice. With the initial value "a.png" and the placeholder
        // selected, OK gives "" and Cancel gives "a.png".
        return dialog.confirmed?res:anInitialValue;
        
    }

    //////////////////////////////////////////////////
    public static void browseImages(Component anParent,Booklet aBooklet) {
         ImageChooserDialog dialog;
        Window w = windowOf(anParent);
        if (w instanceof Frame) {
             // Management mode has no initial value and no result.
             dialog = new ImageChooserDialog((JFrame)w,aBooklet,null,false);
        } else {
            dialog = new ImageChooserDialog((JDialog)w,aBooklet,null,false);
        }

        dialog.show();        
        dialog.dispose();
    }

    //////////////////////////////////////////////////
    public static Window windowOf(Component anChild) {
        // Walks up the parent chain; a frame or dialog passed in is its own answer.
        if (anChild instanceof JFrame || anChild instanceof JDialog) return (Window)anChild;
        return windowOf(anChild.getParent());
    }

    //////////////////////////////////////////////////
     public void actionPerformed(ActionEvent e) {
        // Each toolbar button carries its own command, and this method dispatches on it.
        if (e.getActionCommand()== "reload") {
            reloadImages();
        } else if (e.getActionCommand()== "add") {
            JFileChooser openFile = new JFileChooser();
            openFile.setFileFilter(new AddImageFileFilter());
            openFile.setAcceptAllFileFilterUsed(false);
            openFile.setMultiSelectionEnabled(false);
            if (openFile.showDialog(this,"Add image") == JFileChooser.APPROVE_OPTION) {
                // The list is reloaded after any approved choice, whether or not the copy went
                // ahead.
                importImage(openFile.getSelectedFile());
                reloadImages();
            }
        } else if (e.getActionCommand()== "del") {
            // selectedImage is null for the placeholder, so there is then nothing to delete.
            if (selectedImage != null) {
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this,"Delete image \""+selectedName+"\"","Prompt",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE)) {
                    new File(booklet.getImagesDir()+File.separator+selectedName).delete();
                    reloadImages();
                }
            }
        } else if (e.getActionCommand()== "rename") {
            if (selectedImage != null) {
                JOptionPane op = new JOptionPane("Name",JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                op.setWantsInput(true);
                // The name is split at its last dot so only the base is edited: "logo.old.png"
                // offers "logo.old" and keeps "png".
                int dotpos = selectedName.lastIndexOf('.');
                String filename = dotpos<0?selectedName:selectedName.substring(0,dotpos);
                String extension = dotpos<0?"":selectedName.substring(dotpos+1);
                op.setInitialSelectionValue(filename);
                JDialog dlg = op.createDialog(this,"Edit string");
                dlg.show();
                dlg.dispose();
                // closing the dialog leaves no Integer value
                if (op.getValue() instanceof Integer && ((Integer)op.getValue()).intValue() == JOptionPane.YES_OPTION) {
                    String newName = (String)op.getInputValue();
                    // The extension is added back only to a non-empty name, so entering "icon" for
                    // "logo.png" renames it to "icon.png".
                    if (newName.length() > 0) newName = newName + '.' + extension;
                    // renameTo reports failure by returning false; the list is then left as it
                    // was.
                    if (!new File(booklet.getImagesDir()+File.separator+selectedName).renameTo(new File(booklet.getImagesDir()+File.separator+newName))) {
                        JOptionPane.showMessageDialog(this,"Can't rename file.","Error",JOptionPane.ERROR_MESSAGE);
                    } else {
                        reloadImages();
                    }
                }
            }
        }
    }
}
