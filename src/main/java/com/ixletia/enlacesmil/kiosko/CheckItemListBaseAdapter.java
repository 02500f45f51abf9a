package com.ixletia.enlacesmil.kiosko;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a list of CheckItemDetails, one checkitemlist row each: the box ticked from the item's
 * selected state and the name drawn in the item's colour. Each row is made once and handed back
 * as it is, so what a screen sets on it stays while the list is open.
 */
public class CheckItemListBaseAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<CheckItemDetails> items;
	private final View[] rows;

	public CheckItemListBaseAdapter(Context context, ArrayList<CheckItemDetails> items) {
		this.context = context;
		this.items = items;
		this.rows = new View[items.size()];
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows are not recycled: a tap changes a row's own views, which must keep showing it.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (rows[position] == null) {
			View row = LayoutInflater.from(context).inflate(R.layout.checkitemlist, null);
			CheckItemDetails item = items.get(position);
			((CheckBox) row.findViewById(R.id.checkBox1)).setChecked(item.isSelected());
			TextView name = (TextView) row.findViewById(R.id.name);
			name.setText(item.getName());
			name.setTextColor(item.getColor());
			rows[position] = row;
		}
		return rows[position];
	}
}
