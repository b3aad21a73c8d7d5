/*
 * Lets the user pick a family role from a nine-cell grid, then acts on that choice according to
 * the mode number the caller put in the "Family" extra. initBaseView builds the grid items and
 * reads the mode. onItemClick records an ordinary pick or opens MoreRoleActivity for the ninth
 * cell, and onActivityResult takes back what that screen returns. selectPosition,
 * moreSelectPosition and selectRoleItemBean form the shared selection state, and at most one of
 * the two positions is other than -1. The confirm button in onClick opens a follow-up screen,
 * returns code and name to the caller, or sends a bind or approval request that threadRun builds
 * and responseSuccessWork answers.
 */
package com.alvonia.thomastoothbrush.watches;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.account.AddMemberActivity;
import com.alvonia.thomastoothbrush.account.ApplicantActivity;
import com.alvonia.thomastoothbrush.account.JoinFamilyNewActivity;
import com.alvonia.thomastoothbrush.adapter.GridRoleAdepter;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datatools.SHA1;
import com.alvonia.thomastoothbrush.datatools.StringUtil;
import com.alvonia.thomastoothbrush.entitys.GridRoleItemBean;
import com.alvonia.thomastoothbrush.filetools.UploadHeadUtil;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.GridViewForRole;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleChooseActivity extends BaseWorkActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		UploadHeadUtil.OnUploadProcessListener {

	private ScrollView role_choose_scroll;
	/**
	 * 角色选择
	 */
	private TextView role_choose_select_tv;
	/**
	 * Eight named roles plus the "more role" cell, so roles, rolesImg and the grid list are all
	 * indexed 0 to 8 in the same order.
	 */
	private static final int ROLES_NUM = 9;
	private static final String TAG = "Thomas/RoleChoose";
	/**
	 * Passed when MoreRoleActivity is opened; onActivityResult reads only the result code and
	 * extras, not this value.
	 */
	private static final int RUQUEST_WATCH_PHONE = 1;// 请求码
	// 请求标志
	private boolean request_flag = false;
	/**
	 * Grid index of the last ordinary role tapped, or -1; the confirm row is enabled only while
	 * this holds a pick.
	 */
	private int selectPosition = -1;
	/**
	 * Value MoreRoleActivity handed back in its "moreSelect" extra, or -1; it is put in the bundle
	 * the next time that screen is opened.
	 */
	private int moreSelectPosition = -1;
	// 成员类型（0=首次加入，1=添加）
	private int typeindex = 0;
	private LinearLayout role_choose_select_ll, role_choose_back_ll;
	private GridViewForRole gridView;
	// 宝贝信息
	private String babyid;
	private String num;
	// 角色
	String[] roles = new String[ROLES_NUM];
	/**
	 * Drawables in the same order as the role strings, so index i pairs image i with name i.
	 */
	int[] rolesImg = { R.drawable.dad, R.drawable.mom, R.drawable.grandpa,
			R.drawable.grandma, R.drawable.grandpa_mom,
			R.drawable.grandma_mom, R.drawable.brother, R.drawable.sister,
			R.drawable.add1 };
	/**
	 * 角色数据适配器
	 */
	private GridRoleAdepter gridRoleAdapter;
	private GridRoleItemBean gridRoleItemBean;
	private ArrayList<GridRoleItemBean> list;
	// 选中的item
	GridRoleItemBean selectRoleItemBean = new GridRoleItemBean();

	@Override
	protected void initBaseView() {
		roles[0] = getString(R.string.dad);
		roles[1] = getString(R.string.mom);
		roles[2] = getString(R.string.grandpa);
		roles[3] = getString(R.string.grandma);
		roles[4] = getString(R.string.maternal_grandfa);
		roles[5] = getString(R.string.maternal_grandma);
		roles[6] = getString(R.string.brother);
		roles[7] = getString(R.string.sister);
		roles[8] = getString(R.string.more_role);

		role_choose_back_ll = (LinearLayout) findViewById(R.id.role_choose_back_ll);
		role_choose_select_ll = (LinearLayout) findViewById(R.id.role_choose_select_ll);
		gridView = (GridViewForRole) findViewById(R.id.grid_for_role);
		role_choose_scroll = (ScrollView) findViewById(R.id.role_choose_scroll);
		role_choose_select_tv = (TextView) findViewById(R.id.role_choose_select_tv);
		// Confirm stays disabled until an ordinary role is tapped.
		selectClick(false);
		list = new ArrayList<GridRoleItemBean>();
		role_choose_scroll.smoothScrollTo(0, 0);
		for (int i = 0; i < roles.length; i++) {
			gridRoleItemBean = new GridRoleItemBean();
			gridRoleItemBean.setRoleName(roles[i]);
			gridRoleItemBean.setRoleImg(rolesImg[i]);

			gridRoleItemBean.setSelectImg(R.drawable.enpty);
			// Only the eight ordinary roles get a code, i + 1: dad at index 0 gets 1 and sister at
			// index 7 gets 8, while the "more role" cell keeps the bean's starting code.
			if (i < 8) {
				gridRoleItemBean.setRoleCode(i + 1);// 从一开始
			}
			list.add(gridRoleItemBean);
		}
		gridRoleAdapter = new GridRoleAdepter(RoleChooseActivity.this, list);
		gridView.setAdapter(gridRoleAdapter);

		// 取上一页传过来的参数
		if(getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			// Mode for onClick: 0 and 1 open a screen, 2 sends a bind, 3 to 7 return the pick to
			// the caller and 9 sends an approval. When the key or the extras are absent the mode
			// is 0.
			typeindex = bundle.getInt("Family");
			num = bundle.getString("num");
		}
	}

	/**
	 * Toggles both the clickability of the confirm row and its image, so the two always agree.
	 */
	private void selectClick(boolean result) {
		if (result) {
			role_choose_select_ll.setEnabled(true);
			role_choose_select_tv.setBackgroundResource(R.drawable.yes);
		} else {
			role_choose_select_ll.setEnabled(false);
			role_choose_select_tv.setBackgroundResource(R.drawable.yes_unvisit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			Log.i(TAG, "RESULT_OK");
			// A child that returns close=true makes this screen pass the same signal up to its own
			// caller and finish.
			boolean result = data.getBooleanExtra("close", false);
			if (result) {
				closeAct();
				Destroy();
			}
			// A pick made on the more-role screen replaces any grid pick and disables confirm.
			if (data.getIntExtra("moreSelect", -1) != -1) {
				moreSelectPosition = data.getIntExtra("moreSelect", -1);
				selectPosition = -1;
				selectClick(false);
				Log.i(TAG, "moreSelect!=-1");
			} else {
				// With no new more-role pick, the earlier ordinary highlight is restored, because
				// tapping the more-role cell had moved it there; with selectPosition -1 the
				// adapter is given -1.
				if (selectPosition != -1)
					selectClick(true);
				gridRoleAdapter.setSeclection(selectPosition);// gridview适配器更新选中状态
				gridRoleAdapter.notifyDataSetChanged();
			}

		} else if (resultCode == 2 || resultCode == 3) {
			// Result codes 2 and 3 are passed up unchanged with their data, so the caller gets what
			// the child returned.
			DestroyForResult(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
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

	@Override
	public Map<String, Object> threadRun(int infaceid, Object[] values)
			throws Exception {
		// The values slots match the arrays onClick sends. For a bind they are the watch phone,
		// user id, role code as text and role name, such as code "1" for dad. Any other id returns
		// null.
		Map<String, Object> result = null;
		if (infaceid == RequestNumber.TM_DEVBIND_INDEX) {
			Map<String, String> params = new HashMap<String, String>();

			params.put("deviceID", (String) values[0]);
			params.put("user_id", (String) values[1]);
			params.put("relation", (String) values[2]);
			params.put("relationName", (String) values[3]);
			result = AnalyticalProcessing.DeviceBind(params,
					CommendRequest.API_URL,
					CommendRequest.TM_DEVBIND_CODE);
		} else if (infaceid == RequestNumber.TM_AUTHGROUP_INDEX) {
			Map<String, String> params = new HashMap<String, String>();

			params.put("messageId", (String) values[0]);
			params.put("user_id", (String) values[1]);
			params.put("applyUserId", (String) values[2]);
			// The only approval request built in onClick passes "1" here.
			params.put("command", (String) values[3]);// 操作符
			params.put("relationName", (String) values[4]);// 关系名
			result = AnalyticalProcessing.ProceMethod(params,
					CommendRequest.API_URL,
					CommendRequest.TM_AUTHGROUP_CODE);
		}
		return result;
	}

	/*
	 * 用来处理接口请求后的解析方法
	 */
	@Override
	public void responseSuccessWork(Object result, int infaceid, Object[] values) {
		// Reply text "0" opens BabyDataBindActivity and "-1" opens WatchBindedActivity with the
		// chosen role name so that screen can join the group. "-2" does nothing, and "-3" shows a
		// dialog whose button closes the screen.
		if (infaceid == RequestNumber.TM_DEVBIND_INDEX) {
			Log.i(TAG, "返回:" + result.toString());
			// 返回‘0’绑定成功、‘-1’已经绑定、‘-3’绑定失败
			if (result.toString().equals("0")) {// 跳转到宝贝资料绑定页面
				// closeAct hands the caller a RESULT_OK result with close=true, the same signal
				// onActivityResult here acts on, so the screens that led here close too.
				closeAct();
				String watchPhone = getIntent().getStringExtra("watchPhone");
				Bundle bundle = new Bundle();
				// The watch phone from the launching intent goes on as the deviceID.
				bundle.putString("deviceID", watchPhone);
				MonitorActivity(BabyDataBindActivity.class, bundle);
				Destroy();
			} else if (result.toString().equals("-1")) {
				closeAct();
				String roleName = selectRoleItemBean.getRoleName();
				String watchPhone = getIntent().getStringExtra("watchPhone");
				Bundle bundle = new Bundle();
				bundle.putString("deviceID", watchPhone);
				bundle.putString("roleName", roleName);
				MonitorActivity(WatchBindedActivity.class, bundle);
				Destroy();
			} else if (result.toString().equals("-2")) {

			} else if (result.toString().equals("-3")) {

				ShowDialogOnclick(this, getResources().getString(R.string.promt),getResources().getString(R.string.bind_fail),getResources().getString(R.string.ensure),
						new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						closeAct();
						Destroy();
					}
				});

			}
		} else if (infaceid == RequestNumber.TM_AUTHGROUP_INDEX) {
			// Opened for any approval reply; the reply value is not checked.
			MonitorActivity(ApplicantActivity.class);// 申请者
		}
		super.responseSuccessWork(result, infaceid, values);
	}

	/**
	 * 上传头像
	 */
	private void toUploadFile(Bitmap bitmap, String id) {
		String fileKey = "headImage";
		UploadHeadUtil uploadUtil = UploadHeadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); //设置监听器监听上传状态

		Map<String, String> param = new HashMap<String, String>();
		String time = DateTimeUtils.getSystemTimeNotFomats();
		String number = StringUtil.getRandom();
		String TOKIN = sp_system.getString("token", "");
		param.put("id", id);
		param.put("nonce", number);
		param.put("timestamp", time);
		try {
			param.put("signature", SHA1.gen(TOKIN, time, number));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		param.put("type", "1");


		uploadUtil.uploadFile(bitmap, fileKey, CommendRequest.FileUpPath, param);
	}

	/**
	 * Returns RESULT_OK with close=true to whichever screen opened this one.
	 */
	private void closeAct() {
		Intent closeIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("close", true);
		closeIntent.putExtras(bundle);
		DestroyForResult(RESULT_OK, closeIntent);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// Any cell is highlighted, including "more role". Only ordinary roles update
		// selectPosition and the role confirm sends, and enable confirm; position 8 is the same
		// cell as roles.length - 1.
		gridRoleAdapter.setSeclection(position);
		gridRoleAdapter.notifyDataSetChanged();
		System.gc();
		if (position != (roles.length - 1)) {
			selectPosition = position;
			moreSelectPosition = -1;
			selectRoleItemBean = (GridRoleItemBean) parent.getAdapter().getItem(
					position);
		}
		if (position == 8) {
			// Forwards the watch phone, the previous more-role pick and the mode; modes 8 and 9
			// also forward their own extras.
			Bundle bundle = new Bundle();
			bundle.putString("watchPhone",
					getIntent().getStringExtra("watchPhone"));
			bundle.putInt("moreSelect", moreSelectPosition);
			bundle.putInt("Family", typeindex);

			if (typeindex == 8) {
				String name = getIntent().getStringExtra("name");
				String sex = getIntent().getStringExtra("sex");
				bundle.putString("name", name);
				bundle.putString("sex", sex);

			} else if (typeindex == 9) {
				String messageid = getIntent().getStringExtra("messageid");
				String applyid = getIntent().getStringExtra("applyid");

				bundle.putString("messageid", messageid);
				bundle.putString("applyid", applyid);

			}

			Log.i(TAG, "typeindex:" + typeindex);
			MonitorForResultActivity(MoreRoleActivity.class, RUQUEST_WATCH_PHONE, bundle);
		} else {
			selectClick(true);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.role_choose_select_ll: {
				// 新成员加入界面跳转，成员添加页面跳转
				{
					LogUtils.I("typeindex=" + typeindex);
					String roleName = "";
					int code = -1;
					// Comes from the last ordinary tap; before any tap it is the empty bean made
					// at construction, but confirm is disabled then.
					code = selectRoleItemBean.getRoleCode();
					roleName = selectRoleItemBean.getRoleName();
					if (typeindex == 0) {// 新成员加入
						Bundle bundle1 = new Bundle();
						bundle1.putString("rop_name", roleName);// 关系名字
						// 1：爸爸 2：妈妈 3：爷爷 4：奶奶 5：外公 6：外婆
						bundle1.putInt("code", code);
						// num is forwarded only when present and non-empty.
						if (num != null && !num.isEmpty()) {
							bundle1.putString("num", num);
						}
						MonitorActivity(JoinFamilyNewActivity.class, bundle1);

					} else if (typeindex == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("rop_name", roleName);
						bundle.putInt("code", code);
						MonitorActivity(AddMemberActivity.class, bundle);

					} else if (typeindex == 2) {
						// 绑定设备
						if (!sp_user.getString("user_id", "").equals("")) {
							String uid = sp_user.getString("user_id", ""); // 用户ID
							String watchPhone = getIntent().getStringExtra(
									"watchPhone");
							Log.i(TAG, "code/roleName:" + code + "/" + roleName);
							// Slot order here must match the params read in threadRun for
							// TM_DEVBIND_INDEX.
							sendRequest(RequestNumber.TM_DEVBIND_INDEX,
									new Object[] { watchPhone, uid,
											String.valueOf(code), roleName });
						}
					} else if (typeindex == 3) {// 新成员加入关系选择后返回更改上一页
						Intent intent = new Intent();
						intent.putExtra("code", code);
						intent.putExtra("roleName", roleName);
						// Mode 3 returns result code 2, and modes 4 to 7 return 3; each carries
						// the same "code" and "roleName" extras.
						DestroyForResult(2, intent);

					} else if (typeindex == 4) {
						Intent intent = new Intent();
						intent.putExtra("code", code);
						intent.putExtra("roleName", roleName);

						DestroyForResult(3, intent);
					} else if (typeindex == 5) {
						Intent intent = new Intent();
						intent.putExtra("code", code);
						intent.putExtra("roleName", roleName);

						DestroyForResult(3, intent);
					} else if (typeindex == 6) {
						Intent intent = new Intent();
						intent.putExtra("code", code);
						intent.putExtra("roleName", roleName);

						DestroyForResult(3, intent);
					} else if (typeindex == 7) {
						Intent intent = new Intent();
						intent.putExtra("code", code);
						intent.putExtra("roleName", roleName);

						DestroyForResult(3, intent);
					} else if (typeindex == 9) {// 来自被邀请接收者
						String messageid = getIntent().getStringExtra(
								"messageid");
						String applyid = getIntent().getStringExtra("applyid");

						// Approves the applicant with command "1" and the chosen role name as the
						// relation name.
						sendRequest(
								RequestNumber.TM_AUTHGROUP_INDEX,
								new Object[] {
										messageid,
										sp_user.getString("user_id", ""),
										applyid, "1", roleName });

					}
				}

			}
				break;
			case R.id.role_choose_back_ll:
				// Back finishes without the close flag that closeAct sends.
				Destroy();
				break;
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		Log.i(TAG,"头像上传完成" + responseCode + ">>" + message);
		try {
			// Only a numeric status of 200 counts as success and opens ThomasActivity as device
			// type 2. Any other status, or unparsable JSON, shows a failure toast, and a reply
			// without a status does nothing.
			JSONObject jsonObject = new JSONObject(message);
			if(!jsonObject.isNull("status")){
				String code = jsonObject.getString("status");
				if(Integer.parseInt(code) == 200){
					String url = jsonObject.getString("headImage");

					Log.i(TAG,"牙刷头像上传成功" + url);

					request_flag = false;
					ThomasActivity.DeviceType = 2;//牙刷
					MonitorActivity(ThomasActivity.class);

				}
				else{
					PromptMessage.show("上传失败...");
				}
			}
		} catch (JSONException e) {
			PromptMessage.show("上传失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Log.i(TAG,"头像上传中");
	}

	@Override
	public void initUpload() {
		Log.i(TAG,"头像开始上传");
	}
}
