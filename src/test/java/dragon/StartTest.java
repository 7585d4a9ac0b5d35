/*
 * Starts the real MIDlet headless in MicroEmulator and polls the pool for a wanderer that has
 * moved down at least 10. It then checks the state the constructor set, sends Exit, and checks
 * that the wanderer stops moving because the loop has ended.
 */
package dragon;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// the MIDlet in MicroEmulator, in a JVM of its own (pom.xml) so that no other test has loaded the
// sprite sheet without the emulator
public class StartTest
{
	@Test
	public void startRunsTheLoopUntilExit() throws Exception
	{
		// Runs the dragon.start MIDlet with the system class loader; it starts the loop thread and
		// returns.
		Headless.main(new String[]
		{
				"--appclassloader", "system", "dragon.start"
		});
		Enemy wanderer = null;
		// Up to 100 polls of 50 ms, about 5 seconds, stopping early once a wanderer reaches y 10.
		for (int t = 0; t < 100 && (wanderer == null || wanderer.y < 10); t++)
		{
			Thread.sleep(50);
			for (int i = 0; i < Game.pool.length; i++)
			{
				Enemy e = Game.pool[i];
				// The kinds from KIND_GO to KIND_FIVE are the wanderers that update spawns.
				if (e != null && !e.isDone() && e.kind >= Enemy.KIND_GO && e.kind <= Enemy.KIND_FIVE)
				{
					wanderer = e;
				}
			}
		}
		assertTrue(Game.screenWidth > 0 && Game.screenHeight > 0);
		assertArrayEquals(new int[] { Game.screenWidth, Game.screenHeight }, Game.limits);
		assertEquals(0, Game.actors[0].team);
		assertEquals(1, Game.actors[2].team);
		assertNotNull("a wanderer came in", wanderer);
		assertTrue("and moved down", wanderer.y >= 10);

		// The displayable shown is the Game canvas that the MIDlet created.
		Game game = (Game) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		game.commandAction(new Command("Exit", Command.EXIT, 1), game);
		// The first wait lets the last pass finish. The two readings 200 ms apart span about four
		// passes of a running loop, so equal values mean no update ran.
		Thread.sleep(200);
		int y = wanderer.y;
		Thread.sleep(200);
		assertEquals("the loop has ended", y, wanderer.y);
	}
}
