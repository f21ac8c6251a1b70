/*
 * Paging state. a(int) builds the range c from a start index and the length e, which defaults to
 * 25. a(List) stores that request's results, and the getters derive counts and offsets from c.
 * Every method that calls k() throws until a(int) has set a range, and j() clears the range again.
 */
package com.scoreloop.client.android.core.a;

import java.util.Collections;
import java.util.List;

final class aj
{
	private boolean a = true;
	private boolean b = false;
	private com.scoreloop.client.android.core.c.at c = null;
	private List d = Collections.emptyList();
	private int e = 25;

	private void k()
	{
		if (!this.g()) {
			throw new IllegalStateException("_lastRequestedRange must not be null");
		}
	}

	public final int a() {
		this.k();
		return this.c.a() + 1;
	}

	public final void a(int startIndex) {
		this.c = new com.scoreloop.client.android.core.c.at(startIndex, this.e);
	}

	@SuppressWarnings("unchecked")
	public final void a(List lastResults) {
		this.k();
		this.b = (this.c.b() > 0);
		// Extra items beyond c.a() set the more-results flag a. They are then trimmed, so with
		// c.a() 25 and 26 results, a is true and one item is removed.
		this.a = (lastResults.size() > this.c.a());
		// This removes items from the caller's list itself, so the list must be mutable.
		for (; lastResults.size() > this.c.a(); lastResults.remove(lastResults.size() -1));
		this.d = Collections.unmodifiableList(lastResults);
	}

	public final int b() {
		this.k();
		return this.c.b();
	}

	public final void b(int length)
	{
		// Lengths outside 1..100 are rejected; a new length takes effect at the next a(int) call.
		if ((length <= 0) || (length > 100)) {
			throw new IllegalArgumentException("invalid range length: must be within [1..100]");
		}
		this.e = length;
	}

	public final int c()
	{
		this.k();
		return this.c.b() + this.d.size();
	}

	public final void c(int value) {
		this.k();
		this.c.a(value);
	}

	public final List d() {
		return this.d;
	}

	public final int e() {
		this.k();
		// The result is never negative: with c.b() 10 and e 25 it returns 0.
		return Math.max(0, this.c.b() - this.e);
	}

	public final int f() {
		return this.e;
	}

	public final boolean g() {
		return this.c != null;
	}

	public final boolean h() {
		return this.a;
	}

	public final boolean i() {
		return this.b;
	}

	public final void j() {
		this.a = true;
		this.b = false;
		this.c = null;
		this.d = Collections.emptyList();
	}
}
