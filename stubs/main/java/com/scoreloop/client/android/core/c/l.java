/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * Anything with a name.
 */
public interface l
{
	String a();
}
