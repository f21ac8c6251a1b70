/*
 * Plain holder pairing an item row's icon view with its title view.
 */
package com.solnolio.afterglow;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{
	ImageView icon;
	TextView title;
}
