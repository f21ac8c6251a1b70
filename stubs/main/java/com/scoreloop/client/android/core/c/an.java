/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * An achievement: an award and the user's value for it.
 */
public final class an
{
	private final ao a;
	private int b;

	public an(ao award, int value)
	{
		this.a = award;
		this.b = value;
	}

	public final ao d()
	{
		return this.a;
	}

	public final int h()
	{
		return this.b;
	}

	public final void a(int value)
	{
		this.b = value;
	}
}
