/* Stand-in for the Scoreloop service, written for this project: plain, in process, in memory. */
package com.scoreloop.client.android.core.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps users by device, each user's achievement values, the best score of each mode and the open
 * challenges (numbered 1, 2, ... until one is accepted and played), and answers every request
 * from what it holds. Its log lists each answer as "path status".
 */
public final class s
{
	private static final String[] a = { "bricks100", "bricks500", "bricks1000", "levels10",
			"levels50", "levels100", "multiball", "highscore", "proscore", "sickscore", "highcombo",
			"procombo", "sickcombo", "purchase" };
	private static final int[] b = { 100, 500, 1000, 10, 50, 100, 1, 1000, 5000, 10000, 150, 550,
			1050, 1 };
	private static final String p = "com.solnolio.afterglow.";
	private static s d = new s();

	private final Map<String, JSONObject> e = new HashMap<>();
	private final Map<String, int[]> f = new HashMap<>();
	private final Map<Integer, Double> g = new HashMap<>();
	private final List<String> h = new ArrayList<>();
	private final Map<Integer, com.scoreloop.client.android.core.c.aq> i = new LinkedHashMap<>();
	private int j;

	public static s a()
	{
		return d;
	}

	/**
	 * Forgets everything: the next service knows no device.
	 */
	public static void b()
	{
		d = new s();
	}

	public final List<String> c()
	{
		return this.h;
	}

	/**
	 * The open challenges, oldest first.
	 */
	public final synchronized List<com.scoreloop.client.android.core.c.aq> d()
	{
		return new ArrayList<>(this.i.values());
	}

	public final synchronized c a(String device, String path, JSONObject body) throws JSONException
	{
		c answer = this.b(device, path, body);
		this.h.add(path + " " + answer.f());
		return answer;
	}

	private c b(String device, String path, JSONObject body) throws JSONException
	{
		JSONObject answer = new JSONObject();
		JSONObject user = this.e.get(device);
		if (path.equals("user/create")) {
			if (user != null) {
				return new c(409, answer);
			}
			user = new JSONObject().put("id", String.valueOf(this.e.size() + 1)).put("state", "active");
			this.e.put(device, user);
			this.f.put(user.getString("id"), new int[a.length]);
			return new c(201, answer.put(com.scoreloop.client.android.core.c.ar.b, user));
		}
		if (user == null) {
			return new c(404, answer);
		}
		int[] values = this.f.get(user.getString("id"));
		switch (path) {
			case "user/verify": {
				return new c(200, answer.put(com.scoreloop.client.android.core.c.ar.b, user));
			}
			case "achievements/send": {
				JSONArray sent = body.getJSONArray("achievements");
				for (int i = 0; i < sent.length(); i++) {
					int award = this.a(sent.getJSONObject(i).getString("award"));
					if (award < 0) {
						return new c(422, answer);
					}
					values[award] = sent.getJSONObject(i).getInt("value");
				}
				return new c(200, answer.put("achievements", this.a(values)));
			}
			case "achievements/load": {
				return new c(200, answer.put("achievements", this.a(values)));
			}
			case "scores/submit": {
				double score = body.getDouble("score");
				int mode = body.getInt("score_mode");
				Double best = this.g.get(mode);
				boolean beaten = best == null || score > best;
				if (beaten) {
					this.g.put(mode, score);
				}
				return new c(200, answer.put("score", new JSONObject().put("score", score)
						.put("mode", mode).put("beaten", beaten)));
			}
			case "challenges/make": {
				Map<String, Integer> context = new HashMap<>();
				context.put("pack", body.getInt("context_pack"));
				context.put("level", body.getInt("context_level"));
				com.scoreloop.client.android.core.c.aq challenge = new com.scoreloop.client.android.core.c.aq(++this.j,
						body.getDouble("score"), body.getInt("score_mode"), context);
				this.i.put(challenge.i(), challenge);
				return new c(200, answer.put("challenge", new JSONObject().put("id", challenge.i())
						.put("score", challenge.f())));
			}
			case "challenges/settle": {
				com.scoreloop.client.android.core.c.aq challenge = this.i.remove(body.getInt("challenge_id"));
				if (challenge == null) {
					return new c(404, answer);
				}
				double score = body.getDouble("score");
				return new c(200, answer.put("challenge", new JSONObject().put("id", challenge.i()).put("score", score)
						.put("challenger_score", challenge.f()).put("won", score > challenge.f())));
			}
			default: {
				return new c(400, answer);
			}
		}
	}

	private int a(String award)
	{
		for (int i = 0; i < a.length; i++) {
			if ((p + a[i]).equals(award)) {
				return i;
			}
		}
		return -1;
	}

	private JSONArray a(int[] values) throws JSONException
	{
		JSONArray list = new JSONArray();
		for (int i = 0; i < a.length; i++) {
			list.put(new JSONObject().put("award", p + a[i]).put("achieving_value", b[i])
					.put("value", values[i]));
		}
		return list;
	}
}
