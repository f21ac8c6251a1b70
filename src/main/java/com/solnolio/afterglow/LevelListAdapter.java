/*
 * List adapter for the level picker of the current world: the row count is a snapshot taken from
 * LevelProgress, and each row shows a numbered label coloured by its unlock state.
 */
package com.solnolio.afterglow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnolio.afterglow.gameplay.LevelProgress;
import com.solnolio.free.afterglow.R;

public final class LevelListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Cached level count, changed only in refresh, so getCount stays stable between refreshes.
	 */
	private int count;
	private String levelFormat;
	private static final int[] brightColors = new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00};
	private static final int[] dimColors = new int[] {0x88880101, 0x88018801, 0x88010188, 0x88888801};

	public LevelListAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.levelFormat = context.getString(R.string.level_format);

		// No observers are registered yet, so there is nothing to notify.
		refresh(false);
	}

	public final void refresh(boolean notifyChange)
	{
		// Get new level count
		count = LevelProgress.getCurrentLevelCount();

		// Refresh items
		if(notifyChange)
			this.notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		// Items are identified by position alone; label data is read from LevelProgress in
		// getView.
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LevelViewHolder holder;
		if(convertView == null)
		{
			// Rows are inflated with no parent; a recycled row reuses the holder stored in its
			// tag.
			convertView = inflater.inflate(R.layout.level_list_item, null);

			holder = new LevelViewHolder();

			holder.label = convertView.findViewById(R.id.label);

			convertView.setTag(holder);
		}
		else
			holder = (LevelViewHolder)convertView.getTag();

		// Set the data in each item
		String s = String.format(levelFormat, LevelProgress.getCurrentWorld() + 1, position + 1);
		// Both numbers are one-based: world index 0 and position 2 give arguments 1 and 3 to the
		// level_format string.
		holder.label.setText(s);
		// Colours cycle by position modulo 4: position 5 uses index 1, which is opaque green when
		// unlocked and the half-alpha dim green when locked.
		holder.label.setTextColor(LevelProgress.isLevelUnlocked(position) ? brightColors[position % 4] : dimColors[position % 4]);

		return convertView;
	}
}
