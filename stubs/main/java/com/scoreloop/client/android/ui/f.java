/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

/**
 * Hears the result of a score submission: 1 the mode's best is beaten, 3 submitted but not beaten,
 * 4 the request failed.
 */
public interface f
{
	void a(int resultCode);
}
