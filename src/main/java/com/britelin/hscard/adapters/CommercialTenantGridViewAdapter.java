/*
 * Shows a grid of single-select merchant tiles from one map holding parallel arrays:
 * "commercialImages" (Integer resource ids, whose length sets the count), "commercialName" and the
 * boolean "isSelect" flags. A tap writes the selection straight into the caller's isSelect array
 * and calls notifyDataSetChanged, so each tile rebinds and draws its highlight from the flags.
 */
package com.britelin.hscard.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelin.hscard.R;

import java.util.Map;

public class CommercialTenantGridViewAdapter extends BaseAdapter {

	Context context;
	Map<String, Object> commercial;
	View view;

	public CommercialTenantGridViewAdapter(Context context,
			Map<String, Object> commercial) {
		this.commercial = commercial;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ((Integer[]) commercial.get("commercialImages")).length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers read the selection from the map's isSelect array.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater
					.inflate(
							R.layout.commercialtenantgridview_item,
							null);
			h.commercialImage = (ImageView) convertView
					.findViewById(R.id.commercialImage);
			h.commercialName = (TextView) convertView
					.findViewById(R.id.commercialName);

			h.selectBg = (ImageView) convertView.findViewById(R.id.item_selectbg);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		Integer[] commercialImages = (Integer[]) commercial
				.get("commercialImages");
		String[] commercialNames = (String[]) commercial.get("commercialName");
		h.commercialImage.setBackgroundResource(commercialImages[position]);
		h.commercialName.setText(commercialNames[position]);
		// The names and isSelect arrays must be at least as long as the image array, or indexing
		// throws.
		if (((boolean[]) commercial.get("isSelect"))[position]) {
			h.selectBg.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.select));
		} else {
			h.selectBg.setBackgroundResource(android.R.color.transparent);
		}
		// The position tag lets the click listener find its index on a recycled view. Example:
		// with tile 2 selected, tapping tile 0 clears all flags and sets index 0, and the redraw
		// moves the highlight from 2 to 0.
		h.commercialImage.setTag(position);
		h.commercialImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select only the tapped item
				int i = (Integer) v.getTag();
				for (int index = 0; index < ((boolean[]) commercial
						.get("isSelect")).length; index++) {
					((boolean[]) commercial.get("isSelect"))[index] = false;
				}
				((boolean[]) commercial.get("isSelect"))[i] = true;
				CommercialTenantGridViewAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class Holder {
		public ImageView commercialImage;
		public TextView commercialName;
		public ImageView selectBg;
	}

}
