/*
 * Caches a level row's label view; LevelListAdapter keeps it in the row's tag so recycled rows
 * skip the lookup.
 */
package com.solnolio.afterglow;

import android.widget.TextView;

final class LevelViewHolder
{
	TextView label;
}
