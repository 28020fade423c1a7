/*
 * Keeps the caller's list by reference. getCount and getItem index straight into it, and getView
 * fills a recycled row when the ListView offers one or inflates a new row otherwise.
 */
package com.norribex.ir.file.image.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.ir.file.imagepro.R;
import com.norribex.ir.object.Left_menu_object;

import java.util.List;

/**
 * Left menu rows: each item's icon and title. The list is read as it is when the rows are drawn.
 */
public class Ir_main_left_menu_adapter extends BaseAdapter {

	private final List<Left_menu_object> items;

	public Ir_main_left_menu_adapter(List<Left_menu_object> items) {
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
		// The id is the row position, not Left_menu_object.getIndex, so ids shift when items are
		// hidden or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed so the row gets its layout params, with attachToRoot false
			// because the ListView attaches the returned row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ir_main_left_menu_item, parent, false);
		}
		Left_menu_object item = items.get(position);
		((ImageView) convertView.findViewById(R.id.left_menu_item_icon)).setImageResource(item.getIamgeID());
		((TextView) convertView.findViewById(R.id.left_menu_item_title)).setText(item.getTitle());
		return convertView;
	}
}
