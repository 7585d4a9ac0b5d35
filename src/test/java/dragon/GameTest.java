/*
 * view sets Game's statics as the constructor would, but without a canvas: a 176x200 view at
 * scroll 0. count tallies the live pool entries of one kind. The test checks that spawn reuses
 * done slots and drops spawns when the pool is full.
 */
package dragon;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameTest
{
	// a 176x200 view over an empty pool and a fresh round at level 0
	static void view()
	{
		Game.screenWidth = Game.scrollRight = 176;
		Game.screenHeight = Game.scrollBottom = 200;
		Game.limits = new int[]
		{
				176, 200
		};
		// The statics outlive each test, so a new empty pool of the same size clears enemies left
		// by earlier tests.
		Game.pool = new Enemy[Game.pool.length];
		Game.newRound(0);
	}

	static int count(int kind)
	{
		int n = 0;
		for (int i = 0; i < Game.pool.length; i++)
		{
			if (Game.pool[i] != null && !Game.pool[i].isDone() && Game.pool[i].kind == kind)
			{
				n++;
			}
		}
		return n;
	}

	@Test
	public void poolReusesDoneSlotsAndDropsWhenFull()
	{
		view();
		for (int i = 0; i < Game.pool.length; i++)
		{
			// 48 spawns, one per slot, leave no free slot.
			Game.spawn(Enemy.KIND_GO, Actor.NO_TEAM, Actor.DIR_DOWN, 0, Actor.SENTINEL, i, 100);
		}
		Enemy first = Game.pool[0];
		Game.spawn(Enemy.KIND_SPARK, Actor.NO_TEAM, Actor.DIR_DOWN, 0, Actor.SENTINEL, 50, 100);
		assertEquals(0, count(Enemy.KIND_SPARK));

		// After trigger the KIND_GO is done, so slot 0, the lowest free one, gets the spark.
		first.trigger();
		Game.spawn(Enemy.KIND_SPARK, Actor.NO_TEAM, Actor.DIR_DOWN, 0, Actor.SENTINEL, 50, 100);
		assertSame(first, Game.pool[0]);
		assertEquals(Enemy.KIND_SPARK, first.kind);
	}
}
