package com.solnolio.afterglow.gameplay;

import android.opengl.GLES11;

public final class PulseSprite extends Sprite
{
	private float scale;
	private boolean fadingIn;

	/**
	 * Starts hidden so that the first start() succeeds.
	 */
	public PulseSprite()
	{
		// Let the base constructor initialize the type
		super(11);

		// Reset flags
		visible = false;
	}

	/**
	 * Refused while a pulse is still running.
	 */
	final boolean start(float x, float y, float scale, int color)
	{
		boolean success = !visible;

		if(success)
		{
			// Record position
			this.x = x;
			this.y = y;

			// Record initial scale
			this.scale = scale;

			// Set color
			setColorMode(color);

			// Initialize the sprite
			alpha = 0.0f;
			visible = true;
			fadingIn = true;
		}

		return success;
	}

	/**
	 * Fade-in takes 1/3 time unit and adds 0.67 to scale. Fade-out takes 1/2 and adds 1.5, so a
	 * start scale of 1 ends near 3.17.
	 */
	final void advance(float timeStep)
	{
		if(visible)
		{
			if(fadingIn)
			{
				// Make the pulse bigger over time and increase the alpha
				alpha += timeStep * 3.0f;
				scale += timeStep * 2.0f;

				if(alpha > 1.0f)
				{
					alpha = 1.0f;
					fadingIn = false;
				}
			}
			else
			{
				// Keep growing the pulse while decreasing the alpha
				alpha -= timeStep * 2.0f;
				scale += timeStep * 3.0f;

				if(alpha < 0.0f)
				{
					alpha = 0.0f;
					visible = false;
				}
			}
		}
	}

	/**
	 * Draws regardless of visible. Push and pop keep the translate and scale off later draws.
	 */
	final void draw()
	{
		GLES11.glColor4f(red, green, blue, alpha);
		GLES11.glPushMatrix();
		GLES11.glTranslatef(x, y, 0.0f);
		GLES11.glScalef(scale, scale, 1.0f);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_FAN, 128, 4);
		GLES11.glPopMatrix();
	}
}
