package dragon;

import java.util.Random;

public abstract class Actor
{
	final static byte SENTINEL = -128;
	final static byte HALF_SPEED = 32;
	final static byte NO_TEAM = -1;
	final static byte DIR_LEFT = 0;
	final static byte DIR_B = 1;
	final static byte DIR_UP_LEFT = 2;
	final static byte MODE_ZERO = 0;
	final static byte MODE_TWO = 2;
	final static byte DIR_UP = 4;
	final static byte DIR_UP_RIGHT = 6;
	final static byte DIR_RIGHT = 8;
	final static byte DIR_DOWN_RIGHT = 10;
	final static byte DIR_DOWN = 12;
	final static byte DIR_DOWN_LEFT = 14;
	final static byte FLAG_NEG = -1;
	final static byte MODE_A = 0;
	final static byte MODE_B = 1;
	final static byte FLAG_NEG_TWO = -1;
	final static byte FLAG_NEG_THREE = -1;
	final static byte KIND_A = 0;
	final static byte KIND_B = 1;
	final static byte KIND_SEVEN = 7;
	final static byte KIND_TWO = 2;
	final static byte STEP_A = 0;
	final static byte STEP_B = 1;
	final static byte STEP_TWO = 2;
	final static byte STEP_THREE = 3;
	final static byte SIDE_A = 0;
	final static byte SIDE_B = 1;
	final static byte[] SPEEDS =
	{ 32,48,64,96,127 };
	final static byte[] SINE_TABLE =
	{ -32,-30,-23,-12,0,12,23,30,32,30,23,12,0,-12,-23,-30 };
	// flat lookup table, rows of 7 entries
	private final static byte[] SHOT_STATS =
	{ 5,4,6,5,2,2,6,-128,-128,-128,-128,-128,-128,3,-128,-128,-128,-128,
	-128,-128,-128,1,1,1,1,1,1,1,4,4,5,4,4,4,4,3,4,0,0,1,0,3,7,10,0,-128,6,0,0,2,
	1,2,1,1,1,1,3,3,4,3,3,3,3,6,6,2,5,0,2,3,8,5,1,2,8,0,0,2,1,2,1,1,1,1 };
	final static byte[][] FIRE_PATTERNS =
	{
		{1,0,2},
		{33,0,2},
		{1,0,3},
		{3,-1,1,0,1,1,1},
		{35,-1,1,0,2,1,1},
		{37,-2,1,-1,2,0,2,1,2,2,1},
		{16,0,1,1,1,2,1,3,1,4,1,5,1,6,1,7,1,8,1,9,1,10,1,11,1,12,1,13,1,14,1,15,1}
	};
	final static byte[][] CYCLE_TABLE =
	{
		{0},
		{0,0,0,8,8,8,8,8,8},
		{4,2,1,0,0,0,15,14,12,12,10,9,8,7,6,4},
		{4,3,2,1,0,0,15,14,13,12,12,11,10,9,8,8,7,6,5,4},
		{4,3,2,0,14,13,12,12,13,14,0,2,3,4},
		{14,14,14,14,14,2,2,2,2,2,2,2,2,14,14,14,14,14},
		{0,0,0,8,8,8}
	};
	final static Random RANDOM = new Random();
	byte kind;
	byte team;
	byte facing;
	byte direction;
	byte level;
	byte animSet;
	int x;
	int y;
	byte state;
	byte frame;
	byte frameIndex;
	byte edgeFlags;

	// compute the two step components for a direction and speed
	int[] stepVector(int dir, int flip, int speed)
	{
		int[] vec = new int[2];
		// SINE_TABLE[2] is -23, so a diagonal component is speed*23/32. Speed 32 gives 23 and
		// speed 127 gives 91.
		int diag = (speed * Math.abs(SINE_TABLE[2])) >> 5;
		if ((dir & 7) == 0)
		{
			// directions 0 and 8: full speed on the second component
			vec[1] = speed;
			vec[0] = 0;
		}
		else
		if ((dir & 3) == 0)
		{
			// directions 4 and 12: full speed on the first component
			vec[1] = 0;
			vec[0] = speed;
		}
		else
		{
			// diagonal directions: sign of the second component depends on the direction zone
			vec[0] = diag;
			// (dir>>1)%5 gives 1 for dir 2, 3 for dir 6, 0 for dir 10 and 2 for dir 14, so only 6
			// and 14 get a negative second component.
			vec[1] = (dir >> 1) % 5 >= 2 ? -diag : diag;
		}
		if (flip == 1)
		{
			if ((dir & 3) == 0)
			{
				// swap vec[0] <-> vec[1] using XOR trick
				vec[0] ^= vec[1];
				vec[1] ^= vec[0];
				vec[0] ^= vec[1];
			}
			else
			{
				vec[1] = -vec[1];
			}
		}
		return vec;
	}

