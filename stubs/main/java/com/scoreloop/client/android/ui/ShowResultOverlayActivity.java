/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

/**
 * The result screen: the outcome of the last challenge game, or else the post-score screen's text.
 */
public class ShowResultOverlayActivity extends PostScoreOverlayActivity
{
	@Override
	String a(d manager)
	{
		return manager.m == null ? super.a(manager) : manager.m;
	}
}
