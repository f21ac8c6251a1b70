/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.a;

import java.util.ArrayList;
import java.util.List;

/**
 * A request controller: sends requests through its session's manager, has its aa route each
 * finished one to a(request, answer), and tells its observer of the outcome on the main thread.
 * c(request) first signs the session's user in through an ai when the user is neither VERIFIED
 * nor CREATED, and sends the requests waiting for it when that ai has ended (access$300).
 */
public abstract class ax
{
	private final com.scoreloop.client.android.core.c.aj a;
	private final i b;
	private final aa c = new aa(this);
	av d;
	private final List<com.scoreloop.client.android.core.e.m> e = new ArrayList<>();
	private final List<com.scoreloop.client.android.core.e.m> f = new ArrayList<>();
	private Exception g;

	ax(com.scoreloop.client.android.core.c.aj session, i observer)
	{
		this.a = session;
		this.b = observer;
	}

	abstract boolean a(com.scoreloop.client.android.core.e.m request, com.scoreloop.client.android.core.e.c answer) throws Exception;

	/**
	 * Cancels every request it sent that has not finished.
	 */
	protected void a()
	{
		List<com.scoreloop.client.android.core.e.m> pending = new ArrayList<>(this.e);
		this.e.clear();
		for (com.scoreloop.client.android.core.e.m request : pending) {
			this.a.f().b(request);
		}
	}

	final void a(com.scoreloop.client.android.core.e.m request)
	{
		this.e.add(request);
		this.a.f().a(request);
	}

	final void c(com.scoreloop.client.android.core.e.m request)
	{
		this.f.add(request);
		if (this.f.size() > 1) {
			// A sign-in is under way; the request goes with the others when it ends.
			return;
		}
		if (this.n()) {
			this.l();
			return;
		}
		this.d = exception -> this.g = exception;
		new ai(this.a, new ad(this)).b();
	}

	void l()
	{
		Exception failure = this.g;
		this.g = null;
		List<com.scoreloop.client.android.core.e.m> waiting = new ArrayList<>(this.f);
		this.f.clear();
		for (com.scoreloop.client.android.core.e.m request : waiting) {
			if (failure != null) {
				access$100(this, failure);
			}
			else if (this.n()) {
				this.a(request);
			}
			else {
				access$100(this, new Exception("User not signed in"));
			}
		}
	}

	public final boolean n()
	{
		com.scoreloop.client.android.core.c.z state = this.a.d().c();
		return state == com.scoreloop.client.android.core.c.z.VERIFIED
				|| state == com.scoreloop.client.android.core.c.z.CREATED;
	}

	final void o()
	{
		this.e.removeIf(request -> request.m());
	}

	final com.scoreloop.client.android.core.e.k j()
	{
		return this.c;
	}

	final com.scoreloop.client.android.core.c.aj k()
	{
		return this.a;
	}

	static void access$000(ax controller)
	{
		new ac(controller, controller.b, false, null).sendEmptyMessage(0);
	}

	static void access$100(ax controller, Exception exception)
	{
		new ac(controller, controller.b, true, exception).sendEmptyMessage(0);
	}

	static void access$300(ax controller)
	{
		controller.l();
	}
}
