/*
 * Displays the families the signed-in user belongs to and lets them manage the members of one
 * family at a time. onResume fetches every family, and init splits the chosen family's members
 * into the user's own header entry and a swipe list of everyone else. Each label passed to
 * sendRequest has a branch in threadRun, which builds its parameter map, and a branch in
 * responseSuccessWork, which applies the reply. Admins can delete members by swiping. Any user can
 * change a role through RoleChooseActivity or leave the family. groupid, mmenberid, roleindex and
 * mposition carry the target of each action from the click that starts it to the code that sends
 * or handles it.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.adapter.FamilyGroupAdapter;
import com.alvonia.thomastoothbrush.adapter.FamilyManageAdapter;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.FamilyManageList;
import com.alvonia.thomastoothbrush.entitys.Family_magaeEntity;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.CircleImageView;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.swipemenulistview.SwipeMenu;
import com.alvonia.thomastoothbrush.swipemenulistview.SwipeMenuCreator;
import com.alvonia.thomastoothbrush.swipemenulistview.SwipeMenuItem;
import com.alvonia.thomastoothbrush.swipemenulistview.SwipeMenuListView;
import com.alvonia.thomastoothbrush.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.alvonia.thomastoothbrush.watches.RoleChooseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：家庭管理
 * 
 */
public class FamilyManageActivity extends BaseWorkActivity implements OnClickListener {
	public static final String TAG = "Thomas/FamilyManageActivity";

	private ImageView fam_tooimage;// 顶部小箭头
	private TextView fam_manage_tv;// 右侧名字
	private TextView tex_exit;// 退出家庭
	private TextView rol_;// 角色
	private TextView name;// 名字

	private CircleImageView head_image;// 头像
	private LinearLayout patria_back_ll; // 返回
	private LinearLayout wacth_add_tv;// 添加手表
	private SwipeMenuListView fam_listView;// 左右滑动的 可移动的列表
	private FamilyManageAdapter familyManageAdapter;// 家庭成员Listview适配器
	private FamilyGroupAdapter familyGroupAdapter;// popuwindow适配器
	private LinearLayout line_manager;

	// 当前用户是否为管理员
	private boolean isAdamin = false;
	/**
	 * All families from the last fetch. responseSuccessWork replaces it as a whole, and it feeds
	 * both init and the family-picker popup.
	 */
	private List<Family_magaeEntity> list = new ArrayList<Family_magaeEntity>();
	/**
	 * Members of the displayed family other than the current user. Swipe-menu and row-click
	 * positions are indexes into this list. init clears and refills it instead of reassigning it.
	 */
	private List<FamilyManageList> list_new = new ArrayList<FamilyManageList>();

	/**
	 * Id of the family currently shown by init. The delete, exit and role-edit requests all send
	 * it.
	 */
	private String groupid;// 组id
	/**
	 * The current user's member id in the shown family, set by init. It is used when leaving the
	 * family and when roleindex is -1.
	 */
	private String mmenberid;
	/**
	 * Row whose deletion was confirmed. The delete success branch removes exactly this row from
	 * list_new.
	 */
	private int mposition;// 点击的位置

	// 临时存储出现过的家庭位置
	private int mindex = 0;
	// 当前用户家庭的数量
	private int group_count = 0;
	// 修改成员角色的位置
	private int roleindex = 0;
	// 自定义图片
	private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Binds the views, attaches the member adapter over list_new, and wires the swipe-to-delete
	 * menu and the row click that opens the role chooser.
	 */
	@Override
	protected void initBaseView() {
		// 绑定id
		fam_tooimage = (ImageView) findViewById(R.id.fam_tooimage);
		fam_manage_tv = (TextView) findViewById(R.id.fam_manage_tv);
		tex_exit = (TextView) findViewById(R.id.exit_add);
		rol_ = (TextView) findViewById(R.id.role_);
		name = (TextView) findViewById(R.id.name);
		head_image = (CircleImageView) findViewById(R.id.head_image);
		patria_back_ll = (LinearLayout) findViewById(R.id.patria_back_ll);
		wacth_add_tv = (LinearLayout) findViewById(R.id.wacth_add_tv);
		fam_listView = (SwipeMenuListView) findViewById(R.id.fam_listView);
		line_manager = (LinearLayout) findViewById(R.id.fam_manage);

		// list适配器
		familyManageAdapter = new FamilyManageAdapter(this, list_new);
		fam_listView.setAdapter(familyManageAdapter);

		// Every row gets a single red delete action 70dp wide, converted to pixels through
		// UtilTools.dip2px.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
				deleteItem.setWidth(UtilTools.dip2px(FamilyManageActivity.this, 70));
				deleteItem.setTitle(getString(R.string.delete));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.BLACK);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		fam_listView.setMenuCreator(creator);

