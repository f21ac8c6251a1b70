/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * A range: where it starts and how long it is.
 */
public final class at
{
	private final int a;
	private int b;

	public at(int location, int length)
	{
		this.a = location;
		this.b = length;
	}

	public final int a()
	{
		return this.b;
	}

	public final int b()
	{
		return this.a;
	}

	public final void a(int length)
	{
		this.b = length;
	}
}
