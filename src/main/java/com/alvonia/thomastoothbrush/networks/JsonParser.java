/*
 * Reads a JSON reply from a stream into a result map. A status of "0" stores the subclass's
 * parse(JSONObject) output under "result". Any other status shows msg through PromptMessage and
 * copies status and msg into the map.
 */
package com.alvonia.thomastoothbrush.networks;

import android.util.Log;

import com.alvonia.thomastoothbrush.prompt.PromptMessage;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/*#******************************************************************************
 ** File Name: JsonParser
 ** Description:
 ** JSON解析
 ********************************************************************************/
public  abstract  class JsonParser{
	public HashMap<String,Object> parse(InputStream inStream) throws Exception{
		HashMap<String,Object> resultmap=new HashMap<String,Object>();
		byte[] json = StreamTool.readStream(inStream);
		String contents =new String(json, "UTF-8");
		// The size only: a reply may carry the password hash.
		Log.v("json解析内容", json.length + " bytes");
		// Malformed JSON throws here, outside the try, so it reaches the caller.
		JSONObject jObject = new JSONObject(contents);

		try{
			if("0".equals(jObject.getString("status"))){
				resultmap.put("status", "0");
				resultmap.put("result", parse(jObject));
			}else{
				PromptMessage.show(jObject.getString("msg"));
				resultmap.put("status",jObject.getString("status"));
				resultmap.put("msg",jObject.getString("msg"));
			}
		} catch (Exception e) {
			// Missing keys and failures in the subclass parse land here, and the map is returned
			// instead of rethrowing.
			Log.i("json异常", "网络请求异常" + e.getMessage());
			e.printStackTrace();
			resultmap.put("status", "1");
			resultmap.put("status", "Exception");
		}
		if(inStream!=null){
				inStream.close();
			}
		return resultmap;
	}
	
	/**
	 * Subclasses turn the success reply into the value stored under "result".
	 */
	public abstract Object parse(JSONObject jObject) throws Exception;
	
}
