/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * The user of a session. The service names a user by its id, so that is its name.
 */
public final class ar implements l
{
	public static final String b = "user";

	private String a;
	private z c;

	public final void a(String id)
	{
		this.a = id;
	}

	public final void a(z state)
	{
		this.c = state;
	}

	@Override
	public final String a()
	{
		return this.a;
	}

	public final z c()
	{
		return this.c;
	}
}
