package com.solnolio.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the store of the ads and billing library: no purchase can be made here, so every
 * unlock request is answered unpaid, on the main thread, unless a test has called setPaid(true).
 */
public final class Store
{
	private static boolean paid = false;

	public static void setPaid(boolean answerPaid)
	{
		paid = answerPaid;
	}

	public static void unlockItem(final int itemId, final ItemUnlockListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onItemUnlocked(itemId, paid);
			}
		});
	}
}
