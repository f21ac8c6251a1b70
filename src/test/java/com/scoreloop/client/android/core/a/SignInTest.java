/*
 * Tests the sign-in in two ways. The first goes through the d manager against the service s, whose
 * a().c() log lists each request with its status. The second feeds ai hand-made answers c, each
 * built from a status and a JSON body. The observer field collects "done" or the exception that ai
 * reports, and idle() runs the main looper so that posted callbacks arrive before the assertions.
 */
package com.scoreloop.client.android.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.scoreloop.client.android.core.c.z;
import com.scoreloop.client.android.core.e.c;
import com.scoreloop.client.android.core.e.o;
import com.scoreloop.client.android.core.e.s;
import com.scoreloop.client.android.ui.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user sign-in (ai with aa, ac, ad): through the manager against the service, and ai's
 * answer rules with answers made here.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	/**
	 * Filled by observer in callback order; tests read it and clear it.
	 */
	private final List<Object> outcomes = new ArrayList<>();
	private final i observer = new i() {
		@Override
		public void a(ax controller)
		{
			outcomes.add("done");
		}

		@Override
		public void a(ax controller, Exception exception)
		{
			outcomes.add(exception);
		}
	};

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static c answer(int status, String user) throws Exception
	{
		// Builds the body {} or {user:...}, so a null user gives an answer with no user object.
		return new c(status, new JSONObject(user == null ? "{}" : "{user:" + user + "}"));
	}

	@Test
	public void managerCreatesTheUserOnFirstRunAndVerifiesItInTheNextSession()
	{
		// The same reset pair is repeated below before the second d.a(), which gives a new session
		// that keeps the first session's user.
		s.b();
		d.b();
		d first = d.a();
		idle();
		// On the first run the verify gets 404 and a create follows, so the user ends up CREATED
		// and o() is true once the looper has run.
		assertEquals(z.CREATED, first.c().d().c());
		assertTrue(first.o());

		d.b();
		d second = d.a();
		// o() stays false until the looper has run the verify.
		assertFalse(second.o());
		idle();
		assertEquals(z.VERIFIED, second.c().d().c());
		// The same user id in both sessions shows that the created user was kept.
		assertEquals(first.c().d().a(), second.c().d().a());
		assertTrue(second.o());
		// The second session's CREATE never reaches the service.
		assertEquals(Arrays.asList("user/verify 404", "user/create 201", "achievements/load 200",
				"user/verify 200", "achievements/load 200"), s.a().c());
	}

	@Test
	public void answersSetTheUserStateOrFail() throws Exception
	{
		com.scoreloop.client.android.core.c.aj session = new com.scoreloop.client.android.core.c.aj("t");
		ai signIn = new ai(session, observer);
		ba verify = new ba(null, session.d(), be.VERIFY);
		ba create = new ba(null, session.d(), be.CREATE);

		// A 404 on verify returns false without throwing, the case that leads the manager to a
		// create.
		assertFalse(signIn.a(verify, answer(404, null)));
		assertTrue(signIn.a(verify, answer(200, "{id:'5',state:'active'}")));
		assertEquals(z.VERIFIED, session.d().c());
		assertEquals("5", session.d().a());
		assertTrue(signIn.a(create, answer(201, "{id:'6'}")));
		assertEquals(z.CREATED, session.d().c());
		// 'active' yields VERIFIED, while 'FreeD' maps to FREED despite its mixed case.
		assertTrue(signIn.a(verify, answer(200, "{id:'7',state:'FreeD'}")));
		assertEquals(z.FREED, session.d().c());

		// A 500, a 201 without a user, and a 404 on create all throw.
		for (c bad : new c[] { answer(500, "{id:'8'}"), answer(201, null), answer(404, "{id:'9'}") }) {
			assertThrows(Exception.class, () -> signIn.a(create, bad));
		}
	}

	@Test
	public void failuresAndCancellationsReachTheObserver() throws Exception
	{
		s.b();
		com.scoreloop.client.android.core.c.aj session = new com.scoreloop.client.android.core.c.aj("t");
		ai signIn = new ai(session, observer);

		// Completing the request directly with a 500 makes ai report the failure, with this
		// message, to the observer.
		new ba(signIn.j(), session.d(), be.CREATE).a(o.COMPLETED, answer(500, "{id:'1'}"), null);
		idle();
		assertEquals(1, outcomes.size());
		assertEquals("Request failed with status: 500", ((Exception)outcomes.get(0)).getMessage());

		outcomes.clear();
		// b() and then a() each report a j to the observer, and nothing reaches the service log.
		signIn.b();
		signIn.a();
		idle();
		assertEquals(2, outcomes.size());
		assertTrue(outcomes.get(0) instanceof j);
		assertTrue(outcomes.get(1) instanceof j);
		assertTrue(s.a().c().isEmpty());
	}
}
