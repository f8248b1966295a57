/*
 * Fills a search-result list whose rows show a merchant's name, address, score, distance, a
 * five-star rating, an optional offer badge and a remotely loaded picture. Each row is one map
 * from the caller's list, read by fixed keys. Text values go through toString, so each of those
 * keys must be present. Rows reuse their views through a Holder kept in the view's tag, and one
 * SyncImageLoader made by the constructor serves every row. Because views are recycled, every bind
 * resets all stars, the badge and the image request for the current position.
 */
package com.britelin.hscard.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelin.hscard.R;
import com.britelin.hscard.utils.syncimage.ImageHolder;
import com.britelin.hscard.utils.syncimage.SyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class CommercialSearchResultListViewAdapter extends BaseAdapter {

	Context context;
	List<HashMap<String, Object>> commercials;
	/**
	 * Created once in the constructor and shared by all rows, so any state the loader keeps spans
	 * the whole list.
	 */
	SyncImageLoader sil = null;

	public CommercialSearchResultListViewAdapter(Context context,
			List<HashMap<String, Object>> commercials) {
		this.context = context;
		this.commercials = commercials;
		sil = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		return commercials.size();
	}

	@Override
	public Object getItem(int position) {
		return commercials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater
					.inflate(
							R.layout.commercial_search_res_listview_item,
							null);
			h.commercialImage = (ImageView) convertView
					.findViewById(R.id.commercialImage);
			h.commercialName = (TextView) convertView
					.findViewById(R.id.commercialName);
			h.commercailAddr = (TextView) convertView
					.findViewById(R.id.commercailAddr);
			h.commercailScore = (TextView) convertView
					.findViewById(R.id.commercailScore);

			h.commercialDistance = (TextView) convertView
					.findViewById(R.id.commercialDistance);

			h.preferential = (ImageView) convertView.findViewById(R.id.preferential);

			h.star1 = (ImageView) convertView.findViewById(R.id.star1);
			h.star2 = (ImageView) convertView.findViewById(R.id.star2);
			h.star3 = (ImageView) convertView.findViewById(R.id.star3);
			h.star4 = (ImageView) convertView.findViewById(R.id.star4);
			h.star5 = (ImageView) convertView.findViewById(R.id.star5);

			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		// The name, address and distance values may be any object; only their toString text is
		// shown.
		h.commercialName.setText(commercials.get(position).get("commercialName")
				.toString());
		h.commercailAddr.setText(commercials.get(position).get("commercailAddr")
				.toString());
		// A score of "4" is shown as "(4分)"; the same value also drives the stars below.
		h.commercailScore.setText("("
				+ commercials.get(position).get("commercailScore").toString()
				+ "分)");

		h.commercialDistance.setText(commercials.get(position)
				.get("commercialDistance").toString());

		// Score n lights the first n stars with star1 and leaves the rest as star2; for example, 3
		// gives star1, star1, star1, star2, star2. Every case sets all five stars, which a
		// recycled row needs. Values outside 1 to 5, such as 0, fall to default and show none lit.
		// Text that is not a whole number, such as "4.5", makes parseInt throw
		// NumberFormatException.
		switch (Integer.parseInt(commercials.get(position).get(
				"commercailScore").toString())) {
		case 1:
			h.star1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			break;
		case 2:
			h.star1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			break;

		case 3:
			h.star1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));

			break;

		case 4:
			h.star1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			break;

		case 5:
			h.star1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			h.star5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star1));
			break;

		default:
			h.star1.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star2.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star3.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star4.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			h.star5.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.star2));
			break;
		}

		// The value has to be an Integer object for the cast. The badge shows only when it equals
		// 1, and any other number hides it.
		if ((Integer) commercials.get(position).get("preferential") == 1) {
			h.preferential.setVisibility(View.VISIBLE);

		} else {
			h.preferential.setVisibility(View.GONE);
		}

		// Describes the request: the picture's URL, a width of 100 and the row's image view, which
		// the callback reads back as t.imageView to set the bitmap.
		ImageHolder ih = new ImageHolder();
		ih.url = commercials.get(position).get("commercialImage").toString();
		ih.width = 100;
		ih.imageView = h.commercialImage;
		sil.SimpleloadBmImage(ih,
				new SyncImageLoader.OnImageBitmapLoadListener() {

					@Override
					public void onImageLoad(ImageHolder t, Bitmap bm,
							boolean isInCache) {
						t.imageView.setBackgroundDrawable(new BitmapDrawable(bm));
					}

					@Override
					public void onError(ImageHolder t) {
					}
				}, context);

		return convertView;
	}

	/**
	 * View references found once per inflated row and kept in its tag, so later binds skip
	 * findViewById.
	 */
	class Holder {
		public ImageView commercialImage;
		public TextView commercialName;
		public TextView commercailAddr;
		public TextView commercailScore;
		public TextView commercialDistance;
		public ImageView preferential; // 优惠
		public ImageView star1;
		public ImageView star2;
		public ImageView star3;
		public ImageView star4;
		public ImageView star5;

	}
}
