/*
 * Feeds MainActivity's drawer list from two parallel arrays. The title array sets the row count,
 * so the icon array must be at least as long or getView throws. Each row reuses the recycled view
 * when one is given and inflates drawer_list_item only otherwise; the item is the title string and
 * its id is the position.
 */
package com.lanbefen.kingmars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Drawer rows of MainActivity: one title and one icon each, read at the same index.
 */
public class MenuListAdapter extends BaseAdapter {
	private final Context context;
	private final String[] mtitle;
	private final int[] micon;

	public MenuListAdapter(Context context, String[] title, int[] icon) {
		this.context = context;
		this.mtitle = title;
		this.micon = icon;
	}

	@Override
	public int getCount() {
		return mtitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mtitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(mtitle[position]);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(micon[position]);
		return convertView;
	}
}
