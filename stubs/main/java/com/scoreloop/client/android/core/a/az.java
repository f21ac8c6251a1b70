/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * Submits a score for a mode; b() tells whether its answer beat the mode's best.
 */
public final class az extends ax
{
	private boolean h;

	public az(com.scoreloop.client.android.core.c.aj session, i observer)
	{
		super(session, observer);
	}

	public final void a(Double score, Integer mode)
	{
		this.c(new ak(this.j(), "scores/submit", new ah("score", new am(null), String.valueOf(score)),
				new ah("score", new am("mode"), String.valueOf(mode))));
	}

	public final boolean b()
	{
		return this.h;
	}

	@Override
	final boolean a(com.scoreloop.client.android.core.e.m request, com.scoreloop.client.android.core.e.c answer) throws Exception
	{
		if (answer.f() != 200) {
			throw new Exception("Request failed with status: " + answer.f());
		}
		this.h = answer.e().getJSONObject("score").getBoolean("beaten");
		return true;
	}
}
