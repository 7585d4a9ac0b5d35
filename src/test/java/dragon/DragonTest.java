/*
 * Drives whole Game updates over GameTest's 176x200 view and checks dragons against the shared
 * pool. It covers shots hitting only the other team, wanderers touching the player, the player's
 * firing and movement, and explosions and round changes. setUp gives every test an empty pool and
 * a fresh level-0 round, with the player at (88, 200).
 */
package dragon;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;

public class DragonTest
{
	Dragon player;

	@Before
	public void setUp()
	{
		GameTest.view();
		player = Game.actors[0];
	}

	@Test
	public void shotsHitOnlyTheOtherTeam()
	{
		Dragon left = Game.actors[1];
		Dragon right = Game.actors[2];
		// an upward shot of the player's under an opponent, and two of the opponents' downward
		// shots, one on the other opponent and one on the player
		Game.spawn(6, (byte) 0, Actor.DIR_UP, 0, Actor.SENTINEL, left.x, left.y + 20);
		Game.spawn(Actor.KIND_A, (byte) 1, Actor.DIR_DOWN, 0, Actor.SENTINEL, right.x, right.y);
		Game.spawn(Actor.KIND_A, (byte) 1, Actor.DIR_DOWN, 0, Actor.SENTINEL, player.x, player.y - 10);
		// Two updates let the shots reach their targets.
		Game.update(0);
		Game.update(0);
		// The right opponent is unhurt though a team-1 shot starts on it. The two sparks show one
		// per hit that landed.
		assertEquals(1000 - 30, left.hp);
		assertEquals(1000, right.hp);
		assertEquals(1000 - 55, player.hp);
		assertEquals(2, GameTest.count(Enemy.KIND_SPARK));
	}

	@Test
	public void wandererTouchingThePlayerHitsItAndIsDefeated()
	{
		Game.spawn(Enemy.KIND_THREE, Actor.NO_TEAM, Actor.DIR_DOWN, 0, Actor.SENTINEL, player.x, player.y);
		Game.spawn(Enemy.KIND_GO, Actor.NO_TEAM, Actor.DIR_DOWN, 0, Actor.SENTINEL, player.x, player.y);
		Game.update(0);
		// Both wanderers touch the player in the same update, and their powers add up to 3.
		assertEquals(1000 - 2 - 1, player.hp);
		// kind 10 rises as its score popup, kind 7 is gone
		assertEquals(1, GameTest.count(Enemy.KIND_THREE));
		assertEquals(0, GameTest.count(Enemy.KIND_GO));
		Game.update(0);
		// No more damage on the second update, because both were defeated on the first.
		assertEquals(1000 - 3, player.hp);
	}

	@Test
	public void heldFireSpawnsTwoUpwardShots()
	{
		Game.update(0);
		// With no FIRE held the countdown stays at 0, so the next update with FIRE fires at once.
		assertEquals(0, GameTest.count(6));
		Game.update(GameCanvas.FIRE_PRESSED);
		assertEquals(2, GameTest.count(6));
		// side by side, 10 apart, from the player's top centre
		for (int i = 0; i < Game.pool.length; i++)
		{
			if (Game.pool[i] != null && Game.pool[i].kind == 6)
			{
				// Each shot is 5 from the centre, one on each side.
				assertEquals(5, Math.abs(Game.pool[i].x - player.x));
				assertEquals(player.top(), Game.pool[i].y);
			}
		}
	}

	@Test
	public void heldArrowMovesThePlayerUntilTheWall()
	{
		Game.update(GameCanvas.LEFT_PRESSED | GameCanvas.UP_PRESSED);
		assertEquals(88 - 6, player.x);
		assertEquals(200 - 6, player.y);
		for (int i = 0; i < 30; i++)
		{
			Game.update(GameCanvas.LEFT_PRESSED);
		}
		// 30 steps of 8 would pass the wall. The player stops at 8, and y stays put because LEFT
		// alone gives a level heading.
		assertEquals(8, player.x);
		assertEquals(200 - 6, player.y);
	}

	@Test
	public void downedDragonsExplodeAndTheRoundsFollow()
	{
		Game.actors[1].hit(1000);
		// Left at 1 point, this opponent is still alive, so the round must not advance yet.
		Game.actors[2].hit(999);
		Game.update(0);
		assertEquals(1, GameTest.count(Enemy.KIND_EXPLOSION));
		assertEquals(0, Game.level);
		Game.actors[2].hit(1);
		Game.update(0);
		assertEquals(2, GameTest.count(Enemy.KIND_EXPLOSION));
		assertEquals(1, Game.level);
		// The new round's dragons take the raised level, because newRound sets it before building
		// them.
		assertEquals(1, Game.actors[1].level);
		assertTrue(Game.actors[1].isAlive() && Game.actors[2].isAlive());

		Game.newRound(3);
		Game.actors[1].hit(1000);
		Game.actors[2].hit(1000);
		Game.update(0);
		assertEquals(3, Game.level);

		Game.actors[0].hit(1000);
		Game.update(0);
		assertEquals(0, Game.level);
		assertTrue(Game.actors[0].isAlive());
	}
}
