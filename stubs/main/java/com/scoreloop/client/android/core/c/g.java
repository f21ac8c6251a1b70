/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

import java.util.Map;

/**
 * A challenge session, made by whoever starts a challenge game: with a challenge it accepts that
 * one, without one it makes a new one and keeps the context the game gives it.
 */
public final class g
{
	private final aq a;
	private Map<String, Integer> b;

	public g(aq challenge)
	{
		this.a = challenge;
	}

	public final boolean m()
	{
		return this.a != null;
	}

	public final boolean p()
	{
		return this.a == null;
	}

	public final aq e()
	{
		return this.a;
	}

	public final void a(Map<String, Integer> context)
	{
		this.b = context;
	}

	public final Map<String, Integer> b()
	{
		return this.b;
	}
}
