/*
 * Feeds a list view of family members and adds one trailing row that shows only the add image.
 * getCount, getItem and getView all treat position list.size() as that extra row, so they must
 * agree on it: a list of 3 members gives 4 rows, and position 3 is the add row. A null or empty
 * list gives no rows at all, so the add row is not shown either. Member rows reuse inflated views
 * through a holder kept in the view tag.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.entitys.FamilyManageList;

import java.util.List;

public class FamilyMeberAdapter extends BaseAdapter{
	private List<FamilyManageList> list;
	private Context context;
	public FamilyMeberAdapter(List<FamilyManageList> list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		if(list==null||list.size()==0)
			return 0;
		else
			return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the trailing add row, so callers must check the result before casting
		// it to FamilyManageList.
		if(position==list.size())
			return null;
		else
			return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.menber_item,null);
			hodler.icon=(ImageView) convertView.findViewById(R.id.menberitem_icon);
			hodler.admin=(ImageView) convertView.findViewById(R.id.menberitem_admin);
			hodler.add=(ImageView) convertView.findViewById(R.id.menberitem_add);
			hodler.tex_relation=(TextView) convertView.findViewById(R.id.menberitem_relation);
			hodler.tex_name=(TextView) convertView.findViewById(R.id.menberitem_name);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler) convertView.getTag();
		}
		// Each branch sets the visibility of the views the other branch hides, because a recycled
		// view may have been either kind of row last time.
		if(position==list.size()){
			hodler.add.setVisibility(View.VISIBLE);
			hodler.icon.setVisibility(View.GONE);
			hodler.tex_name.setVisibility(View.GONE);
			hodler.tex_relation.setVisibility(View.GONE);
			hodler.admin.setVisibility(View.GONE);
		}else{
			hodler.add.setVisibility(View.GONE);
			hodler.icon.setVisibility(View.VISIBLE);
			hodler.tex_name.setVisibility(View.VISIBLE);
			hodler.tex_relation.setVisibility(View.VISIBLE);
			// The default icon is set first so a recycled row drops the previous member's picture.
			// It stays in place when the URL is null or empty.
			hodler.icon.setImageResource(R.drawable.thomas_icon);
			String url=list.get(position).getHeadImageUrl();
			if(url!=null&&!url.equals(""))
				ImageLoader.getInstance().displayImage(url,hodler.icon);
			// The admin badge shows only when the level is the string "0"; any other value hides
			// it.
			if(list.get(position).getUserLevel().equals("0"))
				hodler.admin.setVisibility(View.VISIBLE);
			else
				hodler.admin.setVisibility(View.GONE);
			hodler.tex_relation.setText(list.get(position).getRelationName());
			hodler.tex_name.setText(list.get(position).getNickName());
		}
		return convertView;
	}
	private class ViewHodler{
		ImageView icon,admin,add;
		TextView tex_relation,tex_name;
	}
}
