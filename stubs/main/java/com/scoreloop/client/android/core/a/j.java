/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * The failure of a cancelled request.
 */
final class j extends Exception
{
	j()
	{
		super("Request cancelled");
	}
}
