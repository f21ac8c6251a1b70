/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the service: a path the service routes on and a body. It has no state until it is
 * finished; a dropped one (n()) is skipped by the request manager and never reported.
 */
public abstract class m
{
	private final k a;
	private o b;
	private c c;
	private Exception d;
	private boolean e;

	protected m(k listener)
	{
		this.a = listener;
	}

	public abstract String a();

	public abstract JSONObject b() throws JSONException;

	/**
	 * Finishes the request with its state, answer and error, and reports it to its listener.
	 */
	public final void a(o state, c answer, Exception error)
	{
		this.b = state;
		this.c = answer;
		this.d = error;
		this.a.a(this);
	}

	public final o k()
	{
		return this.b;
	}

	public final c j()
	{
		return this.c;
	}

	public final Exception g()
	{
		return this.d;
	}

	public final boolean m()
	{
		return this.b != null;
	}

	public final void n()
	{
		this.e = true;
	}

	/**
	 * True when the manager has nothing more to do with it: finished or dropped.
	 */
	final boolean l()
	{
		return this.e || this.m();
	}
}
