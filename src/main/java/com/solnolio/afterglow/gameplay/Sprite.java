/*
 * Base sprite with a position, an RGBA colour and a colour mode. It also holds static state that
 * every sprite shares: board and view bounds, one Random, a pulsing fadeLevel and a transition
 * progress. random stays null until initRandom and again after releaseRandom; transitions run
 * through setTransitionMode, then updateTransition each frame.
 */
package com.solnolio.afterglow.gameplay;

import java.util.Random;

public abstract class Sprite
{
	protected float x;
	protected float y;
	protected int spriteType;
	protected float red;
	protected float green;
	protected float blue;
	protected float alpha;
	boolean visible;
	/**
	 * Set only for types 0, 10 and 21; PhysicsSprite copies the body position only for solid
	 * sprites.
	 */
	protected boolean solid;
	protected int colorMode;
	protected static float boardWidth;
	protected static float boardHeight;
	protected static float viewWidth;
	protected static float viewHeight;
	protected static float viewLeft;
	protected static float viewRight;
	/**
	 * 0 means idle; otherwise MODE_UP or MODE_DOWN.
	 */
	private static int transitionMode;
	protected static float fadeLevel;
	private static boolean fadingIn;
	protected static float transitionProgress;
	protected static Random random;

	// Enums for mode transitions (for color/gradient transitions)
	protected static final int MODE_UP = 1;
	protected static final int MODE_DOWN = 2;

	// Enums for color
	public static final int RED = 0;
	public static final int GREEN = 1;
	public static final int BLUE = 2;
	public static final int YELLOW = 3;

	public Sprite(int type)
	{
		visible = true;
		alpha = 1.0f;
		solid = false;

		// Set the type and specific properties
		this.spriteType = type;
		switch(type)
		{
			case 0:
			case 10:
			case 21:
				// All other types keep solid false.
				solid = true;
				break;
		}
	}

	static void initRandom()
	{
		random = new Random();
		transitionProgress = 0.0f;
		fadeLevel = 1.0f;
		// With fadingIn true at level 1, the first updateFade clamps the level to 1 and turns it
		// downward.
		fadingIn = true;
		transitionMode = MODE_UP;
	}

	/**
	 * fadeLevel bounces between 0.25 and 1 at one unit per second, so a full swing down takes 0.75
	 * seconds before it climbs back.
	 */
	static void updateFade(float timeStep)
	{
		if(fadingIn)
		{
			fadeLevel += timeStep;
			if(fadeLevel > 1.0f)
			{
				fadeLevel = 1.0f;
				fadingIn = false;
			}
		}
		else
		{
			fadeLevel -= timeStep;
			if(fadeLevel < 0.25f)
			{
				fadeLevel = 0.25f;
				fadingIn = true;
			}
		}
	}

	static void setScreenBounds(float viewWidth, float viewHeight, float viewLeft, float viewRight)
	{
		Sprite.viewWidth = viewWidth;
		Sprite.viewHeight = viewHeight;
		// The board size is fixed at 10 by 16.666666 whatever view size is passed in.
		Sprite.boardWidth = 10.0f;
		Sprite.boardHeight = 16.666666f;
		Sprite.viewLeft = viewLeft;
		Sprite.viewRight = viewRight;
	}

	static void releaseRandom()
	{
		random = null;
	}

	static void setTransitionMode(int mode)
	{
		transitionMode = mode;

		switch(transitionMode)
		{
			// Idle and MODE_DOWN both start from 1; unknown modes leave progress untouched.
			case 0:
			case MODE_DOWN:
				transitionProgress = 1.0f;
				break;
			case MODE_UP:
				transitionProgress = 0.0f;
				break;
			default:
				break;
		}
	}

	/**
	 * Reports done only when the mode is already 0 on entry, so the update that finishes a
	 * transition returns false and the next one returns true.
	 */
	static boolean updateTransition(float timeStep)
	{
		boolean transitionDone = false;

		switch(transitionMode)
		{
			case MODE_UP:
				transitionProgress += timeStep;
				if(transitionProgress > 1.0f)
				{
					transitionProgress = 1.0f;
					// MODE_UP ends at full brightness and MODE_DOWN at fadeLevel 0. For example,
					// timeStep 0.4 from 0 passes 1 on the third call at 1.2 and is clamped to 1.
					fadeLevel = 1.0f;
					transitionMode = 0;
				}
				break;
			case MODE_DOWN:
				transitionProgress -= timeStep;
				if(transitionProgress < 0.0f)
				{
					transitionProgress = 0.0f;
					fadeLevel = 0.0f;
					transitionMode = 0;
				}
				break;
			case 0:
				transitionDone = true;
				break;
			default:
				break;
		}

		return transitionDone;
	}

	static void resetFade()
	{
		// Only flips the direction; fadeLevel keeps its value and climbs from there.
		fadingIn = true;
	}

	/**
	 * Sets the colour instantly, unlike PhysicsSprite.setMode, which eases toward it; unknown
	 * modes fall back to red.
	 */
	final void setColorMode(int mode)
	{
		colorMode = mode;

		// Set the color based on the ball
		switch(mode)
		{
			case RED:
				red = 1.0f;
				green = 0.0f;
				blue = 0.0f;
				break;
			case GREEN:
				red = 0.0f;
				green = 1.0f;
				blue = 0.0f;
				break;
			case BLUE:
				red = 0.0f;
				green = 0.0f;
				blue = 1.0f;
				break;
			case YELLOW:
				red = 1.0f;
				green = 1.0f;
				blue = 0.0f;
				break;
			default:
				red = 1.0f;
				green = 0.0f;
				blue = 0.0f;
				break;
		}
	}

	void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	final int getColorMode()
	{
		return colorMode;
	}

	final int getType()
	{
		return spriteType;
	}

	final float getX()
	{
		return x;
	}

	final float getY()
	{
		return y;
	}
}
