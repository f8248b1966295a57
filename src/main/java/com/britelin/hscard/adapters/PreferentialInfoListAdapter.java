/*
 * Adapts a list of maps to offer rows, each showing a name, a time, a content text and an image
 * fetched from the map's preferentialImage URL. Recycled row views keep their text and image views
 * in a Holder stored as the view tag. Every getView call sends a new ImageHolder to one
 * SyncImageLoader that the whole adapter shares. The loader reports back through a listener, which
 * sets the bitmap as the row image's background.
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

/**
 * 优惠信息的适配器
 */
public class PreferentialInfoListAdapter extends BaseAdapter {

	List<HashMap<String, Object>> preferentials;
	Context context;
	//异步加载图片
	SyncImageLoader syncImageLoader = null;
	
	public PreferentialInfoListAdapter(Context context,List<HashMap<String, Object>> preferentials){
		this.context = context;
		this.preferentials = preferentials;
		// One loader is made per adapter, and every row's image request goes through it.
		syncImageLoader = new SyncImageLoader();
	}
	@Override
	public int getCount() {
		return preferentials.size();
	}

	@Override
	public Object getItem(int position) {
		return preferentials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// Only a new row is inflated and searched for its views; a recycled row takes its Holder
		// back from the tag.
		if(convertView==null){
			holder = new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.preferentialinfolistview_item, null);
			holder.preferentialImage = (ImageView) convertView.findViewById(R.id.preferentialImage);
			holder.preferentialName= (TextView) convertView.findViewById(R.id.preferentialName);
			holder.preferentialsTime = (TextView) convertView.findViewById(R.id.preferentialTime);
			holder.preferentialsContent= (TextView) convertView.findViewById(R.id.preferentialContent);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// toString() is called on each value, so a row map that lacks one of these keys, or holds
		// null for it, throws NullPointerException here.
		holder.preferentialName.setText(preferentials.get(position).get("preferentialName").toString());
		holder.preferentialsTime.setText(preferentials.get(position).get("preferentialTime").toString());
		holder.preferentialsContent.setText(preferentials.get(position).get("preferentialContent").toString());
		// A new ImageHolder is built on every call, tying this position's URL to the ImageView of
		// whichever row view is showing it now.
		ImageHolder ih = new ImageHolder();
		ih.url = preferentials.get(position).get("preferentialImage").toString();
		ih.width=80;
		ih.imageView=holder.preferentialImage;
		// The context goes to the loader along with the request, and the result comes back through
		// the listener below, not as a return value.
		syncImageLoader.SimpleloadBmImage(ih,new SyncImageLoader.OnImageBitmapLoadListener() {
			
			@Override
			public void onImageLoad(ImageHolder ih, Bitmap bitmap, boolean isInCache) {
				// The bitmap is set as the view's background, not its image content, using the
				// view that the ImageHolder passed back refers to.
				ih.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				
			}
			
			@Override
			public void onError(ImageHolder ih) {}
		}, context);
		return convertView;
	}
	
    class Holder{
    	public ImageView preferentialImage;
    	public TextView preferentialName;
    	public TextView preferentialsTime;
    	public TextView preferentialsContent;
    }

}
