/*
 * Modal log window for a generation task. runTask starts the task on its own thread, then blocks
 * in show() until the dialog is hidden. The task reports through info, progress, step and finish.
 * finish colours the status line, enables OK, disables Cancel and records the outcome. If the
 * dialog is hidden before finish has run, for example by Cancel, runTask interrupts the worker. It
 * returns the stored outcome, which is false unless finish set it to true.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ValidationDialog extends BaseDialog implements LogOutput, ActionListener, WindowListener
{
	/**
	 * Default progress maximum; progress replaces it.
	 */
	private int maxSteps = 10;
	private int currentStep;
	private JTextArea logArea;
	private JProgressBar progressBar;
	private JButton okButton;
	private JButton cancelButton;
	private boolean succeeded = false;
	private boolean finished = true;

	private JTextField statusField;

	public ValidationDialog(JFrame parent)
	{
		super(parent, "Generator logs", true);
		currentStep = 0;
		JPanel contentArea = new JPanel(new BorderLayout());
		setContentPane(contentArea);

		logArea = new JTextArea(20, 64);
		logArea.setEditable(false);
		logArea.setLineWrap(true);
		contentArea.add(new JScrollPane(logArea), BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		contentArea.add(bottomPanel, BorderLayout.PAGE_END);
		statusField = new JTextField();
		statusField.setEditable(false);
		statusField.setFocusable(false);
		statusField.setText("Progress...");
		statusField.setHorizontalAlignment(SwingConstants.CENTER);
		bottomPanel.add(statusField, BorderLayout.PAGE_START);

		JPanel panel = new JPanel(new FlowLayout());
		bottomPanel.add(panel, BorderLayout.PAGE_END);
		// The bar runs from 0 to maxSteps (10) until progress sets another maximum.
		progressBar = new JProgressBar(0, maxSteps);
		panel.add(progressBar);
		okButton = new JButton("OK"); // I18N
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(false);
		panel.add(okButton);
		cancelButton = new JButton("Cancel"); // I18N
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		panel.add(cancelButton);

		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e)
	{
		String actionCommand = e.getActionCommand();
		if (actionCommand == "OK")    // I18N
		{
			setVisible(false);
		}
		else if (actionCommand == "CANCEL")
		{
			setVisible(false);
		}
	}

	public Thread worker = null;

	/**
	 * Starts the task, blocks while the dialog is shown and returns whether finish reported
	 * success.
	 */
	public boolean runTask(Runnable task)
	{
		worker = new Thread(task);
		worker.start();
		finished = false;
		// The dialog is modal, so this call returns only after OK, Cancel or windowClosing hides
		// it.
		show();
		// finish() may clear worker at any moment, so it is read once.
		Thread running = worker;
		// The worker is interrupted only when the dialog was hidden before finish had run.
		if (!finished && running != null)
			running.interrupt();
		return succeeded;
	}

	public void info(String text)
	{
		logArea.append(text);
		logArea.append("\n");
	}

	/**
	 * Each call moves the bar one step. For example, after progress(4), four calls fill it.
	 */
	public void step()
	{
		++currentStep;
		progressBar.setValue(currentStep);
	}

	public void progress(int max)
	{
		progressBar.setMaximum(max);
	}

	public void finish(boolean succeeded, String message)
	{
		if (succeeded)
		{    // I18N
			statusField.setBackground(Color.GREEN);
			statusField.setText("BOOKlet was successfully generated " + message);
		}
		else
		{ // I18N
			statusField.setBackground(Color.RED);
			statusField.setText("Failure during midlet generation " + message);
		}
		// Marks the task as done before clearing worker, so runTask will not interrupt a finished
		// task.
		finished = true;
		okButton.setEnabled(true);
		cancelButton.setEnabled(false);
		worker = null;
		this.succeeded = succeeded;
	}

	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * Hiding the dialog here returns control to the show() call in runTask.
	 */
	public void windowClosing(WindowEvent e)
	{
		hide();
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
}
