package com.alvonia.thomastoothbrush.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;

import backend.ToothServer;
import host.Phone;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Test users and server look-ups, sent through the app's own request path to the server stand-in. */
public final class Api {

	/** Sends an action with key, value pairs; the answer's "result" object, or null when refused. */
	static JSONObject call(String action, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		Map<String, Object> answer = AnalyticalProcessing.ProceMethod(map, CommendRequest.API_URL, action);
		return "0".equals(answer.get("status")) ? ((JSONObject) answer.get("result")).getJSONObject("result") : null;
	}

	/** Registers a user with password abc123 and a nickname; returns the user id. */
	static String signUp(String phone, String nick) throws Exception {
		ToothServer server = Phone.server();
		call("user_requestCaptcha", "userPhone", phone, "captchaType", "0");
		String id = call("user_register", "userName", phone, "password", Md5.MD5("abc123"),
				"captcha", server.lastCaptcha(phone), "area", "+86").getString("user_id");
		call("user_updateInfo", "user_id", id, "type", "0", "nickName", nick);
		return id;
	}

	/** A user with a toothbrush, so with a family of their own; returns the user id. */
	public static String withBrush(String phone, String nick) throws Exception {
		String id = signUp(phone, nick);
		call("tooth_bind", "user_id", id);
		return id;
	}

	/** Stores what the login screen stores for this user, so screens start logged in. */
	public static void logIn(String id, String phone, String nick) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("thomas_user", Context.MODE_PRIVATE).edit().putString("user_id", id)
				.putString("userName", phone).putString("nickName", nick).commit();
		app.getSharedPreferences("thomas_system", Context.MODE_PRIVATE).edit().putString("token", ToothServer.TOKEN).commit();
	}

	/** The texts of the dialog on screen, joined by newlines ("" when none shows). */
	static String shown() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder out = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** The text a view on screen shows. */
	static String text(Phone phone, String idName) {
		return ((TextView) phone.view(idName)).getText().toString();
	}

	/** A phone showing this screen for a user just signed up and logged in; returns the user id. */
	static String open(Phone phone, Class<?> screen, String number, String nick) throws Exception {
		String id = signUp(number, nick);
		logIn(id, number, nick);
		phone.open(new Intent(RuntimeEnvironment.getApplication(), screen));
		phone.follow(1000);
		return id;
	}

	/** The user answers the open picture sheet: gallery, then the crop; the app uploads. */
	static void photo(Phone phone) throws Exception {
		phone.step("tap " + RuntimeEnvironment.getApplication().getString(com.alvonia.thomastoothbrush.R.string.photograph));
		phone.follow(500);
		phone.step("photo");
		phone.follow(500);
		phone.step("photo");
		phone.follow(1500);
	}

	/** The user opens a row's one-line editor, types and saves. */
	static void edit(Phone phone, String row, String text) throws Exception {
		phone.step("click " + row);
		phone.follow(500);
		phone.step("type editset_input_edt " + text);
		phone.step("click editset_save_tv");
		phone.follow(1000);
	}

	/** The id of the family this user administers. */
	static String ownFamily(String id) throws Exception {
		org.json.JSONArray groups = call("group_getAllGroup", "user_id", id).getJSONArray("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject member = groups.getJSONObject(i).getJSONArray("memberData").getJSONObject(0);
			if (member.getString("user_id").equals(id)) {
				return groups.getJSONObject(i).getString("groupID");
			}
		}
		return null;
	}
}
