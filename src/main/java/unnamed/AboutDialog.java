/*
 * Builds a modal, fixed-size information dialog with an icon, a text block that carries the
 * version and build number read from a properties resource, a line of current heap figures, and an
 * OK button. The constructor is private, so showAbout is the only way in: it builds the dialog,
 * blocks in show until the dialog is hidden, then disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends BaseDialog {
    	//////////////////////////////////////////////////        
    private AboutDialog(JFrame aParent) throws HeadlessException {
            super(aParent,"About");

            JPanel body = new JPanel(new BorderLayout());
            setContentPane(body);

            JPanel header = new JPanel();
            header.setBorder(BorderFactory.createEtchedBorder());
            body.add(header,BorderLayout.NORTH);
            header.add(new JLabel(ButtonFactory.loadIcon("logoicon")));
            String build = "unknown";
            String creator_version = "unknown";
            // A missing resource gives a null stream, so load throws; the catch prints the trace
            // and both values stay "unknown".
            try (InputStream in = getClass().getResourceAsStream("/mbc.properties")) {
                Properties properties = new Properties();
                properties.load(in);
                creator_version = properties.getProperty("creator.vesrion");
                build = properties.getProperty("build.number");

           } catch(Exception e) {
               e.printStackTrace();
           }
            String ab="<html><body><table><tr><td>Mobile BOOKlet Creator v"+creator_version+" (build "+build+")</td></tr><tr><td>(C) Sample Studio. 2004</td></tr><tr><td>http://www.samplestudio.example/mbc/ru</td></tr><tr><td>e-mail: mbc@samplestudio.example</td></tr></table></body></html>";

            header.add(new JLabel(ab));

            JPanel footer = new JPanel(new GridLayout(0,1));
            body.add(footer,BorderLayout.CENTER);
            Runtime r = Runtime.getRuntime();
            // The heap is sampled once, when the dialog is built, and shown in whole kilobytes by
            // integer division, so 1572864 bytes becomes 1536Kb.
            footer.add(new JLabel("Memory: "+r.totalMemory()/1024+"Kb total, "+r.freeMemory()/1024+"Kb free",JLabel.CENTER));

            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            body.add(buttonsPanel,BorderLayout.SOUTH);
            buttonsPanel.add(new JButton(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    // Hiding ends the blocking show call in showAbout, which then disposes the
                    // dialog.
                    hide();
                }
            }));

            pack();
            setModal(true);
            setResizable(false);
            setLocationRelativeTo(aParent);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

     	}

     	//////////////////////////////////////////////////        
     	public static void showAbout(JFrame anParent) {
            AboutDialog dialog = new AboutDialog(anParent);
            dialog.show();
            dialog.dispose();
     	}
}
