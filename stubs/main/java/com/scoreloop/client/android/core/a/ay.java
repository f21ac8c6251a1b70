/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.scoreloop.client.android.core.c.an;

/**
 * Loads the user's achievements (b()) and sends their values (a(list)); either answer holds the
 * whole list, which c() then gives.
 */
public final class ay extends ax
{
	private List<an> h = Collections.emptyList();

	public ay(com.scoreloop.client.android.core.c.aj session, i observer)
	{
		super(session, observer);
	}

	public final void b()
	{
		this.c(new ak(this.j(), "achievements/load"));
	}

	public final void a(List<an> achievements)
	{
		List<Map<String, Object>> values = new ArrayList<>();
		for (an achievement : achievements) {
			Map<String, Object> value = new HashMap<>();
			value.put("award", achievement.d().a());
			value.put("value", achievement.h());
			values.add(value);
		}
		this.c(new ak(this.j(), "achievements/send", new ah("achievements", new am(null), values)));
	}

	public final List<an> c()
	{
		return this.h;
	}

	@Override
	final boolean a(com.scoreloop.client.android.core.e.m request, com.scoreloop.client.android.core.e.c answer) throws Exception
	{
		if (answer.f() != 200) {
			throw new Exception("Request failed with status: " + answer.f());
		}
		JSONArray list = answer.e().getJSONArray("achievements");
		List<an> achievements = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject entry = list.getJSONObject(i);
			achievements.add(new an(new com.scoreloop.client.android.core.c.ao(entry.getString("award"),
					entry.getInt("achieving_value")), entry.getInt("value")));
		}
		this.h = achievements;
		return true;
	}
}
