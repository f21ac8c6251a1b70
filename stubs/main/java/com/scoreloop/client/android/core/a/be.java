/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

/**
 * The kinds of user request.
 */
enum be
{
	VERIFY, CREATE
}
