package dragon;

import javax.microedition.lcdui.Graphics;

// enemy actor: movement, targeting and score popups
public class Enemy
		extends Actor
{
	// AI state constants
	private final static byte ANIM_MASK = 15;
	private final static byte STATE_IDLE = 0;
	private final static byte STATE_WALK = 1;
	private final static byte STATE_POPUP = 2;
	private final static byte STATE_HURT = 3;
	private final static byte STATE_FALL = 4;
	private final static byte STATE_DIE = 5;
	private final static byte STATE_STUN = 6;
	public final static byte KIND_GO = 7;
	public final static byte KIND_ONE = 8;
	public final static byte KIND_TWO2 = 9;
	public final static byte KIND_THREE = 10;
	public final static byte KIND_FOUR = 11;
	final static byte KIND_FIVE = 12;
	final static byte KIND_SPARK = 13;
	final static byte KIND_EXPLOSION = 14;
	private final static byte FLAG_ONE = 1;
	public final static byte FLAG_TWO = 2;
	final static byte FIRST_FRAME = 0;
	final static byte DIR_ONE = 1;
	final static byte DIR_TWO = 2;
	final static byte DIR_THREE = 3;
	final static byte DIR_FOUR = 4;

	// limit on random direction changes per kind (-1 = unlimited)
	private final static byte[] TURN_LIMITS =
	{ -1,-1,-1,-1,-1,-1,-1,120,120,120,120,120,120,-1,-1 };

	// enemy type -> index into POWER_TABLE (-128 = no stats)
	private final static byte[] POWER_INDEX =
	{ 0,1,2,3,4,5,6,7,8,9,10,11,12,SENTINEL,SENTINEL };

	// per-index hit power
	private final static byte[] POWER_TABLE =
	{ 0,0,0,0,0,0,0,1,1,1,2,4,3 };

	// per-kind score awarded on defeat
	private final static byte[] SCORE_TABLE =
	{ 55,60,50,40,50,50,30,4,5,6,50,11,100 };

	// per-kind bitmasks (test bit kind)
	// bits 0-6: score scales with level, actor searches for targets
	private final static short SHOT_KINDS = 0x007F;
	// bits 7-12: enemy can attack (kinds 7-12)
	private final static short ATTACKER_KINDS = 0x1F80;
	// bits 0-6 (same as SHOT_KINDS)
	private final static short MASK_C = 0x007F;
	// bits 13-14
	private final static short MASK_D = 0x6000;
	// bits 13-14: actor is removed once its animation cycle completes
	private final static short EFFECT_KINDS = 0x6000;

	// start frame per (level, kind); all zero
	private final static byte[] START_FRAMES =
	{ 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
	0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };

	// pixels of forward movement per AI frame step
	private final static byte[] KIND_SPEEDS =
	{ 7,6,16,8,32,32,32,4,4,4,4,4,4,0,0 };

	// sprite frame per kind and direction: >= 0 is a sprite frame, other negatives index
	// FRAME_CYCLES as (-1 - code), -128 = no sprite
	// row = kind*8 + (direction>>1)
	private final static byte[] FRAME_MAP =
	{ 0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,2,2,2,2,2,2,2,2,3,3,3,3,3,3,3,3,
	4,4,4,4,4,4,4,4,0,0,5,0,0,0,0,0,SENTINEL,6,8,10,SENTINEL,SENTINEL,SENTINEL,SENTINEL,
	11,11,11,11,11,11,11,11,12,12,12,12,12,12,12,12,13,13,13,13,13,13,13,13,14,14,14,14,14,14,14,14,
	15,15,15,15,15,15,15,15,16,16,16,16,16,16,16,16,17,17,17,17,17,17,17,17,
	FLAG_NEG,FLAG_NEG,FLAG_NEG,FLAG_NEG,FLAG_NEG,FLAG_NEG,FLAG_NEG,FLAG_NEG };

	// multi-frame animation sequences (frame indexes into sprite)
	private final static byte[][] FRAME_CYCLES =
	{
		{18,19,20,21,22,23,24,25}
	};

	private final static Sprite sprite = new Sprite(FLAG_NEG, new byte[]
	{
			6,10,5,3,9,12,7,6,4,6,7,14,14,14,15,15,13,6,44,25,15,20,32,34,29,22
	}, new byte[]
	{
			6,10,29,32,50,18,7,8,9,8,7,14,14,14,10,10,10,21,15,25,15,23,42,27,25,21
	}, "go");
	private byte counter;

	// look up hit power for this enemy type
	byte getPower()
	{
		if (POWER_INDEX[kind] >= 0)
		{
			return POWER_TABLE[POWER_INDEX[kind]];
		}
		return SENTINEL;
	}

	// initialize enemy: Actor.init, then reset frame from START_FRAMES and the counter
	void init(int kindId, byte team, int dir, int level, int animSet, int x, int y)
	{
		super.init(kindId, team, dir, level, animSet, x, y);
		// START_FRAMES holds 60 entries: 15 kinds for each of levels 0..3.
		frame = START_FRAMES[this.level * 15 + kind];
		counter = 0;
	}

	// score for defeating this enemy
	// scaled by level-speed multiplier when level != 0 and the kind is in SHOT_KINDS
	short getScore()
	{
		// Kinds 13 and 14 have no stats and report SENTINEL.
		if (POWER_INDEX[kind] < 0)
		{
			return SENTINEL;
		}
		// Only kinds 0..6 scale; kind 0 at level 2 scores 55*64>>5 = 110. Leaving level 0 unscaled
		// matches SPEEDS[0] = 32.
		if (level != 0 && ((SHOT_KINDS >>> kind) & FLAG_ONE) != 0)
		{
			return (short) ((SCORE_TABLE[kind] * SPEEDS[level]) >> 5);
		}
		else
		{
			return SCORE_TABLE[kind];
		}
	}

	// returns true if this enemy can deal a hit to the player
	// only kinds 7-12 qualify (bits 7-12 of ATTACKER_KINDS)
	boolean canAttack()
	{
		// edgeFlags 0 means the actor is on screen.
		return edgeFlags == 0
				&& state != STATE_POPUP
				&& ((ATTACKER_KINDS >>> kind) & FLAG_ONE) != 0;
	}

	// check whether the given kind has a sprite for the direction legdir
	// FRAME_MAP uses stride 8: row index = kind*8 + (legdir>>1)
	static boolean hasSprite(int kind, int legdir)
	{
		// FRAME_MAP has 15 rows of 8, one entry per pair of directions, and legdir must be 0..15.
		// Kind 6 has sprites only for directions 2..7.
		return FRAME_MAP[(kind << 3) + (legdir >> 1)] != SENTINEL;
	}

	// defeated: KIND_THREE shows a score popup, all others are removed
	void trigger()
	{
		// The popup uses STATE_POPUP and counter; update runs it.
		if (kind == KIND_THREE)
		{
			counter = 0;
			state = STATE_POPUP;
		}
		else
		{
			reset();
		}
	}

	// mark enemy as removed (state -1)
	private void reset()
	{
		state = -1;
	}

	// change direction if the new one differs and has a sprite
	void setDirection(int legdir)
	{
		if (legdir != direction && hasSprite(kind, legdir))
		{
			direction = (byte) legdir;
			frame = FIRST_FRAME;
		}
	}

	// remove enemy if it walked off the scroll edge
	void checkBlocked()
	{
		if (edgeFlags != 0)
		{
			if (state == STATE_POPUP)
			{
				reset();
				return;
			}
			// Directions 1..3, 5..7, 9..11 and 13..15 leave on either of two flags. Directions 0, 4,
			// 8 and 12 fall to default and test bits 1, 2, 4 and 8.
			// FLAG_NEG is -1, the same state reset sets.
			switch (direction)
			{
				case 1 :
				case 2 :
				case 3 :
					if ((edgeFlags & 1) != 0 || (edgeFlags & 2) != 0)
					{
						state = FLAG_NEG;
					}
					break;
				case 5 :
				case 6 :
				case 7 :
					if ((edgeFlags & 4) != 0 || (edgeFlags & 2) != 0)
					{
						state = FLAG_NEG;
					}
					break;
				case 9 :
				case 10 :
				case 11 :
					if ((edgeFlags & 4) != 0 || (edgeFlags & 8) != 0)
					{
						state = FLAG_NEG;
					}
					break;
				case 13 :
				case 14 :
				case 15 :
					if ((edgeFlags & 1) != 0 || (edgeFlags & 8) != 0)
					{
						state = FLAG_NEG;
					}
					break;
				default :
					if ((edgeFlags & (1 << (direction >> 2))) != 0)
					{
						state = FLAG_NEG;
					}
					break;
			}
		}
	}

	// per-frame update: state machine + AI dispatch
	void update()
	{
		try
		{
			updateEdges();
			// remove and exit if walked off the scroll edge
			checkBlocked();
			if (state == -1)
			{
				return;
			}
			// A new enemy spends its first update only switching to state 1, so it moves from the
			// second update on.
			if (state == STATE_IDLE)
			{
				state = STATE_WALK;
				return;
			}
			if (state == STATE_POPUP)
			{
				// score popup: rise, then expire
				y -= 6;
				if (++counter > 10)
				{
					reset();
				}
				return;
			}
			int[] pos =
			{
					x, y
			};
			if (KIND_SPEEDS[kind] != 0)
			{
				if (animSet >= 0)
				{
					advanceFrame();
				}
				else
				{
					// wandering AI: pick a random direction away from the screen edge
					if (team == NO_TEAM)
					{
						if (TURN_LIMITS[kind] < 0 || counter <= TURN_LIMITS[kind])
						{
							// The unsigned shift keeps the value non-negative, so rnd is 0..4.
							int rnd = (RANDOM.nextInt() >>> 1) % 5;
							if (left() <= Game.scrollX)
							{
								// left edge: dir 6 to 10
								setDirection(DIR_UP_RIGHT + rnd);
							}
							else
							if (right() >= Game.scrollRight)
							{
								// right edge: dir 14, 15, 0, 1, or 2
								setDirection((DIR_DOWN_LEFT + rnd) & 0x0F);
							}
							// This is checked after the side edges, so at a corner the top choice
							// wins. setDirection ignores directions without a sprite, so a choice
							// may not take effect.
							if (top() <= Game.scrollY)
							{
								// top edge: dir 10 to 14
								setDirection(DIR_DOWN_RIGHT + rnd);
							}
							// count direction changes
							if (TURN_LIMITS[kind] > 0)
							{
								counter++;
							}
						}
					}
				}
				// step along the current direction before the collision check
				pos[0] = x + xStep(KIND_SPEEDS[kind]);
				pos[1] = y + yStep(KIND_SPEEDS[kind]);
			}
			if (((SHOT_KINDS >>> kind) & FLAG_ONE) != 0)
			{
				// check hits against target actors
				chooseTarget(pos);
			}
			// chooseTarget may have removed this actor, in which case the new position is not
			// committed.
			if (state == -1)
			{
				return;
			}
			x = pos[0];
			y = pos[1];
			// This applies to kinds 13 and 14. Kind 13 has a direct frame, so it is removed on its
			// second update; kind 14 is removed once its 8-frame cycle wraps.
			if (((EFFECT_KINDS >>> kind) & FLAG_ONE) == FLAG_ONE)
			{
				if (advanceCycle())
				{
					// remove after one animation cycle
					reset();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("animation paint err " + e);
		}
	}

	// draw score popup, or the sprite while on screen
	void paint(Graphics g)
	{
		if (state == STATE_POPUP)
		{
			// The colour alternates with the parity of counter on each update.
			if ((counter & 1) == 0)
			{
				g.setColor(0xff0000);
			}
			else
			{
				g.setColor(0xf0f000);
			}
			g.drawString("+" + getScore(), x - Game.scrollX, y - Game.scrollY, Graphics.BOTTOM | Graphics.HCENTER);
		}
		else
		if (edgeFlags == 0)
		{
			// x, y are the bottom centre, and the sprite is drawn from its top-left corner in
			// screen coordinates.
			sprite.draw(g, x - Game.scrollX - (frameWidth() >> 1), y - Game.scrollY - frameHeight(), currentFrame(), 1);
		}
	}

	// width of the current sprite frame
	byte frameWidth()
	{
		return sprite.width(currentFrame());
	}

	// height of the current sprite frame
	byte frameHeight()
	{
		return sprite.height(currentFrame());
	}

	// current sprite frame: FRAME_MAP row kind*8 + (direction>>1)
	// code >= 0 is a direct sprite frame; negative indexes FRAME_CYCLES
	private byte currentFrame()
	{
		int idx = (kind << 3) + (direction >> 1);
		byte code = FRAME_MAP[idx];
		if (code < 0)
		{
			// frame must stay below the cycle length, which is 8 for FRAME_CYCLES[0].
			return FRAME_CYCLES[-1 - code][frame];
		}
		return code;
	}

	// collision size: same as the frame size
	byte spriteWidth()
	{
		return frameWidth();
	}

	byte spriteHeight()
	{
		return frameHeight();
	}

	// find eligible targets and hit them (or only the nearest one)
	private void chooseTarget(int[] pos)
	{
		int i = 0;
		byte limit = Game.activeCount;
		byte best = -1;
		int bestDist = Integer.MAX_VALUE;
		// Team 0 tests every active actor except the first. Any other team tests only the first.
		if (team == 0)
		{
			// skip the first active actor
			i = 1;
		}
		else
		{
			// only the first active actor
			limit = 1;
		}
		// A hit mode of 0 or 1 hits only the nearest colliding actor. Larger values hit every
		// colliding actor.
		int useNearest = getHitMode() >>> 1 == 0 ? 1 : 0;
		short score = getScore();
		for (int idx = i; idx < limit; idx++)
		{
			byte actorIndex = Game.activeIndex[idx];
			if (Game.actors[actorIndex].isAlive() &&
				collides(pos, Game.actors[actorIndex]))
			{
				if (useNearest != 0)
				{
					int dx = Game.actors[actorIndex].x - x;
					int dy = Game.actors[actorIndex].y - y;
					// Squared distance is enough for the comparison and avoids a square root.
					int dist = dx * dx + dy * dy;
					if (dist < bestDist)
					{
						bestDist = dist;
						best = actorIndex;
					}
				}
				else
				{
					attackTarget(actorIndex, score);
				}
			}
		}
		if (best >= 0)
		{
			attackTarget(best, score);
		}
	}

	// hit mode: SHOT_STATS entry for this kind; levels above 2 use level 2's
	int getHitMode()
	{
		// This reads row (level<<2)+3, that is 3, 7 or 11. Kind 2 at level 1 reads entry 51.
		if (level > 2)
		{
			return tableLookup(kind, 3, 2);
		}
		else
		{
			return tableLookup(kind, 3, level);
		}
	}

	// hit the targeted actor, spawn a KIND_SPARK actor there, and remove self if required
	private void attackTarget(int idx, int score)
	{
		Game.actors[idx].hit(score);

		int tx = Game.actors[idx].x;
		int ty = Game.actors[idx].y;

		int hitMode = getHitMode();

		// any non-zero hit mode spawns a KIND_SPARK at the target
		if (hitMode != 0)
		{
			Game.spawn(KIND_SPARK, NO_TEAM, facing, level, SENTINEL, tx, ty);
		}

		// Hit modes 0 and 1 remove this actor after its hit.
		if ((hitMode >>> 1) == 0)
		{
			reset();
		}
	}

	// advance animation frame within a cycle
	// returns true if the frame is not part of a cycle or the cycle wrapped, false otherwise
	private boolean advanceCycle()
	{
		int idx = (kind << 3) + (direction >> 1);
		byte code = FRAME_MAP[idx];
		// SENTINEL is negative but has no cycle, so it is treated like a direct frame.
		if (code >= 0 || code == SENTINEL)
		{
			return true;
		}
		if (++frame >= FRAME_CYCLES[-1 - code].length)
		{
			frame = FIRST_FRAME;
			return true;
		}
		return false;
	}

}
