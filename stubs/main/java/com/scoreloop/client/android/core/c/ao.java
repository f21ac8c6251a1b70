/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * An award: its identifier and the value that achieves it.
 */
public final class ao
{
	private final String a;
	private final int b;

	public ao(String identifier, int achievingValue)
	{
		this.a = identifier;
		this.b = achievingValue;
	}

	public final String a()
	{
		return this.a;
	}

	public final int b()
	{
		return this.b;
	}
}
