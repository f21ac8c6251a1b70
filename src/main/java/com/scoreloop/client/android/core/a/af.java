/*
 * Each digest algorithm's a() returns a new MessageDigest on every call.
 */
package com.scoreloop.client.android.core.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public enum af
{
	SHA1("SHA1"), MD5("MD5");
	
	private final String c;

	private af(String algorithm) {
		this.c = algorithm;
	}

	final MessageDigest a() {
		try	{
			return MessageDigest.getInstance(c);
		}
		catch (NoSuchAlgorithmException exception) {
		}
		// A platform without the algorithm gets an unchecked IllegalStateException instead of the
		// checked one.
		throw new IllegalStateException("Failed to create a MessageDigest");
	}
}
