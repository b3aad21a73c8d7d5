/*
 * Shows the current toothbrush's achievements in a grid, with a count of how many have been
 * received. Each onResume sends the achievement request for the toothId stored in device
 * preferences. threadRun builds that request's parameters, and responseSuccessWork refills
 * list_achi. The adapter was given that same list in initBaseView, so clearing it, refilling it
 * and notifying the adapter updates the grid. Tapping an item opens a dialog that shows either the
 * date it was received or the count still required.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.adapter.AchievementAdapter;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.entitys.AchievementEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.AchievementDialog;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成就记录
 */
public class AchievementActivity extends BaseWorkActivity implements View.OnClickListener{
	private LinearLayout line_back;//返回
	private GridView gridView;
	private TextView tex_count;//已获得成就的数量
	/**
	 * Shared with achiAdapter by reference, so it is cleared and refilled rather than replaced.
	 */
	private List<AchievementEntity> list_achi = new ArrayList<AchievementEntity>();
	private AchievementAdapter achiAdapter;//adapter
	private AchievementDialog dialog;
	@Override
	public Map<String, Object> threadRun(int id, Object[] data) throws Exception {
		Map<String, Object> map = null;
		if (id == RequestNumber.TM_TOOTH_ACHIEVEMENT_CODE) {
			Map<String, String> params = new HashMap<String, String>();
			// data[0] is null when no toothId is stored, so the parameter value is null in that
			// case.
			params.put("toothId", (String)data[0]);	
			map = AnalyticalProcessing.getAchievement(params, CommendRequest.API_URL, CommendRequest.TM_TOOTH_ACHIEVEMENT_CODE);
		} 
		
		return map;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = sp_user.getString("user_id", "");
		String toothid = sp_device.getString("toothId", "");		
		// An empty stored toothId is sent as null rather than as an empty string.
		sendRequest(RequestNumber.TM_TOOTH_ACHIEVEMENT_CODE, new Object[]{toothid.equals("")?null:toothid});
	}
	
	@Override
	public void responseSuccessWork(Object result, int id, Object[] data) {
		super.responseSuccessWork(result, id, data);
		if(id == RequestNumber.TM_TOOTH_ACHIEVEMENT_CODE){
			// The result is expected to be the list of achievement entities; a null result leaves
			// the grid empty.
			List<AchievementEntity> list_tmp = (List<AchievementEntity>)result;
			list_achi.clear();
			// Counts entries whose receive flag is 1. For example, 5 entries with 2 received give
			// get=2, and the label is formatted with 2 and 5.
			int get = 0;
			if(list_tmp != null){
				for(int i=0;i<list_tmp.size();i++){
					list_achi.add(list_tmp.get(i));
					if(list_tmp.get(i).getReceive() == 1)	
						get++;					
				}

			}
			String content = String.format(getString(R.string.has_get_achievement),get,list_achi.size());
			tex_count.setText(content);
			achiAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initBaseView() {
		line_back = (LinearLayout)findViewById(R.id.achievement_back);//返回		
		gridView = (GridView)findViewById(R.id.achievement_gird);
		tex_count = (TextView)findViewById(R.id.achievement_count);
		// The adapter keeps list_achi itself, which is why responseSuccessWork refills it in
		// place.
		achiAdapter = new AchievementAdapter(list_achi,this);
		gridView.setAdapter(achiAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {            	
            	
    			if(list_achi.get(position).getReceive() == 1){//获取日期
    				String content = getString(R.string.achievement_gettime)+list_achi.get(position).getDate();  
    				dialog = new AchievementDialog(getActivity());
    				// position indexes both list_achi and the Variables image arrays, so those
    				// arrays need at least as many entries as the server returns.
    				dialog.showDialog(Variables.achimg_get[position],list_achi.get(position).getName(),content);
    			}else{//未获得，显示所需次数				
    				String content = String.format(getString(R.string.achievement_getcount),list_achi.get(position).getTotalNum());  
    				// Reuses the dialog held in the field when there is one; the received branch
    				// above always creates a new one.
    				if(dialog == null)
    					dialog = new AchievementDialog(getActivity());
    				dialog.showDialog(Variables.achimg_unget[position],list_achi.get(position).getName(),content);
    			}
            }
        });
	
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_achievement,null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.achievement_back:
			Destroy();
			break;
		}
		
	}

    

	
}
