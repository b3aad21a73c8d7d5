/*
 * Edits one family number stored for the current device: its phone number, nickname and role icon.
 * initBaseView fills the fields from the launching intent. The save button checks the input and
 * sends an update request built in threadRun, and responseSuccessWork ends the screen after an
 * update or delete reply. The icon opens a role chooser. The chosen role comes back either as a
 * result with code 3 or through the public static name and icon_id, which MoreRoleActivity writes
 * directly, and onActivityResult applies both.
 */
package com.alvonia.thomastoothbrush.watches;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.entitys.FamilyNumsEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.CircleImageView;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改号码
 */
public class PhoneEdtNumActivity extends BaseWorkActivity implements
		View.OnClickListener {

	private static final String TAG = "Thomas/PhoneEdtNumActivity";

	private LinearLayout line_back;
	private LinearLayout line_save;
	private DeleteEditText edt_num;
	private DeleteEditText edt_nick;
	private CircleImageView img_icon;
	private ImageView img_phone;

	// 号码的id
	private String num_id;

	// 号码和昵称
	private String num;
	/**
	 * Shared with MoreRoleActivity, which sets it before closing; an empty value means no new role
	 * name is waiting.
	 */
	public static String name = "";

	// 角色图标编号和是否是sos号码
	public static int icon_id = 0;
	/**
	 * Set to 1 when the launching intent lacks "issos"; sent as text in the update request.
	 */
	private int issos = 0;

	/**
	 * The device's other stored numbers, used only to reject a duplicate when saving.
	 */
	private String[] nums;

	@Override
	public Map<String, Object> threadRun(int index, Object[] objects)
			throws Exception {
		Map<String, Object> map = null;
		// Array order must match the save branch of onClick: device ID, entry ID, number, icon
		// code, name, SOS flag. Delete needs only the device ID and entry ID.
		if (index == RequestNumber.TM_UPDATEFAM_INDEX) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("deviceID", (String) objects[0]);
			maps.put("id", (String) objects[1]);
			maps.put("number", (String) objects[2]);
			maps.put("icon", (String) objects[3]);
			maps.put("name", (String) objects[4]);
			maps.put("isSos", (String) objects[5]);
			map = AnalyticalProcessing.FamNumber(maps, CommendRequest.API_URL,
					CommendRequest.TM_UPDATEFAM_CODE);
		} else if (index == RequestNumber.TM_DELETEFAM_INDEX) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("deviceID", (String) objects[0]);
			maps.put("id", (String) objects[1]);
			map = AnalyticalProcessing.FamNumber(maps, CommendRequest.API_URL,
					CommendRequest.TM_DELETEFAM_CODE);
		}
		return map;
	}

	@Override
	public void responseSuccessWork(Object object, int index, Object[] objects) {
		if (index == RequestNumber.TM_UPDATEFAM_INDEX) {
			FamilyNumsEntity familyNumsEntity = (FamilyNumsEntity) object;
			Destroy();
		} else if (index == RequestNumber.TM_DELETEFAM_INDEX) {
			FamilyNumsEntity familyNumsEntity = (FamilyNumsEntity) object;
			Destroy();
		}
		super.responseSuccessWork(object, index, objects);
	}

	@Override
	protected void initBaseView() {

		// The statics keep their values across visits, so they are reset before the intent is
		// read.
		icon_id = 0;
		name = "";

		line_back = (LinearLayout) findViewById(R.id.phoneedt_back_line);
		line_save = (LinearLayout) findViewById(R.id.phoneedt_save_line);
		edt_num = (DeleteEditText) findViewById(R.id.phoneedt_number_edt);
		edt_nick = (DeleteEditText) findViewById(R.id.phoneedt_nick_edt);
		img_icon = (CircleImageView) findViewById(R.id.phoneedt_icon_img);
		img_phone = (ImageView) findViewById(R.id.phoneedt_phone_img);

		if (getIntent() != null) {
			icon_id = getIntent().getIntExtra("icon_id", 0);
			issos = getIntent().getIntExtra("issos", 1);
			name = getIntent().getStringExtra("name");
			num = getIntent().getStringExtra("num");
			num_id = getIntent().getStringExtra("num_id");
			nums = getIntent().getStringArrayExtra("nums");
		}
		edt_num.setText(num==null ?"":num);
		edt_nick.setText(name==null?"":name);

		// 图标编号从1开始，显示时需要减一
		if (icon_id - 1 >= 0 && icon_id - 1 < Variables.rolesImg.length)
			img_icon.setImageResource(Variables.rolesImg[icon_id - 1]);
		else {
			// Codes with no matching image, such as 0 when the extra is absent, fall back to the
			// friends image.
			img_icon.setImageResource(R.drawable.friends);
		}
	}

	@Override
	protected View setConView() {
		return getLayoutInflater()
				.inflate(R.layout.activity_phone_edtnum, null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
		line_save.setOnClickListener(this);
		img_icon.setOnClickListener(this);
		img_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String deviceid = null;
		// deviceid stays null when no device ID is stored, and save then returns without sending a
		// request.
		if (!sp_device.getString("deviceID", "").equals("")) {
			deviceid = sp_device.getString("deviceID", "");
		}
		switch (v.getId()) {
		case R.id.phoneedt_back_line:
			Destroy();
			break;
		case R.id.phoneedt_save_line:
			if (deviceid == null || deviceid.equals("")) {
				return;
			}
			String nick = edt_nick.getText().toString().trim();
			// The nickname must have at least 2 characters after trimming.
			if (nick.length() < 2) {
				ShowDialog(
						this,
						getResources().getString(R.string.promt),
						getResources().getString(R.string.nick_length),
						getResources().getString(R.string.cancel));
				return;
			}
			String familynum = edt_num.getText().toString();
			// The length is checked on the untrimmed text, so the number must be exactly 11
			// characters, spaces included.
			if (edt_num.getText().length() != 11) {
				ShowDialog(
						this,
						getResources().getString(R.string.promt),
						getResources().getString(R.string.regis_unusual),
						getResources().getString(R.string.cancel));
				return;
			}

			// Duplicates are checked only when the number was changed, so saving an unchanged
			// number does not match its own entry in nums.
			if (nums != null && !familynum.equals(num)) {
				for (int i = 0; i < nums.length; i++) {
					if (familynum.equals(nums[i])) {
						ShowDialog(
								this,
								getResources().getString(R.string.promt),
								getResources().getString(R.string.family_num_same),
								getResources().getString(R.string.cancel));
						return;
					}
				}
			}

			// 更新号码
			sendRequest(RequestNumber.TM_UPDATEFAM_INDEX, new Object[] {
					deviceid, num_id, edt_num.getText().toString(),
					"" + icon_id, (nick == null ? name : nick), "" + issos });
			break;
		case R.id.phoneedt_icon_img:
			Bundle bundle = new Bundle();
			bundle.putInt("Family", 5);
			// Only a role picked in the chooser renames; backing out keeps the typed nickname.
			name = "";
			MonitorForResultActivity(RoleChooseActivity.class, 5, bundle);
			break;
		case R.id.phoneedt_phone_img:
			Log.i(TAG, "点击拨号");
			String number = edt_num.getText().toString().trim();
			if (number != null && !number.equals("")) {
				Log.i(TAG, "号码为" + number);
				// ACTION_CALL places the call directly rather than opening the dialer; nothing
				// happens for an empty number.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ number));
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 from request 5 carries the chosen code and role name in the returned data.
		if (requestCode == 5) {
			if (resultCode == 3) {
				icon_id = data.getIntExtra("code", 0);
				name = data.getStringExtra("roleName");
			}
		}
		// These steps run for any result, so a name or icon_id written into the statics by another
		// screen is also applied; an empty name leaves the typed nickname.
		if(name != null && !name.equals("")){
			edt_nick.setText(name);
		}
		// For example, icon_id 2 shows rolesImg[1]. Out-of-range codes leave the current image.
		if (icon_id - 1 >= 0 && icon_id - 1 < Variables.rolesImg.length)
			img_icon.setImageResource(Variables.rolesImg[icon_id - 1]);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
