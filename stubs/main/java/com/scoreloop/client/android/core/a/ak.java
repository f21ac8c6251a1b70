/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to a path whose body holds its ah parameters under their keys.
 */
class ak extends com.scoreloop.client.android.core.e.m
{
	private final String a;
	private final ah[] b;

	ak(com.scoreloop.client.android.core.e.k listener, String path, ah... parameters)
	{
		super(listener);
		this.a = path;
		this.b = parameters;
	}

	@Override
	public final String a()
	{
		return this.a;
	}

	@Override
	public final JSONObject b() throws JSONException
	{
		JSONObject body = new JSONObject();
		for (ah parameter : this.b) {
			body.put(parameter.a(), parameter.b());
		}
		return body;
	}
}
