/*
 * Checks that a move clamped at a wall keeps its diagonal heading: the other axis is moved only as
 * far as the clamped one was.
 */
package dragon;

import static org.junit.Assert.*;

import org.junit.Test;

public class ActorTest
{
	@Test
	public void clampedMoveStaysOnTheHeading()
	{
		GameTest.view();
		// x clamped at the left wall heading up-left: y is derived from x
		Dragon d = new Dragon(0, Actor.DIR_UP_LEFT, 10, 100);
		// x stops at 8 after 2 pixels, so y also rises just 2, from 100 to 98.
		assertArrayEquals(new int[] { 8, 98 }, d.tryMove(d.xStep(8), d.yStep(8)));
		// y clamped at the top heading up-right: x is derived from y
		d = new Dragon(0, Actor.DIR_UP_RIGHT, 100, 20);
		// y stops at 16 after 4 pixels, so x moves just 4, from 100 to 104.
		assertArrayEquals(new int[] { 104, 16 }, d.tryMove(d.xStep(8), d.yStep(8)));
	}
}
