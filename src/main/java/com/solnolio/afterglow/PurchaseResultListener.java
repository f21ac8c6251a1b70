/*
 * Handles unlock results from the ads library: item 0 removes the ad view, and item 1 turns on the
 * extra ball setting. Each success is followed by a notification and a short toast, while failed
 * unlocks and other item ids change nothing.
 */
package com.solnolio.afterglow;

import android.widget.Toast;

import com.solnolio.ads.ItemUnlockListener;
import com.solnolio.afterglow.render.GameSettings;
import com.solnolio.free.afterglow.R;

final class PurchaseResultListener extends ItemUnlockListener
{
	private MainMenuActivity activity;

	PurchaseResultListener(MainMenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemUnlocked(int itemId, boolean success)
	{
		switch(itemId)
		{
			case 0:
				// A false success is dropped silently, with no toast or notification.
				if(success)
				{
					activity.showNotification(R.string.notification_ads_removed);
					Toast.makeText(activity.getApplicationContext(), R.string.ads_removed, Toast.LENGTH_SHORT).show();
					MainMenuActivity.removeAdView();
				}
				break;
			case 1:
				// Send a postive notification if the unlock succeeded
				if(success)
				{
					GameSettings.setExtraBallEnabled(true);
					activity.showNotification(R.string.notification_extra_ball);
					Toast.makeText(activity.getApplicationContext(), R.string.extra_ball_enabled, Toast.LENGTH_SHORT).show();
				}
			default:
				break;
		}
	}
}
