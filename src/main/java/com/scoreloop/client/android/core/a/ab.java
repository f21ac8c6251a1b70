/*
 * Turns a varargs list into the a() names of its elements, which must all be c.l instances; e()
 * always returns "user".
 */
package com.scoreloop.client.android.core.a;

final class ab implements com.scoreloop.client.android.core.c.n
{
	@Override
	public final String[] a(Object... values) {
		// An empty list, or any element that is not a c.l, yields null rather than a partial
		// array.
		if (values.length == 0) {
			return null;
		}
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			if (!(value instanceof com.scoreloop.client.android.core.c.l)) {
				return null;
			}
			names[i] = ((com.scoreloop.client.android.core.c.l)value).a();
		}
		return names;
	}

	@Override
	public final String e()
	{
		return "user";
	}

	private ab(byte unused)
	{
	}

	ab()
	{
		this((byte)0);
	}
}
