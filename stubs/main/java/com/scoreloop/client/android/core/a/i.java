/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * Hears how a controller's work ended.
 */
public interface i
{
	void a(ax controller);

	void a(ax controller, Exception exception);
}
