/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.e;

import org.json.JSONObject;

/**
 * The service's answer to a request: a status and a body.
 */
public final class c
{
	private final int a;
	private final JSONObject b;

	public c(int status, JSONObject body)
	{
		this.a = status;
		this.b = body;
	}

	public final int f()
	{
		return this.a;
	}

	public final JSONObject e()
	{
		return this.b;
	}
}
