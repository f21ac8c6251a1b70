/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.c;

/**
 * How the service knows the user after sign-in.
 */
public enum z
{
	VERIFIED, CREATED, FREED
}
