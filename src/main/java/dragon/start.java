/*
 * MIDlet entry point: the constructor builds the Game and puts it on the display, and the static
 * exit calls destroyApp, which notifies the platform that the application has ended.
 */
package dragon;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class start
		extends MIDlet
{
	// main game instance
	private Game game;
	private static start instance;

	public start()
	{
		// store reference for exit() access
		instance = this;
		game = new Game();

		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp()
	{
	}

	protected void startApp() throws MIDletStateChangeException
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		this.notifyDestroyed();
	}

	static void exit()
	{
		// Depends on the constructor having run; until then instance is null.
		instance.destroyApp(true);
	}

}
