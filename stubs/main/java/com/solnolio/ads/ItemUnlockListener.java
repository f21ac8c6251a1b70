package com.solnolio.ads;

/**
 * Stand-in for the ads and billing library: told when the store has answered an unlock request.
 */
public abstract class ItemUnlockListener
{
	public abstract void onItemUnlocked(int itemId, boolean success);
}
