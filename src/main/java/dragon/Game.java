/*
 * A canvas holds, in statics, everything the game shares: screen and world size, the view, the
 * dragons, a fixed pool of enemies, and the round's level. The constructor sizes the world to the
 * canvas, starts round 0, loads the enemy sheet and starts the loop thread. Each pass of run calls
 * update and then paints the pool, then the dragons, and flushes. update moves the pool and checks
 * its contact with the player, moves the dragons, spawns wanderers and restarts or advances
 * rounds. Because the state is static, the tests set it up and call update without any canvas.
 */
package dragon;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// game canvas: holds the world, the enemy pool and the dragons, and runs the loop
public class Game
		extends GameCanvas
		implements Runnable, CommandListener
{
	// canvas size
	static int screenWidth;
	static int screenHeight;
	// world width and height: the world is the screen
	static int[] limits;
	// view's top-left corner in the world, and its right and bottom edges
	static int scrollX;
	static int scrollY;
	static int scrollRight;
	static int scrollBottom;
	// the player (team 0) first, then its two opponents (team 1)
	static Dragon[] actors;
	/**
	 * update and run visit actors through the first activeCount entries here, so the player goes
	 * first.
	 */
	static byte activeCount = 3;
	static byte[] activeIndex =
	{ 0,1,2 };
	// fixed pool of enemies, shots, sparks, explosions and score popups
	static Enemy[] pool = new Enemy[48];
	// level of the round, given to everything spawned in it
	static byte level;
	// updates so far: a new wanderer comes in every 20
	private static int tick;
	/**
	 * Checked once per pass; commandAction clears it from the command thread.
	 */
	private boolean running = true;

	Game()
	{
		// true suppresses key events; keys are read only through getKeyStates in the loop.
		super(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		limits = new int[]
		{
				screenWidth, screenHeight
		};
		// scrollX and scrollY are still 0 here, so the view covers exactly the world.
		scrollRight = scrollX + screenWidth;
		scrollBottom = scrollY + screenHeight;
		// The screen size must be known first, because the dragons are placed from it.
		newRound(0);
		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandListener(this);
		// load the enemies' sprite sheet here: MicroEmulator finds no resource from the loop's
		// thread until the MIDlet has started
		new Enemy();
		// Started last, so the loop never sees half-built state.
		new Thread(this).start();
	}

	// fresh dragons for a round at the given level
	static void newRound(int newLevel)
	{
		level = (byte) newLevel;
		// The player starts at the bottom centre, for example (88, 200) in a 176x200 view, and the
		// opponents start at a third and two thirds across, at y 40. The pool is left as it is, so
		// shots from the last round fly on.
		actors = new Dragon[]
		{
				new Dragon(0, Actor.DIR_UP, screenWidth >> 1, screenHeight),
				new Dragon(1, Actor.DIR_LEFT, screenWidth / 3, 40),
				new Dragon(1, Actor.DIR_RIGHT, screenWidth * 2 / 3, 40)
		};
	}

	// start an enemy in a slot never used or done; when every slot is busy the spawn is dropped
	static void spawn(int kindId, byte teamId, int startDir, int startLevel, int startAnim, int startX, int startY)
	{
		// The scan goes from slot 0, so the lowest free slot is taken. GameTest fills all 48 slots
		// and sees the 49th spawn dropped.
		for (int i = 0; i < pool.length; i++)
		{
			Enemy e = pool[i];
			if (e == null)
			{
				e = pool[i] = new Enemy();
			}
			else
			if (!e.isDone())
			{
				continue;
			}
			// The object in the slot is re-initialised, not replaced, so references to it see the
			// new kind.
			e.init(kindId, teamId, startDir, startLevel, startAnim, startX, startY);
			return;
		}
	}

	// one update: the pool and its contacts with the player, the dragons, wanderers, rounds
	static void update(int keys)
	{
		// This loop checks contact with the player only.
		Dragon player = actors[0];
		for (int i = 0; i < pool.length; i++)
		{
			Enemy e = pool[i];
			if (e != null && !e.isDone())
			{
				e.update();
				// an attacker touching the player hits it and is defeated
				if (e.canAttack() && player.isAlive() && e.collides(new int[]
				{
						e.x, e.y
				}, player))
				{
					player.hit(e.getPower());
					// What trigger leaves depends on the kind. In DragonTest a KIND_THREE stays
					// alive as a popup, while a KIND_GO is gone at once and its slot is free.
					e.trigger();
				}
			}
		}
		// Dragons move after the pool, so shots they fire now first move on the next update.
		for (int i = 0; i < activeCount; i++)
		{
			actors[activeIndex[i]].update(keys);
		}
		// about once a second a wanderer comes in heading down, its bottom at the top of the view
		if (++tick % 20 == 0)
		{
			// The kind is one of the six from KIND_GO up, and x is anywhere across the view.
			spawn(Enemy.KIND_GO + Actor.RANDOM.nextInt(6), Actor.NO_TEAM, Actor.DIR_DOWN, level, Actor.SENTINEL,
					scrollX + Actor.RANDOM.nextInt(screenWidth), scrollY);
		}
		// Player death is checked first, so if everyone falls in one update, play restarts at
		// level 0.
		if (!player.isAlive())
		{
			newRound(0);
		}
		else
		if (!actors[1].isAlive() && !actors[2].isAlive())
		{
			// The level is capped at 3; a win at level 3 starts another round at 3.
			newRound(Math.min(level + 1, 3));
		}
	}

	// the loop, about 20 updates a second
	public void run()
	{
		// The canvas's off-screen buffer, shown only by flushGraphics, so a half-drawn frame is
		// never seen.
		Graphics g = getGraphics();
		while (running)
		{
			update(getKeyStates());
			g.setColor(0);
			// Clearing first, then painting the pool before the dragons, draws the dragons on top.
			g.fillRect(0, 0, screenWidth, screenHeight);
			for (int i = 0; i < pool.length; i++)
			{
				if (pool[i] != null && !pool[i].isDone())
				{
					pool[i].paint(g);
				}
			}
			for (int i = 0; i < activeCount; i++)
			{
				actors[activeIndex[i]].paint(g);
			}
			flushGraphics();
			try
			{
				// The sleep adds to the time the work takes, so updates come a little under 20 a
				// second.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	// Exit, the only command: end the loop and the MIDlet
	public void commandAction(Command c, Displayable d)
	{
		// The loop ends after the pass it is in, so one more update may run.
		running = false;
		start.exit();
	}
}
