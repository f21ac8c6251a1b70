/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * Told of the failure of a sub-controller.
 */
interface av
{
	void a(Exception exception);
}
