/*
 * Base for sprites backed by a Box2D body. The constructor has the subclass build its body, tags
 * that body with the sprite as user data and copies its position. update then copies the body
 * position into x and y for solid types, applies a pending disable, and eases each colour channel
 * toward the targets chosen by setMode.
 */
package com.solnolio.afterglow.gameplay;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public abstract class PhysicsSprite extends Sprite
{
	protected Body body;
	private boolean disabled;
	private float targetRed;
	private float targetGreen;
	private float targetBlue;
	private boolean redAnimating;
	private boolean greenAnimating;
	private boolean blueAnimating;

	/**
	 * Called from the constructor before subclass field initializers run; it must assign body, or
	 * setUserData below throws NullPointerException.
	 */
	protected abstract void createBody(World world);

	public PhysicsSprite(World world, int type)
	{
		// Let the base constructor initialize the type
		super(type);

		// Build body
		createBody(world);
		// Stores the sprite as user data so code holding only the body can get back to its sprite.
		body.setUserData(this);

		// Reset flags
		disabled = false;

		// Set initial position
		Vector2 position = body.getPosition();
		x = position.x;
		y = position.y;
	}

	final void moveTo(float pX, float pY)
	{
		x = pX;
		y = pY;
		// The angle is reset to 0 on every move, and the body is placed directly rather than
		// pushed by forces.
		body.setTransform(pX, pY, 0.0f);
	}

	void update(float timeStep)
	{
		// Update physics sprites with current position from body
		if(solid)
		{
			Vector2 position = body.getPosition();
			x = position.x;
			y = position.y;
		}
		// Deactivation waits for the update after disable, and it is reapplied every frame because
		// nothing clears the flag.
		if(disabled)
			body.setActive(false);

		// Animate colors
		if(redAnimating)
		{
			// Channels move at 2 units per second. With timeStep 0.25, red goes from 0 to 0.5 to
			// exactly 1.0; since 1.0 is not above the target, the flag clears one update later
			// through the equal branch.
			if(red < targetRed)
			{
				red += timeStep * 2.0f;
				if(red > targetRed)
				{
					red = targetRed;
					redAnimating = false;
				}
			}
			else if(red > targetRed)
			{
				red -= timeStep * 2.0f;
				if(red < targetRed)
				{
					red = targetRed;
					redAnimating = false;
				}
			}
			else
				redAnimating = false;
		}
		if(greenAnimating)
		{
			if(green < targetGreen)
			{
				green += timeStep * 2.0f;
				if(green > targetGreen)
				{
					green = targetGreen;
					greenAnimating = false;
				}
			}
			else if(green > targetGreen)
			{
				green -= timeStep * 2.0f;
				if(green < targetGreen)
				{
					green = targetGreen;
					greenAnimating = false;
				}
			}
			else
				greenAnimating = false;
		}
		if(blueAnimating)
		{
			if(blue < targetBlue)
			{
				blue += timeStep * 2.0f;
				if(blue > targetBlue)
				{
					blue = targetBlue;
					blueAnimating = false;
				}
			}
			else if(blue > targetBlue)
			{
				blue -= timeStep * 2.0f;
				if(blue < targetBlue)
				{
					blue = targetBlue;
					blueAnimating = false;
				}
			}
			else
				blueAnimating = false;
		}
	}

	final void setMode(int color)
	{
		// Asking for the current colour again is ignored, so an animation in progress is not
		// restarted.
		if(this.colorMode != color)
		{
			// Record the mode
			this.colorMode = color;

			// Set the alpha to full
			alpha = 1.0f;

			// Set the color based on the ball
			switch(color)
			{
				case RED:
					targetRed = 1.0f;
					targetGreen = 0.0f;
					targetBlue = 0.0f;
					break;
				case GREEN:
					targetRed = 0.0f;
					targetGreen = 1.0f;
					targetBlue = 0.0f;
					break;
				case BLUE:
					targetRed = 0.0f;
					targetGreen = 0.0f;
					targetBlue = 1.0f;
					break;
				case YELLOW:
					targetRed = 1.0f;
					targetGreen = 1.0f;
					targetBlue = 0.0f;
					break;
				// Unknown colours target red, matching Sprite.setColorMode.
				default:
					targetRed = 1.0f;
					targetGreen = 0.0f;
					targetBlue = 0.0f;
					break;
			}

			// Only channels that differ animate; the others keep their value and stop any earlier
			// animation.
			if(red != targetRed)
				redAnimating = true;
			else
				redAnimating = false;
			if(green != targetGreen)
				greenAnimating = true;
			else
				greenAnimating = false;
			if(blue != targetBlue)
				blueAnimating = true;
			else
				blueAnimating = false;
		}
	}

	final Body getBody()
	{
		return body;
	}

	final Vector2 getPosition()
	{
		// Reads from the body rather than the cached x and y, which update refreshes only for
		// solid sprites.
		return body.getPosition();
	}

	final boolean isDisabled()
	{
		return disabled;
	}

	/**
	 * Only sets the flag; the body stays active until the next update call.
	 */
	final void disable()
	{
		disabled = true;
	}
}
