/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * The source of a request parameter; its name, when not null, ends the parameter's key.
 */
final class am
{
	private final String a;

	am(String name)
	{
		this.a = name;
	}

	final String a()
	{
		return this.a;
	}
}
