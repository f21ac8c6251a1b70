/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.c.aq;
import com.scoreloop.client.android.core.c.g;

import java.util.ArrayList;
import java.util.List;

/**
 * The challenge screen: New challenge, then the service's open challenges. A tap makes the
 * manager's current challenge session (a new challenge, or the tapped one to accept) and returns
 * RESULT_OK; back returns RESULT_CANCELED.
 */
public class ChallengesScreenActivity extends ListActivity
{
	private final List<aq> a = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<>();
		rows.add("New challenge");
		this.a.add(null);
		for (aq challenge : com.scoreloop.client.android.core.e.s.a().d()) {
			this.a.add(challenge);
			rows.add("Challenge " + challenge.i() + ": " + challenge.f().longValue() + " points, world "
					+ (challenge.h().get("pack") + 1) + ", level " + (challenge.h().get("level") + 1));
		}
		this.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView list, View row, int position, long id)
	{
		d.a().a(new g(this.a.get(position)));
		this.setResult(RESULT_OK);
		this.finish();
	}
}
