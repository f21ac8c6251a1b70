/*
 * Named value holding either a string or a JSONArray built from a collection.
 */
package com.scoreloop.client.android.core.a;

import java.util.Collection;

import org.json.JSONArray;

final class ah
{
	private final String a;
	private final am b;
	private final Object c;

	public ah(String name, am source, String value)
	{
		this.a = name;
		this.b = source;
		this.c = value;
	}

	public ah(String name, am source, Collection collection) {
		this.a = name;
		this.b = source;
		this.c = new JSONArray(collection);
	}

	public final String a() {
		String sourceName = this.b.a();
		// When the source's a() is null the key is the name alone; otherwise the two are joined by
		// an underscore, so "score" and "mode" give "score_mode".
		return sourceName == null ? this.a : String.format("%s_%s", this.a, sourceName);
	}

	public final Object b() {
		return this.c;
	}
}
