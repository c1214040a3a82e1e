/*
 * A borderless window shows a splash image centred on the screen and closes on a mouse press or
 * after 3000 ms. A named background thread sleeps for the pause, then closes the window on the
 * event dispatch thread through invokeAndWait.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow
{
	public SplashScreen()
	{
		JLabel image = new JLabel(ButtonFactory.loadIcon("splash")); // NOI18N
		getContentPane().add(image, BorderLayout.CENTER);
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension splash = image.getPreferredSize();
		// Centres the image. For example, on a 1920-pixel-wide screen a 400-pixel-wide image
		// starts at x = 960 - 200 = 760.
		setLocation(screen.width / 2 - splash.width / 2,
				screen.height / 2 - splash.height / 2);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				setVisible(false);
				dispose();
			}
		});

		// Event invoke thread
		final int pause = 3000;
		final Runnable closer = new Runnable()
		{
			public void run()
			{
				setVisible(false);
				dispose();
			}
		}; // closer

		Runnable waitRunner = new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(pause);
					SwingUtilities.invokeAndWait(closer);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}; // waitRunner
		// The window is shown before the timer thread starts, so the pause counts from when it
		// appears.
		setVisible(true);
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}
}
