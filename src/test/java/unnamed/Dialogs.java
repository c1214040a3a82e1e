package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Runs an action and answers each modal dialog it opens, so that no test is left waiting: an
 * option pane gets the given answer, a file chooser a File answer, any other dialog is closed.
 * Returns what each dialog showed: the message of an option pane, the title of a file chooser, or
 * the title, label texts and list entries of another dialog.
 */
class Dialogs
{
	interface Action
	{
		void run() throws Exception;
	}

	static List<String> answering(final Object answer, Action action) throws Exception
	{
		// Synchronized because entries are added on the event thread while the test thread holds
		// the list.
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		// A dialog is answered the second time it is seen showing, once its own start-up events
		// have run (an option pane resets its value when it is shown).
		final Set<Window> showing = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
		final Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
		// Set by the test thread to stop the poller.
		final boolean[] done = { false };
		Thread poller = new Thread()
		{
			public void run()
			{
				while (!done[0])
				{
					for (final Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && !showing.add(w) && handled.add(w))
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									close((Dialog) w, answer, seen);
								}
							});
					try
					{
						Thread.sleep(20);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		poller.start();
		try
		{
			action.run();
		}
		finally
		{
			done[0] = true;
			// The join ensures no close is queued after the action returns. Closes already queued
			// may still run.
			poller.join();
		}
		return seen;
	}

	private static void close(Dialog d, Object answer, List<String> seen)
	{
		// A File answer is chosen in a file chooser, and is OK to an option pane.
		JFileChooser chooser = Fixtures.find(d, JFileChooser.class, 0);
		if (chooser != null && answer instanceof File)
		{
			seen.add(d.getTitle());
			chooser.setSelectedFile((File) answer);
			chooser.approveSelection();
			return;
		}
		JOptionPane pane = Fixtures.find(d, JOptionPane.class, 0);
		if (pane != null)
		{
			seen.add(String.valueOf(pane.getMessage()));
			// A File answer counts as OK to an option pane. Any other answer, null included,
			// becomes the pane's value.
			pane.setValue(answer instanceof File ? JOptionPane.OK_OPTION : answer);
			return;
		}
		StringBuilder text = new StringBuilder(String.valueOf(d.getTitle()));
		texts(d, text);
		seen.add(text.toString());
		// Hiding a modal dialog lets its setVisible(true) call return.
		d.setVisible(false);
	}

	private static void texts(Container c, StringBuilder text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JLabel && ((JLabel) child).getText() != null)
				text.append('|').append(((JLabel) child).getText());
			// A list's entries come from its model, so its own child components are not searched.
			if (child instanceof JList)
			{
				ListModel model = ((JList) child).getModel();
				for (int i = 0; i < model.getSize(); i++)
					text.append('|').append(model.getElementAt(i));
			}
			else if (child instanceof Container)
				texts((Container) child, text);
		}
	}
}
