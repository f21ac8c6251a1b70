/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

import java.util.Map;

import org.json.JSONObject;

/**
 * Submits the score of a challenge game: a new challenge is made with it and the session's
 * context, an accepted one is settled by it. b() gives the challenge as the service answered.
 */
public final class al extends ax
{
	private JSONObject h;

	public al(com.scoreloop.client.android.core.c.aj session, i observer)
	{
		super(session, observer);
	}

	public final void a(com.scoreloop.client.android.core.c.g challenge, Double score, Integer mode)
	{
		ah sent = new ah("score", new am(null), String.valueOf(score));
		if (challenge.p()) {
			Map<String, Integer> context = challenge.b();
			this.c(new ak(this.j(), "challenges/make", sent, new ah("score", new am("mode"), String.valueOf(mode)),
					new ah("context", new am("pack"), String.valueOf(context.get("pack"))),
					new ah("context", new am("level"), String.valueOf(context.get("level")))));
		}
		else {
			this.c(new ak(this.j(), "challenges/settle", sent,
					new ah("challenge", new am("id"), String.valueOf(challenge.e().i()))));
		}
	}

	public final JSONObject b()
	{
		return this.h;
	}

	@Override
	final boolean a(com.scoreloop.client.android.core.e.m request, com.scoreloop.client.android.core.e.c answer) throws Exception
	{
		if (answer.f() != 200) {
			throw new Exception("Request failed with status: " + answer.f());
		}
		this.h = answer.e().getJSONObject("challenge");
		return true;
	}
}
