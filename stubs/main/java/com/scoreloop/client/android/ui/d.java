/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.a.al;
import com.scoreloop.client.android.core.a.ax;
import com.scoreloop.client.android.core.a.ay;
import com.scoreloop.client.android.core.a.az;
import com.scoreloop.client.android.core.c.aj;
import com.scoreloop.client.android.core.c.an;
import com.scoreloop.client.android.core.c.g;

import org.json.JSONObject;

/**
 * The one manager, made on the first a() (on the main thread) with a session of this device: it
 * signs the user in and loads the achievements at once, and submits each score through a score
 * controller of its own, telling the observer the result on the main thread. It keeps the last
 * submitted score, its mode and its result (0 until answered) for the overlays. While a challenge
 * session is current (the challenge screen's choice), the next score goes to that challenge
 * instead, the session is forgotten, and the outcome is kept for the result screen.
 */
public final class d implements com.scoreloop.client.android.core.a.i
{
	/**
	 * This device: one id a process, so every session made here is the same device's.
	 */
	private static final String a = java.util.UUID.randomUUID().toString();
	private static d b;

	private final aj c = new aj(a);
	private final ay e = new ay(this.c, this);
	private f g;
	private boolean h;
	Double i;
	Integer j;
	int k;
	private g l;
	String m;

	public static d a()
	{
		if (b == null) {
			b = new d();
			b.e.b();
		}
		return b;
	}

	/**
	 * Forgets the manager, so the next a() makes a new session of the same device.
	 */
	public static void b()
	{
		b = null;
	}

	public final aj c()
	{
		return this.c;
	}

	public final boolean o()
	{
		return this.h && this.e.n();
	}

	public final an a(String awardId)
	{
		for (an achievement : this.e.c()) {
			if (achievement.d().a().equals(awardId)) {
				return achievement;
			}
		}
		return null;
	}

	public final void r()
	{
		this.e.a(this.e.c());
	}

	public final void a(Double score, Integer mode)
	{
		this.i = score;
		this.j = mode;
		this.k = 0;
		if (this.l != null) {
			new al(this.c, this).a(this.l, score, mode);
			this.l = null;
		}
		else {
			new az(this.c, this).a(score, mode);
		}
	}

	public final g e()
	{
		return this.l;
	}

	public final void a(g session)
	{
		this.l = session;
	}

	public final void a(f observer)
	{
		this.g = observer;
	}

	@Override
	public final void a(ax controller)
	{
		if (controller == this.e) {
			this.h = true;
		}
		else if (controller instanceof al) {
			JSONObject challenge = ((al)controller).b();
			long score = challenge.optLong("score");
			this.m = "Challenge " + challenge.optInt("id") + (!challenge.has("won") ? " made: " + score + " points"
					: (challenge.optBoolean("won") ? " won: " : " lost: ") + score + " to " + challenge.optLong("challenger_score"));
			this.a(3);
		}
		else {
			this.a(((az)controller).b() ? 1 : 3);
		}
	}

	@Override
	public final void a(ax controller, Exception exception)
	{
		if (controller != this.e) {
			this.a(4);
		}
	}

	private void a(int result)
	{
		this.k = result;
		if (this.g != null) {
			this.g.a(result);
		}
	}
}
