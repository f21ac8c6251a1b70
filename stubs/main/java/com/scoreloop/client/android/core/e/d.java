/* Stand-in for the Scoreloop SDK, written for this project from its callers. */
package com.scoreloop.client.android.core.e;

import android.os.Handler;
import android.os.Looper;

/**
 * The request manager of a session: carries requests out in the order sent, one a message of a
 * Handler on the main looper, by asking the service on behalf of the session's device.
 */
public final class d
{
	private final String a;
	private final Handler b = new Handler(Looper.getMainLooper());

	public d(String device)
	{
		this.a = device;
	}

	public final void a(final m request)
	{
		this.b.post(() -> this.c(request));
	}

	/**
	 * Cancels a request that is neither finished nor dropped and reports it CANCELLED at once.
	 */
	public final void b(m request)
	{
		if (!request.l()) {
			request.a(o.CANCELLED, null, null);
		}
	}

	private void c(m request)
	{
		if (request.l()) {
			return;
		}
		c answer;
		try {
			answer = s.a().a(this.a, request.a(), request.b());
		}
		catch (Exception exception) {
			request.a(o.FAILED, null, exception);
			return;
		}
		request.a(o.COMPLETED, answer, null);
	}
}
