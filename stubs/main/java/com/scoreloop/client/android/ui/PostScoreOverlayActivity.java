/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the last submitted score, its mode and its result; a tap or back closes it.
 */
public class PostScoreOverlayActivity extends Activity
{
	private static final String[] a = { "Waiting for the answer", "A new best score for this mode", "",
			"Submitted; the best score for this mode stands", "The submission failed" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(this.a(d.a()));
		view.setOnClickListener(clicked -> this.finish());
		this.setContentView(view);
	}

	String a(d manager)
	{
		return manager.i == null ? "No score submitted"
				: "Score " + manager.i.longValue() + "\nMode " + manager.j + "\n" + a[manager.k];
	}
}
