/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

/**
 * The result screen: the same as the post-score screen.
 */
public class ShowResultOverlayActivity extends PostScoreOverlayActivity
{
}
