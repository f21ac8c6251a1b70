/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * Gives the names of the values handed to it, under a source name e().
 */
public interface n
{
	String[] a(Object... values);

	String e();
}
