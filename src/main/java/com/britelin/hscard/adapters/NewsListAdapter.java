/*
 * Adapts a list of string maps to news rows in a list view. Each map supplies the newsTitle,
 * newsItem, newsTime and newsContent texts for one row. Row views are recycled, and a Holder kept
 * as each view's tag saves looking up the four text views again.
 */
package com.britelin.hscard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britelin.hscard.R;

import java.util.List;
import java.util.Map;

/**
 * 新闻公告的适配器
 */
public class NewsListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the row count and row text follow whatever this list holds when the
	 * list view asks for them.
	 */
	List<Map<String, String>> news;
	Context context;
	
	public NewsListAdapter(Context context,List<Map<String, String>> news){
		this.news = news;
		this.context = context;
	}
	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A null convertView means the list view has no row to recycle, so a row is inflated and
		// its Holder is built once; otherwise the Holder saved in the tag is reused.
		if(convertView==null){
			holder = new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.newslistview_item, null);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
			holder.newsItem = (TextView) convertView.findViewById(R.id.newsItem);
			holder.newsTime = (TextView) convertView.findViewById(R.id.newsTime);
			holder.newsContent = (TextView) convertView.findViewById(R.id.newsContent);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Map.get gives null for a missing key, so a row without one of these keys gets no text in
		// that view.
		holder.newsTitle.setText(news.get(position).get("newsTitle"));
		holder.newsItem.setText(news.get(position).get("newsItem"));
		holder.newsTime.setText(news.get(position).get("newsTime"));
		holder.newsContent.setText(news.get(position).get("newsContent"));
		
		return convertView;
	}
	
    class Holder{
    	public TextView newsTitle;
    	public TextView newsItem;
    	public TextView newsTime;
    	public TextView newsContent;
    }

}
