/*
 * b() first runs a(), which calls f().b(c) on a verify request still held in c unless c.m() is
 * true, then queues a new verify request and a create request for the session's b object. Each
 * reply's user JSON then sets b's id and state.
 */
package com.scoreloop.client.android.core.a;

import org.json.JSONObject;

final class ai extends ax {
	private com.scoreloop.client.android.core.e.m a;
	private com.scoreloop.client.android.core.e.m c;
	private com.scoreloop.client.android.core.c.ar b;

	@Override
	protected final void a()
	{
		super.a();
		if (this.c != null) {
			if (!c.m()) {
				this.k().f().b(c);
			}
			this.c = null;
		}
	}

	@Override
	final boolean a(com.scoreloop.client.android.core.e.m request, com.scoreloop.client.android.core.e.c response) {

		int status;

		try
		{
			status = response.f();
			JSONObject user = response.e().optJSONObject(com.scoreloop.client.android.core.c.ar.b);
			// A 404 on verify returns false and leaves the create request alone; any other verify
			// reply calls n() on the create request and drops it.
			if (((ba)request).d() == be.VERIFY) {
				if (status == 404) {
					return false;
				}
				if (this.a != null) {
					this.a.n();
				}
				this.a = null;
			}
			if (((status == 200) || (status == 201)) && (user != null))
			{

				this.b.a(user.getString("id"));
				if ("freed".equalsIgnoreCase(user.optString("state"))) {
					this.b.a(com.scoreloop.client.android.core.c.z.FREED);
				}
				else
				{
					// If the user's state is not "freed", status 200 marks b VERIFIED and 201
					// marks it CREATED.
					com.scoreloop.client.android.core.c.z state = status == 200
							? com.scoreloop.client.android.core.c.z.VERIFIED
							: com.scoreloop.client.android.core.c.z.CREATED;
					this.b.a(state);
				}
				return true;
			}
			// Any other status, or a 200 or 201 reply without a user object, raises an exception;
			// sneakyThrow rethrows it, and any Throwable from parsing, undeclared and unwrapped.
			throw new Exception("Request failed with status: " + status);
		}
		catch (Throwable allThrown) {
			throw sneakyThrow(allThrown);
		}
		
	}
	
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	    throw (T) t;
	}

	final void b()
	{
		a();
		this.c = new ba(this.j(), this.b, be.VERIFY);
		this.a(this.c);
		this.a = new ba(this.j(), this.b, be.CREATE);
		this.a(this.a);
	}

	ai(com.scoreloop.client.android.core.c.aj session, i listener)
	{
		super(session, listener);
		this.b = session.d();
	}
}
