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

/**
 * Grid adapter over one map of parallel arrays: commercialImages (Integer[] of drawable ids),
 * commercialName (String[]) and isSelect (boolean[]). All are indexed by position, so the other
 * two must be at least as long as commercialImages.
 */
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
		// The cell count comes from the image array alone.
		return ((Integer[]) commercial.get("commercialImages")).length;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null. Cell data is read straight from the arrays.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Holder h = null;
		if (arg1 == null) {
			h = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			arg1 = inflater
					.inflate(
							R.layout.commercialtenantgridview_item,
							null);
			h.commercialImage = (ImageView) arg1
					.findViewById(R.id.commercialImage);
			h.commercialName = (TextView) arg1
					.findViewById(R.id.commercialName);

			h.selectBg = (ImageView) arg1.findViewById(R.id.item_selectbg);
			arg1.setTag(h);
		} else {
			h = (Holder) arg1.getTag();
		}
		Integer[] commercialImages = (Integer[]) commercial
				.get("commercialImages");
		String[] commercialNames = (String[]) commercial.get("commercialName");
		h.commercialImage.setBackgroundResource(commercialImages[arg0]);
		h.commercialName.setText(commercialNames[arg0]);
		if (((boolean[]) commercial.get("isSelect"))[arg0]) {
			h.selectBg.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.select));
		} else {
			h.selectBg.setBackgroundResource(android.R.color.transparent);
		}
		// The position is stored in the tag so the listener reads the current cell even after the
		// view is recycled.
		h.commercialImage.setTag(arg0);
		h.commercialImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select only the tapped item
				int i = (Integer) v.getTag();
				// Clearing every flag before setting one keeps exactly one cell selected.
				// notifyDataSetChanged then redraws so the old highlight disappears.
				for (int index = 0; index < ((boolean[]) commercial
						.get("isSelect")).length; index++) {
					((boolean[]) commercial.get("isSelect"))[index] = false;
				}
				((boolean[]) commercial.get("isSelect"))[i] = true;
				CommercialTenantGridViewAdapter.this.notifyDataSetChanged();
			}
		});

		return arg1;
	}

	class Holder {
		public ImageView commercialImage;
		public TextView commercialName;
		public ImageView selectBg;
	}

}
