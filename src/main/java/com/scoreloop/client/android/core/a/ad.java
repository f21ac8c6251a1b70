/*
 * On success or failure this calls the owner's access$300; a failure first hands the exception to
 * the owner's d when d is not null.
 */
package com.scoreloop.client.android.core.a;

final class ad implements i
{
	@Override
	public final void a(ax request)
	{
		ax.access$300(a);
	}

	@Override
	public final void a(ax request, Exception exception)
	{
		if (a.d != null) {
			a.d.a(exception);
		}
		ax.access$300(a);
	}

	private ax a;

	ad(ax owner)
	{
		this(owner, (byte)0);
	}

	private ad(ax owner, byte unused)
	{
		this.a = owner;
	}
}
