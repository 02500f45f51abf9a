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
 * selected state and the name drawn in the item's colour.
 */
public class CheckItemListBaseAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<CheckItemDetails> items;

	public CheckItemListBaseAdapter(Context context, ArrayList<CheckItemDetails> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.checkitemlist, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CheckItemDetails item = items.get(position);
		holder.checkBox.setChecked(item.isSelected());
		holder.name.setText(item.getName());
		holder.name.setTextColor(item.getColor());

		return convertView;
	}

	private static class ViewHolder {
		CheckBox checkBox;
		TextView name;
	}
}
