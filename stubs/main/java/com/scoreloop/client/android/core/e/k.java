/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.e;

/**
 * Hears of a request once it is finished (completed, failed or cancelled).
 */
public interface k
{
	void a(m request);
}
