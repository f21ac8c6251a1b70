/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.a.ax;
import com.scoreloop.client.android.core.a.ay;
import com.scoreloop.client.android.core.a.az;
import com.scoreloop.client.android.core.c.aj;
import com.scoreloop.client.android.core.c.an;

/**
 * The one manager, made on the first a() (on the main thread) with a session of this device: it
 * signs the user in and loads the achievements at once, and submits each score through a score
 * controller of its own, telling the observer the result on the main thread. It keeps the last
 * submitted score, its mode and its result (0 until answered) for the overlays.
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
		new az(this.c, this).a(score, mode);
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
