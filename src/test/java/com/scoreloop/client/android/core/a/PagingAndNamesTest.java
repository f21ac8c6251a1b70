/*
 * Unit tests for three small classes of this package, each built directly: the paging object aj,
 * the parameter ah and the name helper ab. Each test drives one object through calls and checks
 * the values it returns and the lists it changes.
 */
package com.scoreloop.client.android.core.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.scoreloop.client.android.core.c.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * aj's paging rules, ah's key and ab's names.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingAndNamesTest
{
	private static List<Integer> results(int count)
	{
		// Returns a mutable list, because aj trims the list it is given.
		return new ArrayList<>(Collections.nCopies(count, 1));
	}

	@Test
	public void pagingAsksOneMoreAndTrimsTheListInPlace()
	{
		aj paging = new aj();
		// Calling a() before a start has been set with a(int) throws.
		assertThrows(IllegalStateException.class, paging::a);
		paging.a(0);
		// With the default length of 25, one extra row is requested: 25 + 1 = 26.
		assertEquals(26, paging.a());
		List<Integer> page = results(26);
		paging.a(page);
		assertEquals(25, page.size());
		assertEquals(25, paging.d().size());
		// After a full 26-row answer from start 0, h() is true and i() is false, and the list
		// handed in is cut to 25 rows.
		assertTrue(paging.h());
		assertFalse(paging.i());
		assertEquals(25, paging.c());

		// From start 30, a 3-row answer is short, so h() turns false; c() gives 30 + 3 = 33, e()
		// gives 30 - 25 = 5, and from start 10 e() gives 0 rather than -15.
		paging.a(30);
		paging.a(results(3));
		assertFalse(paging.h());
		assertTrue(paging.i());
		assertEquals(33, paging.c());
		assertEquals(5, paging.e());
		paging.a(10);
		assertEquals(0, paging.e());
	}

	@Test
	public void pagingRefusesLengthsOutsideOneToHundredAndResets()
	{
		aj paging = new aj();
		// Lengths must lie in 1 to 100: 0 and 101 throw, and 100 is accepted and then requests 101
		// rows.
		assertThrows(IllegalArgumentException.class, () -> paging.b(0));
		assertThrows(IllegalArgumentException.class, () -> paging.b(101));
		paging.b(100);
		paging.a(0);
		assertEquals(101, paging.a());
		paging.a(results(101));

		// After j(), g() is false, h() is true, i() is false, the list is empty, and b() throws as
		// it does before any start.
		paging.j();
		assertFalse(paging.g());
		assertTrue(paging.h());
		assertFalse(paging.i());
		assertTrue(paging.d().isEmpty());
		assertThrows(IllegalStateException.class, paging::b);
	}

	@Test
	public void parameterKeyJoinsNameAndSource()
	{
		// a() is the name alone when am holds null and name_source otherwise; b() of a list value
		// is a JSONArray of the same length.
		assertEquals("score", new ah("score", new am(null), "1").a());
		assertEquals("score_mode", new ah("score", new am("mode"), "1").a());
		assertEquals(2, ((JSONArray)new ah("list", new am(null), Arrays.asList(1, 2)).b()).length());
	}

	@Test
	public void namesAreAllOrNone()
	{
		ab names = new ab();
		// a() returns every name only when all arguments are l instances; a plain String among
		// them, or no arguments at all, gives null.
		assertArrayEquals(new String[] { "ann", "bob" }, names.a((l)() -> "ann", (l)() -> "bob"));
		assertNull(names.a((l)() -> "ann", "bob"));
		assertNull(names.a());
		assertEquals("user", names.e());
	}
}
