/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * A session of one device: its user and its request manager.
 */
public final class aj
{
	private final ar a = new ar();
	private final com.scoreloop.client.android.core.e.d b;

	public aj(String device)
	{
		this.b = new com.scoreloop.client.android.core.e.d(device);
	}

	public final ar d()
	{
		return this.a;
	}

	public final com.scoreloop.client.android.core.e.d f()
	{
		return this.b;
	}
}
