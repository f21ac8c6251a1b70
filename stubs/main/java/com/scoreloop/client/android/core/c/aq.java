/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * A challenge, known by its number.
 */
public final class aq
{
	private final Integer a;

	public aq(Integer number)
	{
		this.a = number;
	}

	public final Integer i()
	{
		return this.a;
	}
}