		fam_listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Only an admin gets the confirm dialog. Everyone else sees a no-permission notice
				// and nothing is sent.
				if (isAdamin) {
					ShowDialog(FamilyManageActivity.this, getResources().getString(R.string.promt), getResources().getString(R.string.del_this_menber), getResources().getString(R.string.confirm), new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除成员
							mposition = position;
							String id = sp_user.getString("user_id", "");
							String memberid = list_new.get(position).getMemberID();
							// Arguments are ordered group, acting user, target member, type, which
							// is the order threadRun reads them in. Leaving a family sends the
							// same fields with type "2".
							sendRequest(RequestNumber.TM_GROUP_DELMEMBER_CODE, new Object[] { groupid, id, memberid, "1" });
						}
					}, getResources().getString(R.string.cancel));
				} else {
					ShowDialog(FamilyManageActivity.this, getResources().getString(R.string.promt), getString(R.string.no_admin), getResources().getString(R.string.cancel));
				}
			}
		});

		// listview 点击
		fam_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembers the tapped row so the role chosen in RoleChooseActivity is applied to
				// that member. Request code 1 is what onActivityResult matches.
				roleindex = position;
				Bundle bundle = new Bundle();
				bundle.putInt("Family", 7);
				MonitorForResultActivity(RoleChooseActivity.class, 1, bundle);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result code 3 is handled. A code of 0 or an empty roleName means no
		// role was picked. roleindex -1 marks the user's own entry, set by the header click, so
		// mmenberid is used instead of a list row.
		if (requestCode == 1 && resultCode == 3) {
			int code = data.getIntExtra("code", 0);
			String name = data.getStringExtra("roleName");
			Log.i(TAG,"返回数据"+resultCode+code + "<>" + name+">>>"+roleindex);
			if (code != 0 && !name.equals("")) {
				// 修改成员的角色
				String uid = sp_user.getString("user_id", "");
				String menberid;
				if (roleindex == -1) {
					menberid = mmenberid;
				} else {
					menberid = list_new.get(roleindex).getMemberID();
				}
				// The relation code is sent as a string. The five values line up with indexes 0 to
				// 4 in threadRun's role-edit branch.
				sendRequest(RequestNumber.TM_EDIT_RELATION_CODE, new Object[] { uid, groupid, menberid, code + "", name });
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Applies the same role edit as onActivityResult when the result arrives as a new intent.
		// Here no request or result code is checked, so any intent with a non-zero code and a
		// non-empty roleName triggers the edit.
		int code = intent.getIntExtra("code", 0);
		String name =intent.getStringExtra("roleName");
		Log.i(TAG,"new"+code + "<>" + name+">"+roleindex);
		if (code != 0 && !name.equals("")) {
			// 修改成员的角色
			String uid = sp_user.getString("user_id", "");
			String menberid;
			if (roleindex == -1) {
				menberid = mmenberid;
			} else {
				menberid = list_new.get(roleindex).getMemberID();
			}
			sendRequest(RequestNumber.TM_EDIT_RELATION_CODE, new Object[] { uid, groupid, menberid, code + "", name });
		}
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_family_manage, null);
	}

	@Override
	protected void clickListener() {
		// 添加事件监听
		patria_back_ll.setOnClickListener(this);
		wacth_add_tv.setOnClickListener(this);
		fam_manage_tv.setOnClickListener(this);
		tex_exit.setOnClickListener(this);
		line_manager.setOnClickListener(this);
	}

	@Override
	public Map<String, Object> threadRun(int label, Object[] parameters) throws Exception {
		// Stays null for any label without a branch below.
		Map<String, Object> map = null;
		if (label == RequestNumber.TM_ALLGROUP_PR_INDEX) {
			// 获取家庭列表
			Map<String, String> signdata = new HashMap<String, String>();
			signdata.put("user_id", (String) parameters[0]);
			// The family fetch is parsed by FamilyManage into a list. The other three requests go
			// through Common.
			map = AnalyticalProcessing.FamilyManage(signdata, CommendRequest.API_URL, CommendRequest.TM_ALLGROUP_PR_CODE);
		} else if (label == RequestNumber.TM_GROUP_DELMEMBER_CODE) {
			// 删除家庭成员
			Map<String, String> signdata = new HashMap<String, String>();
			signdata.put("groupID", (String) parameters[0]);
			signdata.put("userId", (String) parameters[1]);
			signdata.put("memberId", (String) parameters[2]);
			signdata.put("type", (String) parameters[3]);
			map = AnalyticalProcessing.Common(signdata, CommendRequest.API_URL, CommendRequest.TM_GROUP_DELMEMBER_CODE);
		} else if (label == RequestNumber.TM_GROUP_EXIT_CODE) {
			// 退出家庭
			Map<String, String> signdata = new HashMap<String, String>();
			signdata.put("groupID", (String) parameters[0]);
			signdata.put("userId", (String) parameters[1]);
			signdata.put("memberId", (String) parameters[2]);
			signdata.put("type", (String) parameters[3]);
			// Leaving uses the same four fields as deleting a member but targets a different
			// endpoint constant.
			map = AnalyticalProcessing.Common(signdata, CommendRequest.API_URL, CommendRequest.TM_GROUP_DROPOUTGROUP_CODE);
		} else if (label == RequestNumber.TM_EDIT_RELATION_CODE) {
			// 修改成员角色
			Map<String, String> signdata = new HashMap<String, String>();
			signdata.put("userId", (String) parameters[0]); // 操作人员 id
			signdata.put("groupID", (String) parameters[1]); // 家庭 id
			signdata.put("memberId", (String) parameters[2]); // 被修改的人员id
			signdata.put("relation", (String) parameters[3]); // 角色 id
			signdata.put("relationName", (String) parameters[4]); // 角色名
			map = AnalyticalProcessing.Common(signdata, CommendRequest.API_URL, CommendRequest.TM_EDIT_RELATION_CODE);
		}
		return map;
	}

	@Override
	public void responseSuccessWork(Object obj, int label, Object[] parameters) {
		super.responseSuccessWork(obj, label, parameters);
		if (label == RequestNumber.TM_ALLGROUP_PR_INDEX) {
			// init runs only when at least one family came back, so an empty reply leaves the
			// previous family on screen. mindex keeps the user's choice across refetches. For
			// example, picking the second of three families sets mindex to 1, and the refetch on
			// the next resume shows index 1 again.
			list = (List<Family_magaeEntity>) obj;
			if (list.size() > 0) {
				init(mindex);
				group_count = list.size();
			}
		} else if (label == RequestNumber.TM_GROUP_DELMEMBER_CODE) {
			// Drops the row saved when deletion was confirmed, then refreshes the list.
			list_new.remove(mposition);
			familyManageAdapter.notifyDataSetChanged();
		} else if (label == RequestNumber.TM_GROUP_EXIT_CODE) {
			// Leaving the only family broadcasts "clears", opens LoginsActivity and finishes.
			// Otherwise every entry for this group is removed from the shared ThomasActivity.list
			// before "devrecs" is broadcast. The loop walks backward so a removal cannot shift
			// entries not yet visited.
			if (group_count == 1) {
				// 只有一个家庭广播
				this.sendBroadcast(new Intent("clears"));
				MonitorActivity(LoginsActivity.class);
				finish();

			} else {
				// 多个家庭广播
				for (int i = ThomasActivity.list.size() - 1; i >= 0; i--)
					if (groupid.equals(ThomasActivity.list.get(i).getGroupID())) ThomasActivity.list.remove(i);
				this.sendBroadcast(new Intent("devrecs"));
				Destroy();
			}
		} else if (label == RequestNumber.TM_EDIT_RELATION_CODE) {
			PromptMessage.show(getString(R.string.update_success));
		}

	}

	/**
	 * 方法说明：保存用户信息
	 * 
	 * @param name
	 * @param pass
	 */
	public void saveUserName(String name, String pass) {
		// Writes name and pass into the "login" preferences. commit writes synchronously on the
		// calling thread.
		SharedPreferences settings = FamilyManageActivity.this.getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("name", name);
		editor.putString("pass", pass);
		editor.commit();
	}

	/**
	 * 方法说明：保存分享需要的数据
	 * 
	 * @param share
	 */
	@SuppressWarnings("deprecation")
	public void saveShareData(Context cx, String share) {
		// Mode.. 第一个参数为要保存的表名，第二个参数为打开方式，有私有性，读写性等
		SharedPreferences settings = cx.getSharedPreferences("share", Context.MODE_PRIVATE);
		// Stores the string under the key "share" in the "share" preferences, overwriting any
		// earlier value.
		Editor editor = settings.edit();
		editor.putString("share", share);
		editor.commit();
	}

	// 显示指定家庭的信息和成员
	public void init(int position) {
		// position must be a valid index into list. Callers pass mindex after a fetch or the
		// tapped popup row. Thomaslication.GroupID is set to the same id as groupid.
		fam_manage_tv.setText(list.get(position).getGroupName());
		List<FamilyManageList> list_family = list.get(position).getMemberData();
		groupid = list.get(position).getGroupID();
		Thomaslication.lication();
		Thomaslication.GroupID = list.get(position).getGroupID();
		list_new.clear();
		// 获取当前用户ID
		String muid = sp_user.getString("user_id", "");
		if (list_family != null) {
			// The current user's entry fills the header and mmenberid, and every other member is
			// appended to list_new. For example, members me, B and C give a header for me and rows
			// B and C.
			for (int i = 0; i < list_family.size(); i++) {
				if (list_family.get(i).getUser_id().equals(muid)) {
					name.setText(list_family.get(i).getNickName());
					rol_.setText(list_family.get(i).getRelationName());
					// A userLevel of "0" marks the family admin, so the admin label is appended to
					// the role text.
					if (list_family.get(i).getUserLevel().equals("0")) {
						rol_.setText(list_family.get(i).getRelationName()+ getString(R.string.admin));
					}
					//获取用户头像
					String url = list_family.get(i).getHeadImageUrl();
					if (url != null && !url.equals("")) {
						ImageLoader.getInstance().displayImage(url, head_image, option);
					}else {
						head_image.setImageResource(R.drawable.thomas_icon);
					}
					mmenberid = list_family.get(i).getMemberID();
				} else {
					list_new.add(list_family.get(i));
				}
				// The flag and button are set by each level-"0" member in turn: admin mode when
				// that member is the current user, exit mode otherwise. With no level-"0" member,
				// both keep the values from the previous call.
				if (list_family.get(i).getUserLevel().equals("0")) {
					if (muid.equals(list_family.get(i).getUser_id())) {
						isAdamin = true;
						tex_exit.setTextColor(getResources().getColor(R.color.font_black));
						tex_exit.setText(getString(R.string.add_new_menber));
					} else {
						isAdamin = false;
						tex_exit.setTextColor(getResources().getColor(R.color.font_red));
						tex_exit.setText(getString(R.string.exit_group));
					}
				}
			}
		}
		familyManageAdapter.notifyDataSetChanged();
	}

	/**
	 * 方法说明：popuwindow
	 * 
	 * @param v
	 */
	public void showPopupWindow(View v) {
		// Builds a dropdown listing all families, with a new adapter over list on each opening.
		// Picking a row stores it in mindex before calling init, so later refetches keep that
		// family. The arrow icon is swapped while the popup is open and restored on dismiss.
		View inflate = getActivity().getLayoutInflater().inflate(R.layout.group_item, null, false);
		ListView listView = (ListView) inflate.findViewById(R.id.list_View);
		familyGroupAdapter = new FamilyGroupAdapter(this, list);
		listView.setAdapter(familyGroupAdapter);
		// 1,ContentView, 2,popuwindow宽 高
		final PopupWindow popupwindow = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// 切换家庭
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mindex = position;
				init(position);
				popupwindow.dismiss();
			}
		});
		// 以偏移 xOff, yOff 显示
		popupwindow.showAsDropDown(v, 0, 0);
		fam_tooimage.setBackgroundResource(R.drawable.dow_tipo);
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				fam_tooimage.setBackgroundResource(R.drawable.toptipo);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patria_back_ll:
			Destroy();
			break;
		case R.id.fam_manage_tv:
			// The picker opens only when at least one family has been loaded.
			if (list!= null && list.size()>0) {
				showPopupWindow(fam_manage_tv);
			}
			break;
		case R.id.wacth_add_tv:
			// 添加手表
			if (sp_device.getString("deviceID", "").equals("")) {
				ShowDialog(this, getResources().getString(R.string.promt), "尚未绑定手表!", getResources().getString(R.string.cancel));
			}
			break;
		case R.id.fam_manage:
			// 修改自己的角色
			Bundle bundle1 = new Bundle();
			// -1 tells the role result handlers to edit the user's own membership through
			// mmenberid.
			roleindex = -1;
			bundle1.putInt("Family", 7);
			MonitorForResultActivity(RoleChooseActivity.class, 1, bundle1);
			break;
		case R.id.exit_add:
			// 右上角
			if (isAdamin) {
				Bundle bundle = new Bundle();
				bundle.putInt("Family", 1);
				MonitorActivity(RoleChooseActivity.class, bundle);
			} else {
				ShowDialog(this, getResources().getString(R.string.promt), getResources().getString(R.string.exit_this_group), getResources().getString(R.string.confirm), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 退出家庭
						String uid = sp_user.getString("user_id", "");
						// Leaves using the user's own member id and type "2". The success branch
						// then depends on group_count.
						sendRequest(RequestNumber.TM_GROUP_EXIT_CODE, new Object[] { groupid, uid, mmenberid, "2" });
					}
				}, getResources().getString(R.string.cancel));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Refetches every family each time the screen comes to the foreground. init then redraws
		// the family at mindex.
		super.onResume();
		String id = sp_user.getString("user_id", "");
		sendRequest(RequestNumber.TM_ALLGROUP_PR_INDEX, new Object[] { id });
	}

}
