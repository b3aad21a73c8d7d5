/*
 * Builds a signed JSON request envelope and posts it. requestData puts metadata into one object:
 * action, os, a nonce, a timestamp, the device ID, app and OS versions from the "thomas_system"
 * preferences, and a signature. It then adds the caller's map under "params". sendPost hands the
 * string to the shared HttpConnection and wraps the reply bytes in a stream.
 */
package com.alvonia.thomastoothbrush.networks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvonia.thomastoothbrush.Tool.SystemUtil;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.datatools.SHA1;
import com.alvonia.thomastoothbrush.datatools.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.json.JSONObject;

//统一发送JSON请求
public class JsonInputStream {

	
	/**
	 * Errors from the HTTP layer pass straight through to the caller.
	 */
	public static ByteArrayInputStream sendPost(String url, String request_param)
			throws Exception {
		HttpConnection contection = HttpConnection
				.getHttpConnection();
		byte[] _httpResponseData = contection.doHttpRequest(
				url, request_param);
		return new ByteArrayInputStream(_httpResponseData);

	}

	public static ByteArrayInputStream  requestData(Map<String,String> map, String url, String action,Context context)  throws Exception {
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			jsonObject.put(entry.getKey(), entry.getValue());
		}
		JSONObject mapSystem = new JSONObject();

		String time = DateTimeUtils.getSystemTimeNotFomats();
		String number = StringUtil.getRandom();
		// The token is never sent; only the SHA1.gen result over it, the timestamp and the nonce
		// goes out as "signature".
		final String TOKIN = "YOUR_SIGNING_TOKEN";
		mapSystem.put("action",action);
		mapSystem.put("os", "android");
		mapSystem.put("nonce", number);
		mapSystem.put("timestamp", time);
		SharedPreferences sp = context.getSharedPreferences("thomas_system", Context.MODE_PRIVATE);

		mapSystem.put("deviceID", SystemUtil.getIMEIVersionName());
		// A missing preference sends an empty string.
		mapSystem.put("appver",sp.getString("appversions",""));//版本号
		mapSystem.put("osver",sp.getString("systemversions",""));//系统版本
		mapSystem.put("signature", SHA1.gen(TOKIN, time, number));

		StringBuffer stringBuffer = new StringBuffer(mapSystem.toString());
		// Removes the closing brace of the metadata and adds a comma, so {"action":"x"} becomes
		// {"action":"x", and then {"action":"x","params":{"a":"1"}} once the params and a brace
		// are appended.
		String jsons = stringBuffer.deleteCharAt(mapSystem.toString().length() - 1).toString() + ",";
		String reuststring = jsons + "\"params\":" + jsonObject.toString() + "}";
		// The action only: the body carries passwords and verification codes.
		Log.i("json请求",action);
		return sendPost(url,reuststring);
	}
	


}
