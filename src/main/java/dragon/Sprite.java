package dragon;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// sprite class: layout defines frame arrangement
//   - layout < 0: frames of differing widths side by side, x-offset from cumulative widths
//   - layout > 0: frames of uniform size stacked vertically, y-offset = frame * height
public class Sprite
{
	// layout: negative = horizontal strip, positive = uniform vertical stack
	private byte layout;
	// frame widths
	private byte[] widths;
	// frame heights
	private byte[] heights;
	// cumulative x offsets used in strip (layout < 0) mode
	private short[] xPrefix;
	private Image image;

	// constructor: store layout descriptor and per-frame sizes, load spritesheet PNG
	Sprite(int layoutCode, byte[] xs, byte[] ys, String name)
	{
		try
		{
			layout = (byte) layoutCode;
			// store all widths
			widths = new byte[xs.length];
			System.arraycopy(xs, 0, widths, 0, xs.length);
			// store all heights
			heights = new byte[ys.length];
			System.arraycopy(ys, 0, heights, 0, ys.length);
			if (layout < 0)
			{
				// strip layout: build cumulative x offset table
				xPrefix = new short[xs.length];
				xPrefix[0] = 0;
				for (int i = 1; i < xPrefix.length; i++)
				{
					// Widths 6, 10, 5 give offsets 0, 6, 16. At least one width is required.
					xPrefix[i] = (short) (xPrefix[i - 1] + xs[i - 1]);
				}
			}
			// release previous image to free memory before loading next
			if (image != null)
			{
				image = null;
			}
			System.gc();
			// load spritesheet PNG from /ima/ directory
			image = Image.createImage("/ima/" + name + ".png");
		}
		catch (Exception e)
		{
			// On failure, image stays null and the sizes stored so far remain.
			System.err.println("create sprite " + name + " err " + e);
		}
	}

	// number of frames in this sprite set
	int frameCount()
	{
		// The sign of layout picks the arrangement and its magnitude gives the frame count.
		return Math.abs(layout);
	}

	// get draw width of frame n
	byte width(int frame)
	{
		if (layout > 0)
		{
			// uniform layout: all frames share the width of frame 0
			return widths[0];
		}
		return widths[frame];
	}

	// get draw height of frame n
	byte height(int frame)
	{
		if (layout > 0)
		{
			// uniform layout: all frames share the height of frame 0
			return heights[0];
		}
		return heights[frame];
	}

	// draw frame to screen, mode selects rendering style:
	//   mode 1 = single clipped blit
	//   mode 0 = horizontally mirrored draw, one pixel column at a time
	void draw(Graphics g, int x, int y, int frame, int mode)
	{
		// spanY = frame height, spanX = frame width
		byte spanY = height(frame);
		byte spanX = width(frame);
		int px, py, k;
		switch (mode)
		{
			case 0 :
				// column k on screen shows source column spanX - 1 - k
				px = x - spanX + 1;
				py = y;
				if (layout > 0)
				{
					py -= frame * spanY;
				}
				else
				{
					px -= xPrefix[frame];
				}
				for (k = 0; k < spanX; k++)
				{
					// clip 1px wide, spanY tall and draw
					g.setClip(x + k, y, 1, spanY);
					g.drawImage(image, px, py, Graphics.TOP | Graphics.LEFT);
					// The image moves right by 2 while the clip moves by 1, which steps the source
					// column back by one. With spanX 3, columns 2, 1 and 0 are shown.
					px += 2;
				}
				break;
			case 1 :
				// The clip is set before x and y are shifted, so it stays at the screen position
				// while the image is offset to bring the frame under it.
				g.setClip(x, y, spanX, spanY);
				if (layout > 0)
				{
					y -= frame * spanY;
				}
				else
				{
					x -= xPrefix[frame];
				}
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			default :
				break;
		}
		// Restores the full-screen clip so later drawing is not cut to the last frame.
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}
}
