package com.britelin.hscard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britelin.hscard.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购卡门店列表的适配器
 */
public class PurchaseCardShopListAdapter extends BaseAdapter {

	List<Map<String, String>> cardShops;
	Context context;
	Map<Integer, Temp> currentStatus = new HashMap<Integer, Temp>();
	private Temp beforeOpenItem;
	public PurchaseCardShopListAdapter(Context context,List<Map<String, String>> cardShops){
		this.cardShops = cardShops;
		this.context = context;
	}
	@Override
	public int getCount() {
		return cardShops.size();
	}

	@Override
	public Object getItem(int position) {
		return cardShops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			holder = new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.purchasecardlocationlist_item, null);
			holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
			holder.shopAddr = (TextView) convertView.findViewById(R.id.shopAddr);
			holder.shopPhone = (TextView) convertView.findViewById(R.id.shopPhone);
			holder.businessTime = (TextView) convertView.findViewById(R.id.shopTime);
			holder.shopDetail = (LinearLayout) convertView.findViewById(R.id.shopInformation);
			holder.arrow = (ImageView) convertView.findViewById(R.id.showDetailArrow);
			holder.shopItem = (RelativeLayout) convertView.findViewById(R.id.shopItem);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.shopName.setText(cardShops.get(position).get("shopName"));
		holder.shopAddr.setText(cardShops.get(position).get("shopAddr"));
		holder.shopPhone.setText(cardShops.get(position).get("shopPhone"));
		holder.businessTime.setText(cardShops.get(position).get("businessTime"));
		holder.shopName.setText(cardShops.get(position).get("shopName"));
		
		if(currentStatus.get(position)==null){
            if(position==0){
                // The first shop starts open.
                Temp temp=new Temp();
                temp.position = position;
                temp.isShow=true;
                beforeOpenItem=temp;
                holder.shopItem.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        Temp temp=(Temp)v.getTag();
                        if(beforeOpenItem!=null&&beforeOpenItem.position!=temp.position)
                        {
                            beforeOpenItem.shopDetail.setVisibility(View.GONE); //关闭﻿ 
                            beforeOpenItem.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purchasecardrightarrow));//修改箭头背景
                            beforeOpenItem.isShow=false;
                        }
                        if(temp.isShow){ 
                            temp.shopDetail.setVisibility(View.GONE); //关闭﻿ 
                            temp.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purchasecardrightarrow));//修改箭头背景
                           temp.isShow=false;
                         }else{
                            temp.shopDetail.setVisibility(View.VISIBLE); //打开 
                           temp.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purchasecarddownarrow));//修改箭头背景
                           temp.isShow=true;
                           beforeOpenItem=temp;
                       }
                     }
                 }); 
                currentStatus.put(position, temp);
            }else{
                Temp temp=new Temp();
                temp.position = position;
                temp.isShow=false;
                holder.shopItem.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        Temp temp=(Temp)v.getTag();
                        if(beforeOpenItem!=null&&beforeOpenItem.position!=temp.position)
                        {
                            beforeOpenItem.shopDetail.setVisibility(View.GONE); //关闭 
                            beforeOpenItem.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purchasecardrightarrow));//修改箭头背景
                            beforeOpenItem.isShow=false;
                        }
                        if(temp.isShow){ 
                            temp.shopDetail.setVisibility(View.GONE); //关闭﻿ 
                            temp.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purchasecardrightarrow));//修改箭头背景
                           temp.isShow=false;
                         }else{
                            temp.shopDetail.setVisibility(View.VISIBLE); //打开 
                           temp.arrow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.purchasecarddownarrow));//修改箭头背景
                           temp.isShow=true;
                           beforeOpenItem=temp;
                       }
                     }
                 });
                  currentStatus.put(position, temp);
            }   
       }
		// The row view that shows the position, recycled or new, takes over its Temp and shows its state.
		Temp temp = currentStatus.get(position);
		temp.arrow = holder.arrow;
		temp.shopDetail = holder.shopDetail;
		holder.shopItem.setTag(temp);
		holder.shopDetail.setVisibility(temp.isShow ? View.VISIBLE : View.GONE);
		holder.arrow.setBackgroundDrawable(context.getResources().getDrawable(
				temp.isShow ? R.drawable.purchasecarddownarrow : R.drawable.purchasecardrightarrow));
		return convertView;
	}
	
	
    class Holder{
    	public TextView shopName;
    	public TextView shopAddr;
    	public TextView shopPhone;
    	public TextView businessTime;
    	public LinearLayout shopDetail;
    	public ImageView arrow;
    	public RelativeLayout shopItem;
    }
	class Temp{
        public ImageView arrow;
        public LinearLayout shopDetail;
        public int position;
        public boolean isShow;
    }
}