	// identity mapping of the table column
	int passthrough(int i)
	{
		return i;
	}

	// fire a pattern: rows of shots spread along the step vector
	void firePattern(int[] pos, int seq, int cellKind, int dirIn, int speed, int animIn, int levelIn)
	{
		// read flip flag: bit 5 of first byte
		byte flipX = (byte) ((FIRE_PATTERNS[seq][0] >>> 5) & 0x01);
		// read count: low 5 bits of first byte
		byte count = (byte) (FIRE_PATTERNS[seq][0] & 0x1F);
		int ii = 1;
		int[] step = stepVector(dirIn, flipX, speed);
		int[] start = new int[2];
		for (int n = 0; n < count; n++)
		{
			byte dxc = FIRE_PATTERNS[seq][ii++];
			byte dyc = FIRE_PATTERNS[seq][ii++];
			// start position = pos shifted back by (dyc-1)*step/2 to centre the row
			for (byte j = 0; j < 2; j++)
			{
				// With dyc 3 and step 10 the start moves back by 10, so the three cells land at
				// -10, 0 and +10 around pos.
				start[j] = pos[j] - (((dyc - 1) * step[j]) >> 1);
			}
			// Adding 16 keeps the sum non-negative for dxc down to -16 before masking to 0..15.
			// For example, dirIn 0 with dxc -2 gives 14.
			byte cell = (byte) ((dirIn + dxc + 16) & 0x0F);
			if (Enemy.hasSprite(cellKind, cell))
			{
				for (int m = 0; m < dyc; m++)
				{
					Game.spawn(cellKind, team, cell, levelIn, animIn, start[0] + (m * step[0]), start[1] + (m * step[1]));
				}
			}
		}
	}

	void init(int kindId, byte teamId, int startDir, int startLevel, int startAnim, int startX, int startY)
	{
		kind = (byte) kindId;
		team = teamId;
		direction = facing = (byte) startDir;
		level = (byte) startLevel;
		animSet = (byte) startAnim;
		x = startX;
		y = startY;
		state = 0;
		frame = 0;
		frameIndex = 0;
	}

	abstract void setDirection(int n);

	// advance animation: frameIndex into CYCLE_TABLE[animSet], set direction accordingly
	void advanceFrame()
	{
		// The table entry is an offset added to facing. frameIndex wraps at the row length, so row
		// 0 always yields facing itself.
		setDirection((CYCLE_TABLE[animSet][frameIndex] + facing) % 16);
		++frameIndex;
		frameIndex %= CYCLE_TABLE[animSet].length;
	}

	// check if two boxes overlap - returns true if they do
	boolean overlaps(int x1, int y1, int hw1, int hh1, int x2, int y2, int hw2, int hh2)
	{
		// Boxes are anchored at the bottom centre: x spans ±half width and y spans [y-h, y].
		// Strict comparisons mean boxes that only touch do not overlap.
		return x2 + hw2 > x1 - hw1 && y2 - hh2 < y1 && x1 + hw1 > x2 - hw2 && y1 - hh1 < y2;
	}

	// SHOT_STATS lookup - table stored as flat byte array, 7 per row
	// index = kindIdx + ((dirIdx<<2) + twoscore) * 7
	int tableLookup(int kindIdx, int twoscore, int dirIdx)
	{
		// SHOT_STATS holds 84 entries, 12 rows of 7. twoscore 3 with dirIdx 2 selects row 11, so
		// kindIdx 3 reads entry 80.
		int idx = passthrough(kindIdx) + ((dirIdx << 2) + twoscore) * 7;
		return SHOT_STATS[idx];
	}

	// top edge of actor bounding box in world coords
	int top()
	{
		// y is the bottom edge, so the top lies one frame height above it.
		return y - frameHeight();
	}

	// left edge of actor bounding box in world coords
	int left()
	{
		return x - (frameWidth() >> 1);
	}

	// right edge of actor bounding box in world coords
	int right()
	{
		return x + (frameWidth() >> 1);
	}

	boolean isDone()
	{
		// State -1 marks the actor for removal.
		return state == -1;
	}

	abstract byte spriteWidth();

	abstract byte spriteHeight();

