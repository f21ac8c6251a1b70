/*
 * Routes a finished request back to its owner after calling the owner's o(). COMPLETED passes the
 * request and its j() result to the owner's a() and calls access$000 when that returns true.
 * Failures, cancellations and any exception thrown in that branch go to access$100.
 */
package com.scoreloop.client.android.core.a;

final class aa implements com.scoreloop.client.android.core.e.k {
	private ax a;

	@Override
	public final void a(com.scoreloop.client.android.core.e.m request)
	{
		a.o();
		switch (request.k()) {
			case COMPLETED: {
				try	{
					if (a.a(request, request.j())) {
						ax.access$000(a);
					}
				}
				catch (Exception exception) {
					ax.access$100(a, exception);
				}
				break;
			}
			case FAILED: {
				ax.access$100(a, request.g());
				break;
			}
			case CANCELLED: {
				ax.access$100(a, new j());
				break;
			}
			default: {
				// Only the three finished states are accepted here.
				throw new IllegalStateException("onRequestCompleted called for not completed request");
			}
		}
	}

	aa(ax owner)
	{
		this(owner, (byte)0);
	}

	private aa(ax owner, byte unused)
	{
		this.a = owner;
	}
}
