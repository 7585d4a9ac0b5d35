/*
 * A dragon keeps hit points and a reload countdown, and each Game update calls update with the
 * held keys and later paint. The player, team 0, is steered through a 3x3 key table and fires
 * while FIRE is held. Opponents always move on their heading and turn back at the side walls. When
 * hit brings the points to zero or below, an explosion is spawned into Game's shared pool, and
 * from then on update and paint do nothing.
 */
package dragon;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// dragon: the player (team 0) or one of its opponents (team 1), drawn as a box in its team's colour
public class Dragon
		extends Actor
{
	// box size: there is no sprite sheet for dragons
	private final static byte SIZE = 16;
	// pixels moved per update, player and opponent
	private final static byte[] SPEED =
	{ 8,4 };
	// updates between volleys, player and opponent
	private final static byte[] RELOAD =
	{ 4,20 };
	// held arrows to direction, rows up, neither, down by columns left, neither, right (-1 = none)
	private final static byte[] KEY_DIRS =
	{ DIR_UP_LEFT,DIR_UP,DIR_UP_RIGHT,DIR_LEFT,-1,DIR_RIGHT,DIR_DOWN_LEFT,DIR_DOWN,DIR_DOWN_RIGHT };
	/**
	 * Starts at 1000; isAlive is true while it stays above 0, and the tests read it directly.
	 */
	short hp;
	/**
	 * Updates left before the next volley. It starts at 0, so the first update that may fire does
	 * fire.
	 */
	private byte reload;

	Dragon(int teamId, int startDir, int startX, int startY)
	{
		// Game.level is read here, so newRound must set the level before building dragons.
		init(KIND_A, (byte) teamId, startDir, Game.level, SENTINEL, startX, startY);
		hp = 1000;
	}

	boolean isAlive()
	{
		return hp > 0;
	}

	// take damage off the hit points; a dragon brought down leaves an explosion where it was
	void hit(int damage)
	{
		hp -= damage;
		if (hp <= 0)
		{
			Game.spawn(Enemy.KIND_EXPLOSION, NO_TEAM, direction, level, SENTINEL, x, y);
		}
	}

	// the player moves while an arrow is held and fires while FIRE is; opponents fly between the
	// side walls and fire about once a second
	void update(int keys)
	{
		if (!isAlive())
		{
			return;
		}
		int speed = SPEED[team];
		if (team == 0)
		{
			// The row offset (0, 3 or 6) plus the column (0 to 2) indexes KEY_DIRS. Up wins over
			// down and left over right. For example, UP and LEFT give 0 + 0, which is DIR_UP_LEFT.
			// No arrows give index 4, which is -1, so the player stays put and keeps its heading.
			int row = (keys & GameCanvas.UP_PRESSED) != 0 ? 0 : (keys & GameCanvas.DOWN_PRESSED) != 0 ? 6 : 3;
			int col = (keys & GameCanvas.LEFT_PRESSED) != 0 ? 0 : (keys & GameCanvas.RIGHT_PRESSED) != 0 ? 2 : 1;
			if (KEY_DIRS[row + col] < 0)
			{
				speed = 0;
			}
			else
			{
				setDirection(KEY_DIRS[row + col]);
			}
		}
		// In DragonTest, one update with UP and LEFT takes the player from (88, 200) to (82, 194).
		// Held LEFT stops it at x 8.
		int[] pos = tryMove(xStep(speed), yStep(speed));
		x = pos[0];
		y = pos[1];
		// Edges are used here, not the centre, so the box turns as soon as a side touches a wall.
		if (team != 0 && (left() <= 0 || right() >= Game.limits[0]))
		{
			// turn back at the side walls
			direction ^= DIR_RIGHT;
		}
		// Firing is checked only on an update that finds the countdown already at 0. So volleys
		// come every RELOAD + 1 updates: 5 for the player and 21 for opponents, about once a
		// second at 20 updates a second.
		if (reload > 0)
		{
			reload--;
		}
		else
		if (team != 0 || (keys & GameCanvas.FIRE_PRESSED) != 0)
		{
			reload = RELOAD[team];
			if (team == 0)
			{
				// two upward shots side by side from the top centre
				firePattern(new int[]
				{
						x, top()
				}, 0, 6, DIR_UP, 10, SENTINEL, level);
			}
			else
			{
				// three ways down, zigzagging through CYCLE_TABLE[5]
				firePattern(new int[]
				{
						x, y
				}, 3, KIND_A, DIR_DOWN, 10, 5, level);
			}
		}
	}

	void paint(Graphics g)
	{
		if (isAlive())
		{
			g.setColor(team == 0 ? 0x00ff00 : 0xff0000);
			// Edges are world coordinates; subtracting the scroll gives view coordinates.
			g.fillRect(left() - Game.scrollX, top() - Game.scrollY, SIZE, SIZE);
		}
	}

	void setDirection(int n)
	{
		direction = (byte) n;
	}

	/**
	 * Frame and sprite sizes are all the same box, because nothing is cut from a sheet.
	 */
	byte frameWidth()
	{
		return SIZE;
	}

	byte frameHeight()
	{
		return SIZE;
	}

	byte spriteWidth()
	{
		return SIZE;
	}

	byte spriteHeight()
	{
		return SIZE;
	}
}
