/*
 * Binds a second grid of role cells on the same item layout as the main role grid, with a single
 * selection held in clickTemp. Every cell shows its bean's image and name. The selected cell hides
 * that image and shows the rolesImg entry at the same index instead. setSeclection only stores the
 * index, so the grid must be refreshed before the change appears. Unlike the main role grid, it
 * has no fixed add cell, and any position can be selected.
 */
package com.alvonia.thomastoothbrush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.entitys.GridRoleItemBean;

import java.util.List;

public class MoreRoleAdapter extends BaseAdapter {
    private final static String TAG = "GridRoleAdepter";
    private Context context;
    /**
     * -1 matches no position, so no cell is drawn as selected.
     */
    private int clickTemp = -1;
    private List<GridRoleItemBean> gridList;
    //设置单选模式:-1为初始状态
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public MoreRoleAdapter(Context context, List<GridRoleItemBean> gridList){
        this.context = context;
        this.gridList = gridList;
    }
    /**
     * Selected-state pictures in gridList order. For example, setSeclection(12) makes cell 12 show
     * teacher_click.
     */
    int rolesImg [] = {R.drawable.uncle_click,R.drawable.aunt_click,R.drawable.yifu_click,
                       R.drawable.yima_click,R.drawable.jiu_click,R.drawable.jiuma_click,R.drawable.bobo_click,
                       R.drawable.bomu_click,R.drawable.gufu_click,R.drawable.guma_click,R.drawable.gandie_click,
                       R.drawable.ganma_click,R.drawable.teacher_click,R.drawable.friends_click};

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_role_item_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.roleImg = (ImageView) convertView.findViewById(R.id.grid_item_roleImg);
            viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.select_roleImg);
            viewHolder.roleNameTv = (TextView) convertView.findViewById(R.id.grid_item_roleTv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            // The bean's image is set on every bind, even for the selected cell, where roleImg is
            // then hidden.
            viewHolder.roleImg.setImageDrawable(BitmapTool.getDrawable(context,gridList.get(position).getRoleImg()));
        viewHolder.roleNameTv.setText(gridList.get(position).getRoleName());
        if(clickTemp == position ){
            viewHolder.roleImg.setVisibility(View.INVISIBLE);
            viewHolder.selectImg.setVisibility(View.VISIBLE);
            viewHolder.selectImg.setImageDrawable(BitmapTool.getDrawable(context,rolesImg[clickTemp]));
        } else {
            // Both views are reset here because a recycled cell may have been the selected one
            // last time.
            viewHolder.roleImg.setVisibility(View.VISIBLE);
            viewHolder.selectImg.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }


    private static class ViewHolder{
        ImageView  roleImg;
        ImageView  selectImg;
        TextView roleNameTv;
    }
}
