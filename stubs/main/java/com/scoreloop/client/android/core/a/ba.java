/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * The user request, VERIFY or CREATE. The service knows the user by the session's device, so the
 * user itself is not sent.
 */
final class ba extends ak
{
	private final be c;

	ba(com.scoreloop.client.android.core.e.k listener, com.scoreloop.client.android.core.c.ar user, be kind)
	{
		super(listener, kind == be.VERIFY ? "user/verify" : "user/create");
		this.c = kind;
	}

	final be d()
	{
		return this.c;
	}
}
