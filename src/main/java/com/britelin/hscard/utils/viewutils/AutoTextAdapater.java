package com.britelin.hscard.utils.viewutils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 关键字提示列表的适配器，每行一个文字。数组为 null 时没有行。
 */
public class AutoTextAdapater extends BaseAdapter {
	private String[] items;
	private Context context;

	public AutoTextAdapater(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
		}
		tv.setText(items[position]);
		return tv;
	}
}
