/*
 * Shows the family groups the signed-in user belongs to and lets them switch the shown group,
 * rename it, open members, add a member and leave. Requests go out through sendRequest, and
 * threadRun turns each request flag and its argument array into named parameters for
 * AnalyticalProcessing. responseSuccessWork then handles each result by its request code. A
 * group-list result fills list_family, and initUI shows the group at mindex. initUI refills
 * list_menber, the list the member grid draws, and sets isAdamin, groupid and mmenberid; those
 * fields gate the admin-only actions and feed the rename and exit requests.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.adapter.FamilyGroupAdapter;
import com.alvonia.thomastoothbrush.adapter.FamilyMeberAdapter;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.FamilyManageList;
import com.alvonia.thomastoothbrush.entitys.Family_magaeEntity;
import com.alvonia.thomastoothbrush.location.EditSetActivity;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.watches.RoleChooseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyManageNewActivity extends BaseWorkActivity implements View.OnClickListener{
	private LinearLayout line_back;//返回键
	private LinearLayout line_down;//下拉
	private ImageView img_down;//箭头
	private RelativeLayout rel_name;//家庭名称
	private TextView tex_num;//家庭编号
	private RelativeLayout rel_applicant;//申请人
	private TextView tex_exit;//退出
	private TextView tex_join;//加入
	private GridView gridView;//成员
	private FamilyMeberAdapter familyMeberAdapter;//适配器
	private TextView tex_name;
	private FamilyGroupAdapter familyGroupAdapter;
	/**
	 * Replaced as a whole by each group-list response, and each dropdown builds its adapter over
	 * it, so list_family must be loaded before initUI or the popup can use it.
	 */
	private List<Family_magaeEntity> list_family=new ArrayList<Family_magaeEntity>();//家庭组
	/**
	 * This same list object is handed to familyMeberAdapter, so it is cleared and refilled in
	 * place; assigning a new list here would leave the grid drawing the old one.
	 */
	private List<FamilyManageList> list_menber=new ArrayList<FamilyManageList>();//成员
	/**
	 * ID of the group now shown, set in initUI and sent as groupID in both the rename and the exit
	 * request.
	 */
	private String groupid;
	/**
	 * True when the signed-in user is the shown group's level "0" member. It gates grid taps,
	 * renaming and the applicant screen, and it hides the exit button.
	 */
	private boolean isAdamin=false;
	private int mindex=0;//当前选中的家庭组
	/**
	 * Size of the last group list; the exit response uses it to tell whether the user has just
	 * left their only group.
	 */
	private int group_count=0;//家庭组个数
	/**
	 * The signed-in user's member ID in the shown group, sent as memberId when leaving.
	 */
	private String mmenberid;
	/**
	 * New group name from the edit screen, held until the rename request succeeds and is then
	 * shown.
	 */
	private String name="";
	/**
	 * Each branch reads object by position, so callers must keep this order: the group list takes
	 * [user_id]; exit takes [groupID, userId, memberId, type]; rename takes [groupID, type,
	 * groupName, user_id, userLevel]. Any other flag returns null.
	 */
	@Override
	public Map<String, Object> threadRun(int flag, Object[] object)
			throws Exception {
		Map<String,Object> map=null;
		if (flag==RequestNumber.TM_ALLGROUP_PR_INDEX) {
			Map<String,String> mapsParam=new HashMap<String, String>();
			mapsParam.put("user_id", (String)object[0]);
			map=AnalyticalProcessing.FamilyManage(mapsParam, CommendRequest.API_URL, CommendRequest.TM_ALLGROUP_PR_CODE);
		}else if (flag==RequestNumber.TM_GROUP_EXIT_CODE) {
			Map<String,String> mapsParam = new HashMap<String, String>();
			mapsParam.put("groupID", (String)object[0]);
			mapsParam.put("userId", (String)object[1]);
			mapsParam.put("memberId", (String)object[2]);
			mapsParam.put("type", (String)object[3]);
            map=AnalyticalProcessing.Common(mapsParam, CommendRequest.API_URL, CommendRequest.TM_GROUP_DROPOUTGROUP_CODE);
		}
		else if (flag==RequestNumber.TM_EDITGROUP_CODE) {
			Map<String,String> mapsParam=new HashMap<String, String>();
			mapsParam.put("groupID", (String)object[0]);
			mapsParam.put("type", (String)object[1]);
			mapsParam.put("groupName", (String)object[2]);
			mapsParam.put("user_id", (String)object[3]);
			mapsParam.put("userLevel",(String)object[4]);
			map=AnalyticalProcessing.Common(mapsParam, CommendRequest.API_URL, CommendRequest.TM_EDITGROUP_CODE);
		}
	  	return map;
	} 

	@Override
	protected void initBaseView() {
		line_back=(LinearLayout)findViewById(R.id.fmanage_back);
		line_down=(LinearLayout)findViewById(R.id.fmanage_down);
		img_down=(ImageView)findViewById(R.id.fmanage_down_img);
		rel_name=(RelativeLayout)findViewById(R.id.fmanage_name);
		tex_num=(TextView)findViewById(R.id.fmanage_num);
		rel_applicant=(RelativeLayout)findViewById(R.id.fmanage_applicant);
		tex_exit=(TextView)findViewById(R.id.fmanage_exit);
		tex_join=(TextView)findViewById(R.id.fmanage_join);
		gridView=(GridView)findViewById(R.id.fmanage_grid);
		tex_name=(TextView)findViewById(R.id.fmanage_name_tex);
		familyMeberAdapter=new FamilyMeberAdapter(list_menber, getActivity());
		gridView.setAdapter(familyMeberAdapter);//成员
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A position equal to the member count is the extra cell after the last member.
				// With 3 members, positions 0 to 2 open that member's details and position 3 opens
				// the role choice. Non-admins get the no-admin dialog for any cell.
				if (!isAdamin) {//管理权限
					ShowDialog(getActivity(),
							getResources().getString(R.string.promt), getResources().getString(R.string.no_admin), 
							getResources().getString(R.string.cancel));
				}else if (position==list_menber.size()) {//家庭成员+
					Bundle bundle=new Bundle();
					// This screen passes Family 1, while the join-by-number screen passes 0 to the
					// same role screen.
					bundle.putInt("Family", 1);
					MonitorActivity(RoleChooseActivity.class, bundle);
				}else {
					Bundle bundle1=new Bundle();
					bundle1.putString("groupid", groupid);
					bundle1.putString("menberid", list_menber.get(position).getMemberID());
					bundle1.putString("url", list_menber.get(position).getHeadImageUrl());
					bundle1.putString("name", list_menber.get(position).getNickName());
					bundle1.putString("role", list_menber.get(position).getRelationName());
					bundle1.putString("userLevel", list_menber.get(position).getUserLevel());
					MonitorActivity(MenberInfoActivity.class, bundle1);
				}
				
			}
		});
	}
	@Override
	public void responseSuccessWork(Object result, int requestCode,
			Object[] parames) {
		super.responseSuccessWork(result, requestCode, parames);
		// The group at mindex is re-shown, so a refresh after onResume keeps the group the user
		// picked; when that group is gone, the first one is shown. An empty result leaves the
		// screen as it was.
		if (requestCode==RequestNumber.TM_ALLGROUP_PR_INDEX) {//获取家庭
			list_family=(List<Family_magaeEntity>)result;
			group_count=list_family.size();
			if (list_family.size()>0) {
				if (mindex>=group_count) {
					mindex=0;
				}
				initUI(mindex);
			}
		}else if (requestCode==RequestNumber.TM_GROUP_EXIT_CODE) {//退群
			// Leaving the last group broadcasts "clears", opens the login screen and closes this
			// one.
			if (group_count==1) {//退出最后一个群，推到登录页面
				sendBroadcast(new Intent("clears"));
				MonitorActivity(LoginsActivity.class);
				finish();
			}else {
				// Otherwise it broadcasts "devrecs" and reloads the groups with mindex reset to 0,
				// so the first remaining group is shown.
				sendBroadcast(new Intent("devrecs"));
				mindex=0;
				String uid=sp_user.getString("user_id", "");
				sendRequest(RequestNumber.TM_ALLGROUP_PR_INDEX, new Object[]{uid});
			}
		}else if (RequestNumber.TM_EDITGROUP_CODE==requestCode) {
			// On success, the name kept from onActivityResult is shown. list_family itself is only
			// refreshed by the next group-list load.
			tex_name.setText(name);//更换名字
		}
	
	}


	/**
	 * 初始本界面
	 * @param indexs
	 */
	public void initUI(int indexs) {
		// The member list is emptied first because it is the adapter's list; notifyDataSetChanged
		// at the end redraws the grid. indexs must be a valid position in list_family.
		list_menber.clear();
		tex_name.setText(list_family.get(indexs).getGroupName());
		tex_num.setText(list_family.get(indexs).getGroupID());
		List<FamilyManageList> list_tmp=list_family.get(indexs).getMemberData();
		groupid=list_family.get(indexs).getGroupID();
		Thomaslication.lication();
		// The shown group ID is also stored in a static field of Thomaslication.
		Thomaslication.GroupID=list_family.get(indexs).getGroupID();
		String uid=sp_user.getString("user_id", "");
		if (list_tmp!=null) {
			for (int i = 0; i < list_tmp.size(); i++) {
				list_menber.add(list_tmp.get(i));
                // Finds the signed-in user's own member entry; if several entries match, the last
                // one wins.
                if (list_tmp.get(i).getUser_id().equals(uid)) {
                    mmenberid=list_tmp.get(i).getMemberID();
                }
				// isAdamin and the exit button change only when a level "0" member is found. If
				// the signed-in user is that member, they get admin rights and the exit button is
				// hidden; otherwise both are set the other way.
				if (list_tmp.get(i).getUserLevel().equals("0")) {
					if (uid.equals(list_tmp.get(i).getUser_id())) {
						isAdamin=true;
						tex_exit.setVisibility(View.GONE);
					}else {
						isAdamin=false;
						tex_exit.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		familyMeberAdapter.notifyDataSetChanged();
	}
	/**
	 * 列表选框
	 * @param v
	 */
	public void showPopupWindow(View v){
		View contentView=getActivity().getLayoutInflater().inflate(R.layout.group_item, null,false);
		ListView listView=(ListView)contentView.findViewById(R.id.list_View);
		
		// A new adapter is built on each open, so the dropdown lists the groups as last loaded.
		familyGroupAdapter = new FamilyGroupAdapter(getActivity(),list_family);
		listView.setAdapter(familyGroupAdapter);
		//宽度、高度、是否可获取焦点
		final PopupWindow popupwindow=new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		//这个是说明是否可以获取焦点
		popupwindow.setFocusable(true);
		//点击别的地方是否可以退回
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/**
				 * 切换菜单
				 */
				mindex=position;
				// mindex is set first so that a later reload, for example in onResume, keeps this
				// group selected.
				initUI(position);
				popupwindow.dismiss();
			}
		});
		//这个确定位置
		popupwindow.showAsDropDown(v,0,0);
		// The arrow shows the open state while the popup is up; the dismiss listener restores it
		// however the popup closes.
		img_down.setBackgroundResource(R.drawable.dow_tipo);
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				img_down.setBackgroundResource(R.drawable.toptipo);
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Groups are reloaded every time the screen comes back to the front, so changes made on
		// the member, join or applicant screens show up here.
		String uid=sp_user.getString("user_id", "");
		sendRequest(RequestNumber.TM_ALLGROUP_PR_INDEX, new Object[]{uid});
	}
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_familymanager_new, null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		line_down.setOnClickListener(this);
		rel_name.setOnClickListener(this);
		rel_applicant.setOnClickListener(this);
		tex_join.setOnClickListener(this);
		tex_exit.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Thomas/BaseActivity", "家庭管理修改"+requestCode+"<>"+resultCode);
		// Request code 1 matches the rename launch in onClick; resultCode 1 is the only result
		// acted on, and data then carries the new name as "input".
		if (requestCode==1&&resultCode==1) {
			name=data.getStringExtra("input");
			//发送指令
			String uid=sp_user.getString("user_id", "");
			// Arguments follow threadRun's rename order: group ID, type "0", new name, user ID and
			// user level "0".
			sendRequest(RequestNumber.TM_EDITGROUP_CODE,new Object[]{groupid,"0",name,uid,"0"});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fmanage_back://返回键
			Destroy();
			break;
		case R.id.fmanage_down://下拉框
            // The dropdown opens only once at least one group has loaded; it is anchored under the
            // name text.
            if (list_family!=null&&list_family.size()>0) {
                showPopupWindow(tex_name);
            }
			break;
		case R.id.fmanage_join://加入家庭
			MonitorActivity(JoinOneFamilyActivity.class);
			break;
		case R.id.fmanage_name://家庭名称点击
			if (!isAdamin) {
				ShowDialog(getActivity(),
						getResources().getString(R.string.promt), getResources().getString(R.string.no_admin), 
						getResources().getString(R.string.cancel));
			}else {
				Bundle bundle=new Bundle();
				bundle.putString("cancel", getResources().getString(R.string.cancel));
				bundle.putString("name", getResources().getString(R.string.family_name));
				bundle.putString("save", getResources().getString(R.string.editset_save));
				bundle.putString("prompt",getResources().getString(R.string.family_name));
                // The edit screen is prefilled with the current name and told to use request code
                // 1, which onActivityResult checks.
                bundle.putString("content", tex_name.getText().toString().trim());
                bundle.putInt("request_code", 1);
                bundle.putInt("type", InputType.TYPE_CLASS_TEXT);
				MonitorForResultActivity(EditSetActivity.class, 1,bundle);
			}
			break;
		case R.id.fmanage_applicant://申请人
                if (isAdamin) {
                    MonitorActivity(ApplicantActivity.class);
                } else {
                       ShowDialog(getActivity(),
                             getResources().getString(R.string.promt), getResources().getString(R.string.no_admin),
                             getResources().getString(R.string.cancel));
                }
			break;
		case R.id.fmanage_exit:
			ShowDialog(getActivity(),
                    getResources().getString(R.string.promt), getResources().getString(R.string.exit_family_promt),
                    getResources().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String uid=sp_user.getString("user_id", "");
                            // Confirming sends the exit with type "2", the user's own ID and
                            // member ID; what happens next depends on group_count in
                            // responseSuccessWork.
                            sendRequest(RequestNumber.TM_GROUP_EXIT_CODE,new Object[]{groupid,uid,mmenberid,"2"});
                        }
                    },getResources().getString(R.string.cancel));
			break;
		default:
			break;
		}
	}
}