	// collision detection with swept-segment fallback
	// checks box overlap at current pos and new pos, then sweeps the old->new segment
	boolean collides(int[] pos, Actor other)
	{
		int ox = other.x;
		int oy = other.y;
		int ohw = other.spriteWidth() >> 1;
		byte ohh = other.spriteHeight();
		int hw = spriteWidth() >> 1;
		byte hh = spriteHeight();

		// box test at current position
		if (overlaps(x, y, hw, hh, ox, oy, ohw, ohh))
		{
			return true;
		}

		// early-exit if the actor has not moved this frame
		if (pos[0] == x && pos[1] == y)
		{
			return false;
		}

		// box test at new position
		if (overlaps(pos[0], pos[1], hw, hh, ox, oy, ohw, ohh))
		{
			return true;
		}
		// dxo/dyo: vector from self to other, dxp/dyp: movement vector
		int dxo = ox - x;
		int dyo = oy - y;
		int dxp = pos[0] - x;
		int dyp = pos[1] - y;

		if (dyp == 0)
		{
			// purely horizontal motion: check if other's Y is within height
			boolean withinY = dyo > 0 ? dyo < ohh : -dyo < hh;
			// The product is non-negative only when the old and new x lie on opposite sides of the
			// other actor's x, or on it, so the move crossed it.
			if (withinY && dxo * (pos[0] - ox) >= 0)
			{
				return true;
			}
		}
		else
		if (dxp == 0)
		{
			// purely vertical motion: check if other's X is within width
			if (Math.abs(dxo) < ohw + hw && dyo * (pos[1] - oy) >= 0)
			{
				return true;
			}
		}
		else
		{
			// diagonal motion: both components nonzero. An other at the same y lies off the line.
			if (dyo != 0 && (pos[0] - ox) * dxo >= 0 && (pos[1] - oy) * dyo >= 0)
			{
				// ratio comparison to check if other lies on the movement line
				if (Math.abs(((dxo << 6) / dyo) - ((dxp << 6) / dyp)) < 32)
				{
					return true;
				}
			}
		}
		return false;
	}

	// attempt to move actor by (dx,dy), clamping to map edges
	// uses sine table to project onto the motion axis when one axis is blocked
	int[] tryMove(int dx, int dy)
	{
		// ok is cleared when x is clamped. y is then derived from x along the heading instead of
		// being clamped on its own.
		int ok = 1;
		int[] pos = new int[]
		{
				x, y
		};

		try
		{
			int halfW = frameWidth() >> 1;
			byte height = frameHeight();

			// x stays within [halfW, limits[0]-halfW]. y stays within [height, limits[1]] because
			// y is the bottom edge.
			if (dx != 0)
			{
				pos[0] += dx;
				if (dx > 0)
				{
					if (pos[0] + halfW > Game.limits[0])
					{
						ok = 0;
						pos[0] = Game.limits[0] - halfW;
					}
				}
				else
				{
					if (pos[0] < halfW)
					{
						ok = 0;
						pos[0] = halfW;
					}
				}
			}

			if (dy != 0)
			{
				pos[1] += dy;
				if (ok != 0)
				{
					if (dy > 0)
					{
						if (pos[1] > Game.limits[1])
						{
							ok = 0;
							pos[1] = Game.limits[1];
						}
					}
					else
					{
						if (pos[1] < height)
						{
							ok = 0;
							pos[1] = height;
						}
					}

					if (ok == 0)
					{
						if (dx != 0)
						{
							// Y was clamped: recompute X along the direction
							pos[0] = x + ((((pos[1] - y) * SINE_TABLE[direction]) / -SINE_TABLE[direction + 4 & 0x0F]));
						}
					}
				}
				else
				{
					// X was clamped: recompute Y along the direction
					pos[1] = y + ((((-SINE_TABLE[direction + 4 & 0x0F] * (pos[0] - x)) / SINE_TABLE[direction])));
				}
			}
		}
		catch (Exception e)
		{
			// After any exception, pos is returned as far as it had been updated.
			System.out.println("mover move err " + e + " spex " + dx + "  spey " + dy + "  dir " + direction);
		}

		return pos;
	}

	// compute per-step pixel displacement using sine/cosine from direction axis
	byte xStep(int speed)
	{
		// SINE_TABLE spans ±32, so >>5 scales by speed/32. At speed 32, direction 2 gives -23 and
		// direction 0 gives -32. direction must be 0..15.
		return (byte) ((speed * SINE_TABLE[direction]) >> 5);
	}

	byte yStep(int speed)
	{
		return (byte) ((-speed * SINE_TABLE[(direction + 4) % 16]) >> 5);
	}

	// update edge flags based on actor position vs scroll/limit box
	void updateEdges()
	{
		int halfW = frameWidth() >> 1;
		int right = x + halfW;
		int left = x - halfW;
		int top = y - frameHeight();
		edgeFlags = 0;

		// Each bit is set when the whole box lies beyond one side of the view: 1 left, 2 above, 4
		// right, 8 below.
		if (right <= Game.scrollX)
		{
			edgeFlags |= 0x01;
		}
		if (y <= Game.scrollY)
		{
			edgeFlags |= 0x02;
		}
		if (left >= Game.scrollRight)
		{
			edgeFlags |= 0x04;
		}
		if (top >= Game.scrollBottom)
		{
			edgeFlags |= 0x08;
		}
	}

	abstract byte frameWidth();

	abstract byte frameHeight();
}
