/*
 * Checks Enemy.update movement on its own, using one Enemy re-initialised for each case over
 * GameTest's view.
 */
package dragon;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class EnemyTest
{
	Enemy e = new Enemy();

	@Before
	public void setUp()
	{
		GameTest.view();
	}

	@Test
	public void wandererTurnsOnceItsLeftEdgeReachesTheView()
	{
		// heading left, its centre still inside the view and its left edge past it
		e.init(Enemy.KIND_GO, Actor.NO_TEAM, Actor.DIR_LEFT, 0, Actor.SENTINEL, 5, 100);
		e.update();
		e.update();
		assertTrue("turned to " + e.direction, e.direction >= 6 && e.direction <= 10);
	}

	@Test
	public void enemyBelowTheViewHeadingDownSidewaysIsRemoved()
	{
		// y 230 is below the view's bottom at 200. Both sideways-down headings must mark the enemy
		// done after one update.
		e.init(Actor.KIND_A, (byte) 1, Actor.DIR_DOWN_RIGHT, 0, Actor.SENTINEL, 88, 230);
		e.update();
		assertTrue(e.isDone());
		e.init(Actor.KIND_A, (byte) 1, Actor.DIR_DOWN_LEFT, 0, Actor.SENTINEL, 88, 230);
		e.update();
		assertTrue(e.isDone());
	}

	@Test
	public void diagonalShotPassingAnOpponentOnItsRowFliesOn()
	{
		// the player's shot heading up-left from 12 right of an opponent's bottom centre
		Dragon opponent = Game.actors[1];
		e.init(6, (byte) 0, Actor.DIR_UP_LEFT, 0, Actor.SENTINEL, opponent.x + 12, opponent.y);
		e.update();
		e.update();
		// Starting 12 right of the opponent, the shot ends 11 left of it, so it crossed the
		// opponent's column without a hit.
		assertEquals(opponent.x - 11, e.x);
		assertEquals(1000, opponent.hp);
	}
}
