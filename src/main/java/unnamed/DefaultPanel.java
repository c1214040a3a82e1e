/*
 * An empty border-layout panel whose commit always succeeds and whose refresh does nothing.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DefaultPanel extends JPanel implements Applicable
{
	/**
	 * Creates a new DefaultPanel.
	 */
	public DefaultPanel()
	{
		super(new BorderLayout());
	}

	public boolean commit()
	{
		// With no inputs to check, commit never fails.
		return true;
	}

	public void refresh()
	{
	}
}
