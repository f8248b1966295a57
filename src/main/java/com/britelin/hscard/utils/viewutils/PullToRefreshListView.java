/*
 * Gives PullToRefreshBase a plain ListView as its scrolling child. It also decides when an upward
 * pull may start, which the base asks through isReadyForPull.
 */
package com.britelin.hscard.utils.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可上拉加载更多的列表。布局里的 id 属于本控件，内部的 ListView 没有 id。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/**
	 * 列表为空，或最后一项已完整显示
	 */
	@Override
	protected boolean isReadyForPull() {
		ListView listView = mRefreshableView;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			View lastChild = listView.getChildAt(listView.getChildCount() - 1);
			// A last row that is only partly shown blocks the pull. With height 800 and bottom
			// padding 20, a bottom of 790 fails and a bottom of 780 passes.
			return lastChild != null
					&& lastChild.getBottom() <= listView.getHeight()
							- listView.getPaddingBottom();
		}
		return false;
	}
}
