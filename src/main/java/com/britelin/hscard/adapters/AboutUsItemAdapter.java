/*
 * Backs a list of expandable rows, each showing a label and a collapsible content area, built from
 * maps keyed "itemLable" and "itemContent". Per-position open state lives in Temp objects held in
 * currentStatus. Each bind points a position's Temp at the row views that now show it. The click
 * listener reads its Temp from the row's tag, so it toggles the right views. beforeOpenItem links
 * taps, so opening one row collapses the row opened before it. The last position swaps its content
 * text for one shared EditText, and its clear and commit buttons appear only while it is open.
 */
package com.britelin.hscard.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britelin.hscard.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUsItemAdapter extends BaseAdapter {
	/**
	 * Keyed by position. An entry is created on the first bind of a position and never replaced, so
	 * a position keeps its toggle state; each bind hands it the row view that shows the position.
	 */
	Map<Integer, Temp> currentStatus = new HashMap<Integer, Temp>();
	/**
	 * The Temp most recently opened by a tap. It is not cleared on close, so a later tap on
	 * another row collapses it again, which leaves an already collapsed row unchanged.
	 */
	private Temp beforeOpenItem;
	Context context;
	/**
	 * Single suggestion field shared across rebinds; it stays null until the last position is
	 * first bound. getEt lets callers read the typed text, for example after the commit broadcast.
	 */
	public EditText et = null;
	List<Map<String, String>> aboutUsItems;

	public AboutUsItemAdapter(Context context,
			List<Map<String, String>> aboutUsItems) {
		this.context = context;
		this.aboutUsItems = aboutUsItems;
	}

	public EditText getEt() {
		return et;
	}

	@Override
	public int getCount() {
		return aboutUsItems.size();
	}

	@Override
	public Object getItem(int postion) {
		return aboutUsItems.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.aboutus_item, null);

			h.aboutUsItem = (RelativeLayout) convertView
					.findViewById(R.id.aboutUsItem);
			h.itemLable = (TextView) convertView
					.findViewById(R.id.aboutusLable);
			h.itemContent = (TextView) convertView
					.findViewById(R.id.aboutusItemInformationText);
			h.itemContentLayout = (LinearLayout) convertView
					.findViewById(R.id.aboutusItemInformation);
			h.arrow = (ImageView) convertView
					.findViewById(R.id.showDetailArrow);
			h.clearandcommitBtnLayout = (LinearLayout) convertView
					.findViewById(R.id.clearandcommitBtnLayout);
			h.clear = (Button) convertView.findViewById(R.id.clear);
			h.commit = (Button) convertView.findViewById(R.id.commit);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		h.itemLable.setText(aboutUsItems.get(position).get("itemLable"));
		h.itemContent.setText(aboutUsItems.get(position).get("itemContent"));
		// The last item shows an input field for the user's suggestion
		if (position == aboutUsItems.size() - 1) {
			h.itemContent.setVisibility(View.GONE);
			// The EditText is inflated only once, so typed text survives rebinds. It moves to
			// whichever row view shows the last item, beside the hidden content text.
			if (et == null) {
				et = (EditText) LayoutInflater.from(context).inflate(
						R.layout.user_suggest_et, null);
			}
			if (et.getParent() != h.itemContentLayout) {
				if (et.getParent() != null) {
					((ViewGroup) et.getParent()).removeView(et);
				}
				h.itemContentLayout.addView(et);
			}

		} else {
			h.itemContent.setVisibility(View.VISIBLE);
			// A recycled row that last showed the final position may still hold the EditText;
			// removing it here keeps the field out of ordinary rows.
			h.itemContentLayout.removeView(et);
			h.clearandcommitBtnLayout.setVisibility(View.GONE);
		}
		h.clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (et != null)
					et.setText("");
			}
		});
		h.commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Sends an Intent whose action is the string "submit"; the adapter itself does not
				// read the field.
				context.sendBroadcast(new Intent("submit"));
			}
		});

		// Later binds of the same position skip this block; the lines after it hand the position's
		// Temp the row view that shows it now, its tag and its open state.
		if (currentStatus.get(position) == null) {
			Temp t = new Temp();
			t.isShow = false;
			t.position = position;
			h.aboutUsItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The Temp comes from the clicked view's tag, not from the enclosing t, so a
					// listener set while one position was bound acts on whatever position the
					// recycled row shows now. Example with five items: tapping row 1 opens it and
					// sets beforeOpenItem; tapping row 3 then collapses row 1 and opens row 3.
					Temp t = (Temp) view.getTag();
					if (beforeOpenItem != null) {
						if (beforeOpenItem.position != t.position) {
							String temLable = aboutUsItems.get(
									beforeOpenItem.position).get("itemLable");
							beforeOpenItem.arrow
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.purchasecardrightarrow));
							beforeOpenItem.itemContentLayout
									.setVisibility(View.GONE);
							beforeOpenItem.isShow = false;
							// The click path finds the suggestion row by its label text, while
							// rebinding finds it as the last position; both have to name the same
							// item for the button bar to agree.
							if ("用户建议".equals(temLable)) {
								beforeOpenItem.clearandcommitBtnLayout
										.setVisibility(View.GONE);
							}
						}
					}
					String lable = aboutUsItems.get(t.position).get("itemLable");
					if (t.isShow) {
						t.arrow.setBackgroundDrawable(context.getResources()
								.getDrawable(
										R.drawable.purchasecardrightarrow));
						t.itemContentLayout.setVisibility(View.GONE);
						t.isShow = false;
						if ("用户建议".equals(lable)) {
							t.clearandcommitBtnLayout.setVisibility(View.GONE);
						}

					} else {
						beforeOpenItem = t;
						t.arrow.setBackgroundDrawable(context.getResources()
								.getDrawable(
										R.drawable.purchasecarddownarrow));
						t.itemContentLayout.setVisibility(View.VISIBLE);
						t.isShow = true;
						if ("用户建议".equals(lable)) {
							t.clearandcommitBtnLayout.setVisibility(View.VISIBLE);
						}
					}

				}
			});
			currentStatus.put(position, t);
		}
		// Re-syncing arrow, content and button bar from isShow makes a recycled row show this
		// position's state rather than the one it held. The button bar shows only for the open
		// last item.
		Temp t = currentStatus.get(position);
		t.arrow = h.arrow;
		t.itemContentLayout = h.itemContentLayout;
		t.clearandcommitBtnLayout = h.clearandcommitBtnLayout;
		h.aboutUsItem.setTag(t);
		h.arrow.setBackgroundDrawable(context.getResources().getDrawable(
				t.isShow ? R.drawable.purchasecarddownarrow : R.drawable.purchasecardrightarrow));
		h.itemContentLayout.setVisibility(t.isShow ? View.VISIBLE : View.GONE);
		h.clearandcommitBtnLayout.setVisibility(
				t.isShow && position == aboutUsItems.size() - 1 ? View.VISIBLE : View.GONE);

		return convertView;
	}

	class Holder {
		public RelativeLayout aboutUsItem;
		public TextView itemLable;
		public TextView itemContent;
		public LinearLayout itemContentLayout;
		public ImageView arrow;
		public LinearLayout clearandcommitBtnLayout;
		public Button clear;
		public Button commit;
	}

	/**
	 * Per-position toggle record: isShow is the open state that survives recycling, and the view
	 * fields point at the row views from the latest bind of that position.
	 */
	class Temp {
		public boolean isShow = false;
		public ImageView arrow;
		public LinearLayout itemContentLayout;
		public int position;
		public LinearLayout clearandcommitBtnLayout;
	}

}
