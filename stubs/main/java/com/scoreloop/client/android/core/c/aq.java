/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

import java.util.Map;

/**
 * A challenge, known by its number: the challenger's score, its score mode and its context (the
 * Map that the game put into the session that made it).
 */
public final class aq
{
	private final Integer a;
	private final Double b;
	private final Integer c;
	private final Map<String, Integer> d;

	public aq(Integer number, Double score, Integer mode, Map<String, Integer> context)
	{
		this.a = number;
		this.b = score;
		this.c = mode;
		this.d = context;
	}

	public final Integer i()
	{
		return this.a;
	}

	public final Double f()
	{
		return this.b;
	}

	public final Integer g()
	{
		return this.c;
	}

	public final Map<String, Integer> h()
	{
		return this.d;
	}
}
