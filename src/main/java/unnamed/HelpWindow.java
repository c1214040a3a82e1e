/*
 * Shows HTML help pages in one shared, lazily created frame with Index, Back and Forward buttons.
 * showHelp resolves a path against the help directory and passes it to loadUrl, which link clicks
 * and button presses also use. loadUrl skips reloading the page already shown, appends new pages
 * to a history capped at HISTORY_SIZE, and refreshes the buttons. The history is emptied when the
 * window is created and whenever it is reopened after being hidden, so Back only reaches pages
 * from the current showing.
 */
package unnamed;

import appmgr.AppManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Hilfefenster.
 */
public class HelpWindow extends JFrame
           implements HyperlinkListener, ActionListener
{
    private JButton backButton;
    private JButton forwardButton;

    /**
     * Visited URLs in order. historyIndex points at the shown one and is -1 while the list is
     * empty.
     */
    private Vector history;           // of URL
    private int historyIndex;
    private static final int HISTORY_SIZE = 20;

    private JEditorPane editorPane;

    /**
     * Only a single frame is displayed at a time.
     */
    private static HelpWindow instance = null;

    private HelpWindow()
    {
        super("Help");

        JPanel mainPanel = new JPanel(new BorderLayout());

        JToolBar toolBar = new JToolBar();

        // Navigation
        // Home
        toolBar.add(ButtonFactory.createHomeButton("Index", this));
        // Prev
        backButton = ButtonFactory.createPrevButton("Back", this);
        toolBar.add(backButton);
        // Next
        forwardButton = ButtonFactory.createNextButton("Forward", this);
        toolBar.add(forwardButton);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        mainPanel.add(toolBar, BorderLayout.NORTH);

        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        JScrollPane scrollPane = new JScrollPane(editorPane);
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        setContentPane(mainPanel);
        // Closing only hides the frame, so the single instance is reused; showHelp notices the
        // hidden state and clears the history.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        pack();
        setSize(600, 500);

        history = new Vector(HISTORY_SIZE);
    }

    /**
     * Show the given help page, relative to the help directory,
     * in the single help window.
     */
    public static void showHelp(String path)
    {
        // Create the single instance on first use.
        if (instance == null) {
            instance = new HelpWindow();
            // Sets historyIndex to -1. Left at its default of 0, the first loadUrl would call
            // setSize(1), inserting a null slot before the first page.
            instance.clearHistory();
        }
        if (!instance.isVisible()) {
            instance.setVisible(true);
            // A window reopened after being hidden starts with fresh navigation.
            instance.clearHistory();
        }

        // Load the object associated with the url.
        File file = new File(AppManager.getHelpPath()
                             + File.separatorChar + path);
        // The URL is "file:" plus the absolute path. A MalformedURLException is only printed, and
        // the previous page stays shown.
        String urlName = "file:" + file.getAbsolutePath();
        try {
            URL url = new URL(urlName);
            instance.loadUrl(url, true);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        instance.requestFocus();
    }

    /**
     * Die History leeren.
     */
    private void clearHistory()
    {
        history.removeAllElements();
        historyIndex = -1;
    }

    /**
     * Update the navigation controls state.
     */
    public void updateButtons()
    {
        backButton.setEnabled(historyIndex > 0);
        // With an empty history, -1 equals size-1 (-1), so Forward is disabled. Otherwise it is
        // enabled whenever the shown entry is not the last one.
        forwardButton.setEnabled(historyIndex != history.size() - 1);
    }

    /**
     * Seite laden, sofern sie nicht schon angezeigt wird, und sie
     * auf Wunsch in die History aufnehmen.
     */
    private void loadUrl(URL url, boolean setHistory)
    {
        URL current = editorPane.getPage();
        // historyIndex < 0 forces a load right after the history was cleared, even if the pane
        // still shows the same URL.
        if (historyIndex < 0 || current == null || !current.equals(url)) {
            try {
                editorPane.setPage(url);
                if (setHistory) {
                    // Cuts off forward entries past the current page before appending. For
                    // example, index 2 in a list of 5 keeps 3 entries, and the new page becomes
                    // the fourth.
                    history.setSize(historyIndex + 1);
                    history.add(url);
                    if (history.size() > HISTORY_SIZE) {
                        // Drops the oldest entry once the list exceeds 20, so the new page stays
                        // at the last position.
                        history.remove(0);
                    }
                    historyIndex = history.size() - 1;
                }
            } catch (IOException ex) {
                // When a load fails, neither the pane nor the history changes, but the buttons are
                // still refreshed below.
                ex.printStackTrace();
            }
        }
        updateButtons();
    }

    /**
     * Neue Seite laden.
     */
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Cursor cursor = editorPane.getCursor();
            Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            // The wait cursor is shown while setPage runs, and the previous cursor is restored
            // afterwards.
            editorPane.setCursor(waitCursor);
            loadUrl(event.getURL(), true);
            editorPane.setCursor(cursor);
        }
    }

    /**
     * Event-Handler.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand() == "prev") {
            // Moves through the existing history without adding to it. The index is kept in range
            // only by the buttons' enabled state.
            historyIndex--;
            loadUrl((URL)history.get(historyIndex), false);
        } else if (event.getActionCommand() == "next") {
            historyIndex++;
            loadUrl((URL)history.get(historyIndex), false);
        } else if (event.getActionCommand() == "home") {
            // Home goes through showHelp, so the index page is added to the history like any new
            // page.
            showHelp("index.htm");
        }
    }
}
