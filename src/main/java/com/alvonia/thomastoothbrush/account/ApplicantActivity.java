/*
 * Shows pending requests to join the user's group and lets the user accept or reject each one.
 * onResume asks for the list through sendRequest, threadRun builds the parameters for either the
 * list fetch or the authorization call, and responseSuccessWork either copies the fetched list
 * into list_applicant or, after an authorization call, fetches the list again. The adapter holds
 * the same list object, so the list must be refilled in place and never replaced. Accepting opens
 * a role chooser for a result, while rejecting sends the authorization call directly.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.ApplicantEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.watches.RoleChooseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicantActivity extends BaseWorkActivity implements View.OnClickListener {

	private LinearLayout		line_back;
	private ListView			listview;
	private ApplicantAdapter	adapter;
	/**
	 * Shared with the adapter by reference. It is cleared and refilled but never reassigned, so
	 * the adapter keeps showing the current data.
	 */
	private List<ApplicantEntity> list_applicant=new ArrayList<ApplicantEntity>();

	/**
	 * The index selects the request, and params are read by position. For TM_AUTHGROUP_INDEX the
	 * order is messageId, user_id, applyUserId, command, relationName. Any other index returns
	 * null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] params) throws Exception {
		Map<String, Object> map = null;
		if (index == RequestNumber.TM_GROUP_JOIN_MESSAGE_CODE) {
			Map<String, String> map_code = new HashMap<String, String>();
			map_code.put("user_id", (String) params[0]);
			map = AnalyticalProcessing.getApplicant(map_code, CommendRequest.API_URL,
					CommendRequest.TM_GROUP_JOIN_MESSAGE_CODE);
		} else if (index == RequestNumber.TM_AUTHGROUP_INDEX) {
			Map<String, String> map_code = new HashMap<String, String>();
			map_code.put("messageId", (String) params[0]);
			map_code.put("user_id", (String) params[1]);
			map_code.put("applyUserId", (String) params[2]);
			map_code.put("command", (String) params[3]);
			map_code.put("relationName", (String) params[4]);
			map = AnalyticalProcessing.ProceMethod(map_code, CommendRequest.API_URL,
					CommendRequest.TM_AUTHGROUP_CODE);
		}
		return map;
	}

	/**
	 * Reloads on every return to the foreground, so the list is fetched again after the role
	 * chooser closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Falls back to an empty id when no user is stored.
		String uid = sp_user.getString("user_id", "");
		sendRequest(RequestNumber.TM_GROUP_JOIN_MESSAGE_CODE, new Object[]{uid});
	}

	@Override
	public void responseSuccessWork(Object result, int index, Object[] object) {
		super.responseSuccessWork(result, index, object);
		if (index == RequestNumber.TM_GROUP_JOIN_MESSAGE_CODE) {
			// Clearing first keeps repeated loads from duplicating rows.
			list_applicant.clear();
			// Unchecked cast: the fetch result is expected to be a list of ApplicantEntity, and a
			// null result leaves the list empty.
			List<ApplicantEntity> list_tmp=(List<ApplicantEntity>)result;
			if(list_tmp!=null){
				for(int i=0;i<list_tmp.size();i++){
					list_applicant.add(list_tmp.get(i));
				}
			}
			adapter.notifyDataSetChanged();
		}else if(index==RequestNumber.TM_AUTHGROUP_INDEX){
			String uid = sp_user.getString("user_id", "");
			sendRequest(RequestNumber.TM_GROUP_JOIN_MESSAGE_CODE, new Object[]{uid});
		}
	}

	@Override
	protected void initBaseView() {
		line_back=(LinearLayout)findViewById(R.id.applicant_back);
		listview=(ListView)findViewById(R.id.applicant_listview);
		// The adapter is given list_applicant itself, not a copy, which is why
		// notifyDataSetChanged is enough after a refill.
		adapter=new ApplicantAdapter(getActivity(),list_applicant);
		listview.setAdapter(adapter);
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_applicant, null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applicant_back:
			Destroy();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Binds each ApplicantEntity to a row showing its avatar and nickname, with agree and refuse
	 * buttons.
	 */
	public class ApplicantAdapter extends BaseAdapter{
		private List<ApplicantEntity> list;
		private Context					context;
		
		public ApplicantAdapter(Context context, List<ApplicantEntity> list) {
			this.context = context;
			this.list = list;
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
			// Row ids are just positions, so they change when the list is refilled.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.applicant_item, null);
				holder.img_icon=(ImageView)convertView.findViewById(R.id.applicantitem_icon);
				holder.tex_name=(TextView)convertView.findViewById(R.id.applicantitem_tex);
				holder.tex_agree=(TextView)convertView.findViewById(R.id.applicantitem_agree);
				holder.tex_refuse=(TextView)convertView.findViewById(R.id.applicantitem_refuse);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name=list.get(position).getNickName();
			String url=list.get(position).getHeadImage();
			holder.tex_name.setText(name);
			// A null or empty URL falls back to the bundled icon. Otherwise ImageLoader loads the
			// image into the view.
			if(url==null||url.equals("")){
				holder.img_icon.setImageResource(R.drawable.thomas_icon);
			}else{
				ImageLoader.getInstance().displayImage(url, holder.img_icon);
			}
			
			// Listeners are reassigned on every bind, so a recycled row acts on its current
			// position rather than the one it was first built for.
			holder.tex_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					// Hands the message and applicant ids to the role chooser, which is started
					// for a result with request code 9.
					bundle.putInt("Family", 9);
					bundle.putString("messageid", list.get(position).getMessageId());
					bundle.putString("applyid", list.get(position).getApplyUserId());
					MonitorForResultActivity(RoleChooseActivity.class, 9, bundle);
				}
			});
			// Rejection sends an empty relationName along with the message, user and applicant
			// ids.
			holder.tex_refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// command "0" rejects the join request
					sendRequest(RequestNumber.TM_AUTHGROUP_INDEX,new Object[]{list.get(position).getMessageId(),sp_user.getString("user_id", ""),list.get(position).getApplyUserId(),"0",""});
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			ImageView img_icon;
			TextView tex_name,tex_agree,tex_refuse;
		}
	}
}
