/*
 * Binds a grid of role cells from a list of GridRoleItemBean, with a single selection held in
 * clickTemp. setSeclection only stores the index, so the caller has to refresh the adapter before
 * the grid shows the change. A selected cell hides its normal image and shows the matching
 * rolesImg entry in a second image view of the same item layout. Position 8 is a fixed cell drawn
 * with the add1 picture and is never shown as selected.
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

public class GridRoleAdepter extends BaseAdapter {
    private final static String TAG = "GridRoleAdepter";
    private Context context;
    /**
     * getView reads this as an index into rolesImg, so only cells 0 to 7 are ever drawn as
     * selected.
     */
    private int clickTemp = -1;
    private List<GridRoleItemBean> gridList;
    //设置单选模式:-1为初始状态
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public GridRoleAdepter(Context context, List<GridRoleItemBean> gridList){
        this.context = context;
        this.gridList = gridList;
    }
    /**
     * Selected-state pictures by position: index 0 is used for cell 0 through index 7 for cell 7,
     * so this order must match the order of gridList.
     */
    int rolesImg [] = {R.drawable.dad_click,R.drawable.mom_click,
                       R.drawable.grandpa_click,R.drawable.grandma_click,R.drawable.grandpa_mom_click,
                       R.drawable.grandma_mom_click,R.drawable.brother_click,R.drawable.sister_click};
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

        // Cell 8 ignores its bean's image, but its label still comes from gridList.
        if(position == 8){
            viewHolder.roleImg.setImageResource(R.drawable.add1);
        }else{
            viewHolder.roleImg.setImageDrawable(BitmapTool.getDrawable(context,gridList.get(position).getRoleImg()));
        }
        // The position != 8 check also keeps rolesImg, which has eight entries, from being read at
        // index 8. For example, setSeclection(2) hides cell 2's image and shows grandpa_click in
        // its place.
        if(clickTemp == position && position != 8){
             viewHolder.roleImg.setVisibility(View.INVISIBLE);
            viewHolder.selectImg.setVisibility(View.VISIBLE);

            viewHolder.selectImg.setImageDrawable(BitmapTool.getDrawable(context,rolesImg[clickTemp]));
        } else {
            // Both views are restored because a recycled cell may have been the selected one.
            viewHolder.roleImg.setVisibility(View.VISIBLE);
            viewHolder.selectImg.setVisibility(View.INVISIBLE);
        }
        viewHolder.roleNameTv.setText(gridList.get(position).getRoleName());
        return convertView;
    }
    private static class ViewHolder{
        ImageView  roleImg;
        ImageView  selectImg;
        TextView roleNameTv;
    }
}
