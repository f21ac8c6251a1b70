/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.e;

/**
 * The final state of a request.
 */
public enum o
{
	COMPLETED, FAILED, CANCELLED
}
