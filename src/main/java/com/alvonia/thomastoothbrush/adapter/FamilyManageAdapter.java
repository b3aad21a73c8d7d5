/*
 * Lists family members one row each, with nickname, role text and round avatar, reusing rows
 * through an Item holder kept in the view tag. A member whose userLevel is "0" gets the
 * R.string.admin text appended to the role.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.entitys.FamilyManageList;
import com.alvonia.thomastoothbrush.rewrite.CircleImageView;

import java.util.List;

public class FamilyManageAdapter extends BaseAdapter {
	private DisplayImageOptions option= new DisplayImageOptions.Builder()
	.cacheOnDisc(true).cacheInMemory(true).build(); 

	private Context context;
	private List<FamilyManageList> list ;
	public FamilyManageAdapter(Context context,List<FamilyManageList> list) {
		super();
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item= null;
		// Child views are looked up only for a new row; recycled rows take the holder from the
		// tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.fanilymanage, null);
			item = new Item();
			//初始化布局
            item.user_nickname=(TextView) convertView.findViewById(R.id.user_nickname);
            item.user_role=(TextView) convertView.findViewById(R.id.user_role);
            item.user_head = (CircleImageView) convertView.findViewById(R.id.head_image);
            convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		}
	    item.user_nickname.setText(list.get(position).getNickName());
	    // The plain role is set on every bind before any suffix is added, so a recycled row never
	    // keeps an earlier member's admin suffix.
	    item.user_role.setText(list.get(position).getRelationName());
	    // For example relationName "Dad" with userLevel "0" shows "Dad" followed by the admin
	    // string; any other level shows "Dad" alone.
	    if(list.get(position).getUserLevel().equals("0")){
	    	 item.user_role.setText(list.get(position).getRelationName()+context.getString(R.string.admin));
	    }
	    // Shared options cache each avatar in memory and on disc.
	    ImageLoader.getInstance().displayImage(list.get(position).getHeadImageUrl(), item.user_head,option);
		return convertView;
	}
	class Item{
		 private CircleImageView user_head;
		 private TextView user_nickname,user_role;
	}
}
