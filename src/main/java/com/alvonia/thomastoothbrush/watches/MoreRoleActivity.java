/*
 * Shows a grid of fourteen extra family roles, lets the user pick one, then acts on the pick
 * according to the integer "Family" extra the caller passed in. initBaseView builds the role beans
 * and restores an earlier pick. onItemClick records a new pick in selectPosition and
 * selectRoleItemBean, and the select button in onClick reads them. Some branches return the role
 * to the caller as a result; others send a bind or group-approval request through sendRequest,
 * whose threadRun builds the parameter map and whose responseSuccessWork chooses the next screen.
 * closeAct passes a close flag back so that the calling screen can close in turn.
 */
package com.alvonia.thomastoothbrush.watches;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.account.AddMemberActivity;
import com.alvonia.thomastoothbrush.account.ApplicantActivity;
import com.alvonia.thomastoothbrush.adapter.MoreRoleAdapter;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.GridRoleItemBean;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.GridViewForRole;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多角色选择
 */
public class MoreRoleActivity extends BaseWorkActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "Thomas/MoreRole";

	private MoreRoleAdapter moreRoleAdapter;
	private LinearLayout role_choose_back_ll;
	private LinearLayout role_choose_select_ll;
	private GridViewForRole gridView;
	private ScrollView role_choose_scroll;
	private TextView role_choose_select_tv;

	/**
	 * Must equal the length of rolesImg, because initBaseView indexes rolesImg with every position
	 * of roles.
	 */
	private static final int ROLES_NUM = 14; // 家庭角色数量

	private ArrayList<GridRoleItemBean> list;
	private GridRoleItemBean gridRoleItemBean; // 大网格角色bean对象

	private static final int RUQUEST_MORE_ROLE = 1;
	/**
	 * Used as a result code, not a request code, when Family is 3, so the caller receives 2 as
	 * resultCode.
	 */
	private static final int RUQUEST_BINDED = 2;

	/**
	 * Grid position of the current pick, -1 until one is made; the back button hands it to the
	 * caller as "moreSelect".
	 */
	private int selectPosition = -1;

	String[] roles = new String[ROLES_NUM];
	int[] rolesImg = { R.drawable.uncle, R.drawable.aunt, R.drawable.yifu,
			R.drawable.yima, R.drawable.jiu, R.drawable.jiuma, R.drawable.bobo,
			R.drawable.bomu, R.drawable.gufu, R.drawable.guma,
			R.drawable.gandie, R.drawable.ganma, R.drawable.teacher,
			R.drawable.friends };

	GridRoleItemBean selectRoleItemBean = new GridRoleItemBean();
	/**
	 * Holds the "Family" extra. It stays 0 when the intent has no extras or no such key, and then
	 * no branch of the select button matches.
	 */
	private int index = 0;

	@Override
	protected void initBaseView() {

		roles[0] = getString(R.string.uncle);
		roles[1] = getString(R.string.Auntie);
		roles[2] = getString(R.string.uncle_yifu);
		roles[3] = getString(R.string.maternal_aunt);
		roles[4] = getString(R.string.uncle_jiu);
		roles[5] = getString(R.string.aunt);
		roles[6] = getString(R.string.uncle_bobo);
		roles[7] = getString(R.string.aunt_bomu);
		roles[8] = getString(R.string.uncle_gufu);
		roles[9] = getString(R.string.aunt_guma);
		roles[10] = getString(R.string.godfather);
		roles[11] = getString(R.string.godmother);
		roles[12] = getString(R.string.teacher);
		roles[13] = getString(R.string.friends);

		role_choose_back_ll = (LinearLayout) findViewById(R.id.role_choose_back_ll);
		role_choose_select_ll = (LinearLayout) findViewById(R.id.role_choose_select_ll);
		gridView = (GridViewForRole) findViewById(R.id.grid_for_role);
		role_choose_scroll = (ScrollView) findViewById(R.id.role_choose_scroll);
		role_choose_select_tv = (TextView) findViewById(R.id.role_choose_select_tv);

		// The select button starts disabled, so it cannot be pressed before a role is chosen or
		// restored.
		selectClick(false);

		list = new ArrayList<GridRoleItemBean>();

		role_choose_scroll.smoothScrollTo(0, 0);

		for (int i = 0; i < roles.length; i++) {
			gridRoleItemBean = new GridRoleItemBean();
			gridRoleItemBean.setRoleName(roles[i]);
			gridRoleItemBean.setRoleImg(rolesImg[i]);
			gridRoleItemBean.setSelectImg(R.drawable.enpty);
			// Role codes start at 9: grid position 0 gets code 9 and position 13 gets code 22.
			// This code is what the select button sends or returns.
			gridRoleItemBean.setRoleCode(i + 9);
			list.add(gridRoleItemBean);
		}

		moreRoleAdapter = new MoreRoleAdapter(this, list);
		gridView.setAdapter(moreRoleAdapter);

		// 返回时角色选中状态
		if (getIntent().getIntExtra("moreSelect", -1) != -1) {
			// "moreSelect" carries back the grid position this screen reported on its last exit,
			// so the highlight and the role select sends reappear. -1 means nothing was picked.
			selectClick(true);
			selectPosition = getIntent().getIntExtra("moreSelect", -1);
			// The restored position must lie in 0..13, since list.get throws for any other index.
			selectRoleItemBean = list.get(selectPosition);
			moreRoleAdapter.setSeclection(getIntent().getIntExtra("moreSelect",
					-1));
			moreRoleAdapter.notifyDataSetChanged();
		}

		if(getIntent().getExtras()!=null){
			index = getIntent().getExtras().getInt("Family");
		}
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_role_choose, null);
	}

	@Override
	protected void clickListener() {
		gridView.setOnItemClickListener(this);
		role_choose_back_ll.setOnClickListener(this);
		role_choose_select_ll.setOnClickListener(this);
	}

	/**
	 * 发送请求
	 */
	public Map<String, Object> threadRun(int index, Object[] object)
			throws Exception {
		Map<String, Object> map = null;
		// Each branch reads the Object array by position, so the order must match the arrays built
		// in onClick: device ID, user ID, role code as text, then role name for binding. Any other
		// index returns null.
		if (index == RequestNumber.TM_DEVBIND_INDEX) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("deviceID", (String) object[0]);
			maps.put("user_id", (String) object[1]);
			maps.put("relation", (String) object[2]);
			maps.put("relationName", (String) object[3]);
			map = AnalyticalProcessing.DeviceBind(maps, CommendRequest.API_URL,
					CommendRequest.TM_DEVBIND_CODE);
		} else if (index == RequestNumber.TM_AUTHGROUP_INDEX) {
			// For group approval the order is message ID, user ID, applicant ID, command and role
			// name; onClick passes "1" as the command.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("messageId", (String) object[0]);
			maps.put("user_id", (String) object[1]);
			maps.put("applyUserId", (String) object[2]);
			maps.put("command", (String) object[3]);
			maps.put("relationName", (String) object[4]);
			map = AnalyticalProcessing.ProceMethod(maps, CommendRequest.API_URL,
					CommendRequest.TM_AUTHGROUP_CODE);

		}

		return map;
	}

	/**
	 * 响应方法
	 */
	public void responseSuccessWork(Object object, int index, Object[] objects) {

		// The bind reply is compared as a string. "0" opens the baby data screen, "-1" opens the
		// already-bound screen with the chosen role name, "-2" does nothing, and "-3" shows a
		// failure dialog whose button closes this screen. Any other value also does nothing here.
		if (index == RequestNumber.TM_DEVBIND_INDEX) {
			Log.i(TAG, "返回:" + object.toString());
			if (object.toString().equals("0")) {
				// closeAct is called before the next screen is launched, so the caller receives
				// the close flag as well.
				closeAct();
				String watchPhone = getIntent().getStringExtra("watchPhone");
				Bundle bundle = new Bundle();
				bundle.putString("deviceID", watchPhone);
				MonitorActivity(BabyDataBindActivity.class,bundle);
				Destroy();
			} else if (object.toString().equals("-1")) {
				closeAct();
				String roleName = selectRoleItemBean.getRoleName();
				String watchPhone = getIntent().getStringExtra("watchPhone");
				Bundle bundle = new Bundle();
				bundle.putString("deviceID", watchPhone);
				bundle.putString("roleName", roleName);
				MonitorActivity(WatchBindedActivity.class,bundle);
				Destroy();
			} else if (object.toString().equals("-2")) {

			} else if (object.toString().equals("-3")) {
				ShowDialogOnclick(this, getResources().getString(R.string.promt), getResources().getString(R.string.bind_fail), 
						getResources().getString(R.string.ensure), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						closeAct();
						Destroy();
					}
				});
			}
		}
		else if(index == RequestNumber.TM_AUTHGROUP_INDEX){
			MonitorActivity(ApplicantActivity.class);
		}

		// The base class handling runs after the branch, for every index.
		super.responseSuccessWork(object, index, objects);
	}

	/**
	 * 关闭界面
	 */
	private void closeAct() {
		// Reports RESULT_OK with a boolean "close" extra. onActivityResult in this class reacts to
		// that flag by passing it on, so a stack of these screens closes one after another.
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("close", true);
		resultIntent.putExtras(bundle);
		DestroyForResult(Activity.RESULT_OK, resultIntent);
	}

	/**
	 * 选择按钮点击
	 */
	private void selectClick(boolean result) {
		// true enables the button and shows the yes background; false disables it and shows the
		// unvisited one.
		if (result) {
			role_choose_select_ll.setEnabled(true);
			role_choose_select_tv.setBackground(getResources().getDrawable(
					R.drawable.yes));
		} else {
			role_choose_select_ll.setEnabled(false);
			role_choose_select_tv.setBackground(getResources().getDrawable(
					R.drawable.yes_unvisit));
		}
	}

	/**
	 * Item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		moreRoleAdapter.setSeclection(position);
		moreRoleAdapter.notifyDataSetChanged();
		System.gc();

		// Kept so the back button can report it as "moreSelect" and a later visit can restore the
		// highlight.
		selectPosition = position;

		// Read from the adapter and used by the select button for the role code and name.
		selectRoleItemBean = (GridRoleItemBean) parent.getAdapter()
				.getItem(position);

		selectClick(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			Log.i(TAG, "RESULT_OK");
			// A child screen that returns RESULT_OK with close=true makes this screen pass the
			// same flag on and end; any other result only reaches the base class.
			if (data.getBooleanExtra("close", false)) {
				closeAct();
				Destroy();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.role_choose_select_ll:
			// Taken from the last clicked or restored item. Before either this is an empty bean.
			int code = selectRoleItemBean.getRoleCode();
			String roleName = selectRoleItemBean.getRoleName();
			// Family values: 1 opens member adding with the role, 2 binds the watch, 3 and 7
			// return the role to the caller with result codes 2 and 3, 5 writes the role into
			// PhoneEdtNumActivity's static fields, 4 and 6 only close, and 9 approves a group
			// applicant. Any other value does nothing.
			if(index ==1){ 
				//成员添加
				Bundle bundle = new Bundle();
				bundle.putString("rop_name", roleName);
				bundle.putInt("code", code);
				MonitorActivity(AddMemberActivity.class, bundle);
			}else if(index ==2){
				// The bind request is sent only when a user ID is stored; otherwise the press does
				// nothing.
				if (!sp_user.getString("user_id", "").equals("")) {
					String uid = sp_user.getString("user_id", "");
					String watchPhone = getIntent()
							.getStringExtra("watchPhone");
					Log.i(TAG, "More:code/roleName:" + code + "/" + roleName);
					sendRequest(RequestNumber.TM_DEVBIND_INDEX, new Object[] {
							watchPhone, uid, String.valueOf(code), roleName });
				}
			}else if(index ==3){
				Intent resultIntent = new Intent();
				resultIntent.putExtra("code", code);
				resultIntent.putExtra("roleName", roleName);
				DestroyForResult(RUQUEST_BINDED, resultIntent);
			}else if(index==4){
				closeAct();
			}else if(index==5){
				// PhoneEdtNumActivity.onActivityResult reads these static fields to refresh its
				// nickname and icon.
				PhoneEdtNumActivity.icon_id=selectRoleItemBean.getRoleCode();
				PhoneEdtNumActivity.name=selectRoleItemBean.getRoleName();
				closeAct();
			}else if(index==6){
				closeAct();
			}else if(index == 7){
				//成员资料编辑
				Bundle bundle = new Bundle();
				bundle.putInt("code", selectRoleItemBean.getRoleCode());
				bundle.putString("roleName", selectRoleItemBean.getRoleName());
				DestroyForResult(3, new Intent().putExtras(bundle));
			}else if(index == 9){
				String messageid = getIntent().getStringExtra("messageid");
				String applyid = getIntent().getStringExtra("applyid");
				sendRequest(RequestNumber.TM_AUTHGROUP_INDEX, new Object[]{
						messageid,sp_user.getString("user_id", ""),applyid,"1",roleName});
			}
			break;
		case R.id.role_choose_back_ll:
			Intent intent = new Intent();
			// Back returns RESULT_OK without the close flag, so the caller stays open and can pass
			// the position back in as "moreSelect" on the next visit.
			intent.putExtra("moreSelect", selectPosition);
			Log.i(TAG, "putExtr(amoreSelect):" + selectPosition);
			DestroyForResult(Activity.RESULT_OK, intent);
			break;
		}

	}
}
