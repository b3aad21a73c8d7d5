/*
 * Turns server calls into typed results. Each request method passes its parameter map, URL and
 * action, plus the shared static context, to JsonInputStream.requestData, then hands the returned
 * byte stream to an anonymous JsonParser whose parse(JSONObject) picks out what that call needs.
 * Most methods map the "result" object onto one entity class with Gson, or read a named array
 * inside it into a List through a TypeToken; others return one field, the whole reply, or its
 * text. Only the constructor sets the static context, so it should be created before any request
 * method runs. Share lists are built field by field by Processing, and Family can also store the
 * raw reply in SharedPreferences through saveShareData.
 */
package com.alvonia.thomastoothbrush.parsing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.entitys.AchievementEntity;
import com.alvonia.thomastoothbrush.entitys.AlarmsEntity;
import com.alvonia.thomastoothbrush.entitys.ApplicantEntity;
import com.alvonia.thomastoothbrush.entitys.BindToothEntity;
import com.alvonia.thomastoothbrush.entitys.CreateFenceEntity;
import com.alvonia.thomastoothbrush.entitys.CurrentEntity;
import com.alvonia.thomastoothbrush.entitys.CurrlocateEntity;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.FamilyNumsEntity;
import com.alvonia.thomastoothbrush.entitys.Family_magaeEntity;
import com.alvonia.thomastoothbrush.entitys.Familyentity;
import com.alvonia.thomastoothbrush.entitys.GroupEntity;
import com.alvonia.thomastoothbrush.entitys.LocationEntity;
import com.alvonia.thomastoothbrush.entitys.MonitorCameraEntity;
import com.alvonia.thomastoothbrush.entitys.PartnerAllGroup;
import com.alvonia.thomastoothbrush.entitys.PatriarchEntity;
import com.alvonia.thomastoothbrush.entitys.PhoneRecordEntity;
import com.alvonia.thomastoothbrush.entitys.ProductEntity;
import com.alvonia.thomastoothbrush.entitys.RegistEntity;
import com.alvonia.thomastoothbrush.entitys.SportDayEntity;
import com.alvonia.thomastoothbrush.entitys.ToothDataEntity;
import com.alvonia.thomastoothbrush.entitys.ToothRecordDayEntity;
import com.alvonia.thomastoothbrush.entitys.ToothRecordMonthEntity;
import com.alvonia.thomastoothbrush.entitys.ToothUseEntity;
import com.alvonia.thomastoothbrush.entitys.TrackEntity;
import com.alvonia.thomastoothbrush.entitys.UpdateVersion;
import com.alvonia.thomastoothbrush.entitys.UserInfoEntity;
import com.alvonia.thomastoothbrush.entitys.User_Information;
import com.alvonia.thomastoothbrush.entitys.WatchSetEntity;
import com.alvonia.thomastoothbrush.networks.JsonInputStream;
import com.alvonia.thomastoothbrush.networks.JsonParser;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state: apart from the constructor, every member is static, and creating an
 * instance only sets the shared context.
 */
public class AnalyticalProcessing {

	/**
	 * Static, so one Context serves every request method; each new instance overwrites it for all
	 * callers, and until the first instance is created it is null.
	 */
	private static Context mcontext;

	public AnalyticalProcessing(Context context) {
		// Stores whichever Context the caller passes; later request methods read this value, not a
		// context of their own.
		mcontext = context;
	}

	// 登录
	public static Map<String, Object> Login(Map<String, String> map,
			String url, String action) throws Exception {
		// The same two steps recur in every request method: requestData gets the map, URL, action
		// and static context and returns a ByteArrayInputStream, and that stream is the only input
		// the parser below reads.
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		

		// Each anonymous JsonParser overrides only parse(JSONObject); the Map this method returns
		// comes from the inherited parse call on the stream at the end of the expression, so the
		// override's return value is the only part that differs between request methods.
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				// getJSONObject throws JSONException when "result" is missing or is not an object,
				// and the exception leaves this override rather than yielding an empty entity.
				JSONObject hallInfo = jObject.getJSONObject("result");
				User_Information myUserInfo;
				Gson gson = new Gson();
				// The user id only: the result carries the password hash.
				Log.i("json", hallInfo.optString("user_id"));
				// Gson matches keys to User_Information fields by name: keys without a matching
				// field are ignored, and fields without a key keep their default values.
				myUserInfo = gson.fromJson(hallInfo.toString(),
						User_Information.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 注册
	public static Map<String, Object> Regist(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				// Same result-object lookup as Login; a reply without an object under "result"
				// throws here.
				JSONObject shareArray = jObject.getJSONObject("result");

				RegistEntity huati;
				Gson gson = new Gson();

				// Logs only the user id of the new registration, not the rest of the result.
				Log.i("json", shareArray.optString("user_id"));
				// The whole result object is mapped onto RegistEntity, so its field names decide
				// which keys are kept.
				huati = gson.fromJson(shareArray.toString(), RegistEntity.class);
				return huati;
			}
		}.parse(classInputStream);
	}

	// 获取升级版本

	public static Map<String, Object> UpdateVicsion(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				// No logging on this path: the result is mapped straight onto UpdateVersion.
				JSONObject hallInfo = jObject.getJSONObject("result");
				UpdateVersion myUserInfo;
				Gson gson = new Gson();
				myUserInfo = gson.fromJson(hallInfo.toString(),
						UpdateVersion.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 查询信息(机主)
	public static Map<String, Object> SelectInfo(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				UserInfoEntity myUserInfo;
				Gson gson = new Gson();
				// Logs the full result object at info level before it is mapped.
				Log.i("json", hallInfo.toString());
				myUserInfo = gson.fromJson(hallInfo.toString(),
						UserInfoEntity.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 插入数据
	public static Map<String, Object> InsertData(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				Familyentity myUserInfo;
				// Reuses the field-by-field share parser rather than Gson, so the result must
				// carry the same keys as one share entry; a missing key leaves the returned entity
				// partly filled instead of failing the call.
				myUserInfo = AnalyticalProcessing.Processing(hallInfo);

				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 解析单条分享数据
	public static Familyentity Processing(JSONObject hallInfo) {
		// Builds one Familyentity by reading thirteen keys in turn; InsertData, Family and
		// ShareData all use it for single share entries.
		Familyentity huati = new Familyentity();
		// The setters run in order, and the first missing or mistyped key throws. The catch prints
		// the trace and skips the remaining setters, so a share without "picUrl", for example,
		// comes back with name, shareId, type and playTime set and every later field left at the
		// entity's default.
		try {
			huati.setName(hallInfo.getString("name"));
			huati.setShareId(hallInfo.getString("shareId"));
			// org.json's getInt also accepts a numeric string such as "2"; a non-numeric value
			// throws and ends the filling at this point.
			huati.setType(hallInfo.getInt("type"));
			huati.setPlayTime(hallInfo.getString("playTime"));
			huati.setPicUrl(hallInfo.getString("picUrl"));
			huati.setHeadImage_url(hallInfo.getString("headImage_url"));
			huati.setContent(hallInfo.getString("content"));
			huati.setTime(hallInfo.getString("time"));
			huati.setUser_id(hallInfo.getString("user_id"));
			huati.setVoiceUrl(hallInfo.getString("voiceUrl"));
			// like and comment are stored as raw JSONArray objects and are not converted into
			// entity lists.
			huati.setLike(hallInfo.getJSONArray("like"));
			huati.setComment(hallInfo.getJSONArray("comment"));
			huati.setRelationName(hallInfo.getString("relationName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null: even after a failure the caller receives the entity created above, possibly
		// only partly filled.
		return huati;

	}

	// 当前位置
	public static Map<String, Object> CurrentLoc(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {


				// A reply without an object under "result" throws before anything is logged.
				JSONObject hallInfo = jObject.getJSONObject("result");
				CurrlocateEntity myLoc;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// Maps the current location result onto CurrlocateEntity by field name.
				myLoc = gson
						.fromJson(hallInfo.toString(), CurrlocateEntity.class);
				return myLoc;
			}
		}.parse(classInputStream);
	}

	// 家庭成员号码
	public static Map<String, Object> FamNumber(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				FamilyNumsEntity entitys;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// The family numbers result is mapped as one object; any list inside it is left to
				// FamilyNumsEntity's own field types.
				entitys = gson.fromJson(hallInfo.toString(),
						FamilyNumsEntity.class);
				return entitys;
			}
		}.parse(classInputStream);
	}

	// 所有闹钟
	public static Map<String, Object> Allalarm(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				


				JSONObject hallInfo = jObject.getJSONObject("result");
				AlarmsEntity entitys;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// All alarms arrive inside one result object and become a single AlarmsEntity, not
				// a list.
				entitys = gson.fromJson(hallInfo.toString(),
						AlarmsEntity.class);
				return entitys;
			}
		}.parse(classInputStream);
	}

	// 获取所有成员位置信息
	public static Map<String, Object> AllMemberLocate(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// Returns the result re-serialised as text, so the caller parses the member
				// locations itself.
				return hallInfo.toString();
			}
		}.parse(classInputStream);
	}

	// 获取轨迹
	public static Map<String, Object> GetTrack(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				List<TrackEntity> trackData;
				JSONObject json = jObject.getJSONObject("result");
				// getString on an array value returns its JSON text, which is parsed back into a
				// JSONArray here; a missing "tracks" key throws JSONException.
				JSONArray j_msg = new JSONArray(json.getString("tracks"));
				Gson gson = new Gson();

				Log.i("json", json.toString());

				// The anonymous TypeToken subclass keeps the generic List<TrackEntity> type at
				// runtime, which List.class alone cannot express, so Gson builds TrackEntity
				// elements rather than generic maps.
				Type type = new TypeToken<List<TrackEntity>>() {
				}.getType();
				// The array is serialised to text because Gson reads from a String here; an empty
				// array gives an empty list.
				trackData = gson.fromJson(j_msg.toString(), type);
				return trackData;
			}
		}.parse(classInputStream);
	}

	// 获取通话记录
	public static Map<String, Object> GetPhoneRecord(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				List<PhoneRecordEntity> recordData;
				JSONObject json = jObject.getJSONObject("result");
				// The call records sit under "callNumbers" inside result; a missing key throws
				// before anything is logged.
				JSONArray j_msg = new JSONArray(json.getString("callNumbers"));
				Gson gson = new Gson();

				Log.i("json", json.toString());

				Type type = new TypeToken<List<PhoneRecordEntity>>() {
				}.getType();
				// Same TypeToken technique as GetTrack, giving a List<PhoneRecordEntity> in array
				// order.
				recordData = gson.fromJson(j_msg.toString(), type);
				return recordData;
			}
		}.parse(classInputStream);
	}

	// 删除通话记录
	public static Map<String, Object> DelPhoneRecord(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				// Reads the top-level "msg" field, not anything inside "result"; a reply without
				// "msg" throws.
				return jObject.getString("msg");
			}
		}.parse(classInputStream);
	}

	// 创建电子围栏
	public static Map<String, Object> CreateEdtFence(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				CreateFenceEntity cFence;
				JSONObject hallInfo = jObject.getJSONObject("result");

				Gson gson = new Gson();

				Log.i("json", hallInfo.toString());
				// Maps the fence creation result onto CreateFenceEntity after logging it.
				cFence = gson.fromJson(hallInfo.toString(),
						CreateFenceEntity.class);

				return cFence;
			}
		}.parse(classInputStream);
	}

	// 设备与用户绑定
	public static Map<String, Object> DeviceBind(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject jsonObject = jObject.getJSONObject("result");
				Log.i("DeviceBind", jsonObject.toString());
				// Returns "ret" as a String: getString turns a numeric 0 into "0", so callers
				// compare text rather than numbers.
				return jsonObject.getString("ret");
			}
		}.parse(classInputStream);
	}

	// 设备与用户解绑
	public static Map<String, Object> DeviceUnBind(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				// Returns the whole reply as text, including any fields outside "result", and does
				// not check it.
				return jObject.toString();
			}
		}.parse(classInputStream);
	}

	// 通用请求，返回完整结果字符串
	public static Map<String, Object> Common(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {

				// Same as DeviceUnBind: no key is required, so any reply that parses as a JSON
				// object succeeds.
				return jObject.toString();
			}
		}.parse(classInputStream);
	}

	// 登录前获取设备号
	public static Map<String, Object> LoginBefore(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject loginO = jObject.getJSONObject("result");
				// Only the deviceId string is returned; the rest of the result is dropped, and a
				// missing key throws.
				return loginO.getString("deviceId");
			}
		}.parse(classInputStream);
	}

	// 绑定牙刷
	public static Map<String, Object> BindTooth(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
			
				JSONObject hallInfo = jObject.getJSONObject("result");
				BindToothEntity myUserInfo;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// Maps the bind result onto BindToothEntity after logging it.
				myUserInfo = gson.fromJson(hallInfo.toString(),
						BindToothEntity.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 得到牙刷数据
	public static Map<String, Object> GetToothData(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				ToothDataEntity myUserInfo;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// Maps the toothbrush data result onto ToothDataEntity after logging it.
				myUserInfo = gson.fromJson(hallInfo.toString(),
						ToothDataEntity.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 设备设置
	public static Map<String, Object> DeviceSet(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				Log.i("DeviceSet", jObject.toString());
				// Returns the JSONObject itself, so callers read fields from the full reply rather
				// than from "result".
				return jObject;
			}
		}.parse(classInputStream);
	}

	// 获取某一款值
	public static Map<String, Object> SelectProduct(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				// getJSONObject throws if "result" is not an object.
				JSONObject jsonobj = jObject.getJSONObject("result");
				ProductEntity productEntity;
				Gson gson = new Gson();
				// No logging here; the product result goes straight to ProductEntity.
				productEntity = gson.fromJson(jsonobj.toString(),
						ProductEntity.class);
				return productEntity;
			}
		}.parse(classInputStream);
	}

	// 通过设备号查询设备设置值
	public static Map<String, Object> DeviceGetSet(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				WatchSetEntity myUserInfo;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// Maps the device settings result onto WatchSetEntity after logging it.
				myUserInfo = gson.fromJson(hallInfo.toString(),
						WatchSetEntity.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 查询历史记录
	public static Map<String, Object> HistoryData(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				jObject.getString("historyList");
				Gson gson = new Gson();
				return "";
			}
		}.parse(classInputStream);
	}

	// 家长控制
	public static Map<String, Object> PatriarchManage(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				PatriarchEntity myUserInfo;
				Gson gson = new Gson();
				Log.i("json", hallInfo.toString());
				// Maps the parental control result onto PatriarchEntity after logging it.
				myUserInfo = gson.fromJson(hallInfo.toString(),
						PatriarchEntity.class);
				return myUserInfo;
			}
		}.parse(classInputStream);
	}

	// 获取当前设备列表
	public static Map<String, Object> AllDevice(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				List<DeviceEntity> historyGetData;
				JSONObject json = jObject.getJSONObject("result");
				Log.i("json", json.toString());
				// "deviceList" is read after the log call, so the full result still appears in the
				// log when this key is missing and the lookup throws.
				JSONArray j_msg = new JSONArray(json.getString("deviceList"));
				Gson gson = new Gson();
				Type type = new TypeToken<List<DeviceEntity>>() {
				}.getType();
				historyGetData = gson.fromJson(j_msg.toString(), type);
				return historyGetData;
			}
		}.parse(classInputStream);
	}

	// 获取所有的分组列表

	public static Map<String, Object> AllGroup(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				List<PartnerAllGroup> historyGetData;
				JSONObject json = jObject.getJSONObject("result");
				// The group array sits under "groups" inside result; each element becomes a
				// PartnerAllGroup.
				JSONArray j_msg = new JSONArray(json.getString("groups"));
				Gson gson = new Gson();
				Type type = new TypeToken<List<PartnerAllGroup>>() {
				}.getType();
				historyGetData = gson.fromJson(j_msg.toString(), type);
				return historyGetData;
			}
		}.parse(classInputStream);
	}

	// 得到当前组成员

	public static Map<String, Object> GroupMember(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				List<CurrentEntity> historyGetData;
				JSONObject json = jObject.getJSONObject("result");
				// Members are read from "memberData" and mapped into CurrentEntity elements in
				// array order.
				JSONArray j_msg = new JSONArray(json.getString("memberData"));
				Gson gson = new Gson();
				Type type = new TypeToken<List<CurrentEntity>>() {
				}.getType();
				historyGetData = gson.fromJson(j_msg.toString(), type);
				return historyGetData;
			}
		}.parse(classInputStream);
	}

	// 设备列表
	public static Map<String, Object> DeviceList(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				List<LocationEntity> entityList;
				JSONObject json = jObject.getJSONObject("result");
				// Here the array is read before logging, so unlike AllDevice a missing
				// "locateList" throws before the result is logged.
				JSONArray j_msg = new JSONArray(json.getString("locateList"));
				Log.i("json", json.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<List<LocationEntity>>() {
				}.getType();
				entityList = gson.fromJson(j_msg.toString(), type);
				return entityList;
			}
		}.parse(classInputStream);
	}

	// 要处理的接口方法
	public static Map<String, Object> ProceMethod(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				// Returns the whole parsed reply unchanged, like DeviceSet but without logging.
				return jObject;
			}
		}.parse(classInputStream);
	}

	// 家庭管理
	public static Map<String, Object> FamilyManage(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				// The empty list is only a starting value; Gson's result below replaces it.
				List<Family_magaeEntity> entityList = new ArrayList<Family_magaeEntity>();
				// getString returns "result" as JSON text, which is parsed back into an object;
				// unlike getJSONObject this also accepts a result sent as a string that contains
				// JSON.
				JSONObject j_msg = new JSONObject(jObject.getString("result"));

				JSONArray jsonArray = new JSONArray(j_msg.getString("groups"));
				Gson gson = new Gson();
				Type type = new TypeToken<List<Family_magaeEntity>>() {
				}.getType();
				// Each group element becomes a Family_magaeEntity, in array order.
				entityList = gson.fromJson(jsonArray.toString(), type);
				return entityList;
			}
		}.parse(classInputStream);
	}

	// 家庭点赞
	public static Map<String, Object> FamilyLike(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {

				// Returns the "like" array from inside result as a raw JSONArray; a missing result
				// or like key throws.
				return jObject.getJSONObject("result")
						.getJSONArray("like");
			}
		}.parse(classInputStream);
	}

	// 家庭评论
	public static Map<String, Object> FamilyComm(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				// Same as FamilyLike but for the "comment" array.
				return jObject.getJSONObject("result")
						.getJSONArray("comment");
			}
		}.parse(classInputStream);
	}

	// 查询sharedList接口
	public static Map<String, Object> Family(Map<String, String> map,
			String url, String action, final int pot, final Context context)
			throws Exception {

		// The request uses the static context, while saving below uses the context parameter, so
		// the two can be different objects.
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				// When pot is 1 the full raw reply is saved before any parsing, so it is stored
				// even if "result" or "shares" is missing and the parse below then throws; any
				// other pot value skips saving.
				if (pot == 1) {
					AnalyticalProcessing.saveShareData(context,
							jObject.toString());
				}
				JSONObject s_msg = jObject.getJSONObject("result");
				JSONArray j_msg = new JSONArray(s_msg.getString("shares"));
				List<Familyentity> list = new ArrayList<Familyentity>();
				for (int i = 0; i < j_msg.length(); i++) {
					// The cast throws ClassCastException if an element is not an object. Each
					// element goes through Processing, so a share with a missing key becomes a
					// partly filled entity rather than an exception.
					JSONObject jObject1 = (JSONObject) j_msg.get(i);
					list.add(Processing(jObject1));

				}

				// The list keeps the order of the "shares" array; an empty array gives an empty
				// list.
				return list;
			}
		}.parse(classInputStream);
	}

	/**
	 * Parses an already-held reply with the same result/shares shape Family reads, making no
	 * request, for example the whole-reply text that saveShareData stores once it is turned back
	 * into a JSONObject.
	 */
	public static List<Familyentity> ShareData(JSONObject jObject) {
		List<Familyentity> list = new ArrayList<Familyentity>();
		JSONObject s_msg;
		// Only JSONException is caught. A missing result or shares key returns whatever was added
		// so far, an empty list when it fails before the loop, and a non-object element's
		// ClassCastException still leaves the method.
		try {
			s_msg = jObject.getJSONObject("result");
			JSONArray j_msg = new JSONArray(s_msg.getString("shares"));
			for (int i = 0; i < j_msg.length(); i++) {
				JSONObject jObject1 = (JSONObject) j_msg.get(i);
				list.add(Processing(jObject1));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;

	}

	// 将分享数据保存到本地
	public static void saveShareData(Context cx, String shareData) {
		// Uses the private "share" preferences file with the key "share", so each call replaces
		// the previously saved reply.
		SharedPreferences settings = cx.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("share", shareData);
		// commit writes synchronously before returning, and its success flag is ignored here.
		editor.commit();
	}

	// 登录注册
	public static Map<String, Object> LoginMethod(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				// Returns the "regState" string from result; getString also converts a numeric
				// state into its text.
				return jObject.getJSONObject("result").getString(
						"regState");
			}
		}.parse(classInputStream);
	}

	// 单天运动量
	public static Map<String, Object> DaySport(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				JSONObject jsonObject = jObject.getJSONObject("result");
				SportDayEntity sportDayEntity;
				Gson gson = new Gson();
				// The single day's sport result is mapped onto SportDayEntity with no logging.
				sportDayEntity = gson.fromJson(jsonObject.toString(),
						SportDayEntity.class);
				return sportDayEntity;
			}
		}.parse(classInputStream);
	}

	// 监听和停止回应
	public static Map<String, Object> Commond_listen(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				JSONObject jsonObject = jObject.getJSONObject("result");
				Log.i("json", jsonObject.toString());
				// getInt accepts a number or a numeric string such as "1" and throws on other
				// text; the value comes back boxed as an Integer.
				return jsonObject.getInt("ret");
			}
		}.parse(classInputStream);
	}

	// 开始游戏
	public static Map<String, Object> TOOTH_START_GAME(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				JSONObject jsonObject = jObject.getJSONObject("result");
				LogUtils.I("json=" + jsonObject.toString());
				// Reads "res", not "ret", and logs through LogUtils rather than Log.
				return jsonObject.getInt("res");
			}
		}.parse(classInputStream);
	}

	// 开始游戏返回所用模式
	public static Map<String, Object> All_TOOTH_START_GAME(
			Map<String, String> map, String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {
				JSONObject jsonObject = jObject.getJSONObject("result");
				Log.i("json", jsonObject.toString());
				// Returns the result object as text, so the caller parses the mode fields itself.
				return jsonObject.toString();
			}
		}.parse(classInputStream);
	}

	// 得到拍照或者录像
	public static Map<String, Object> Commond_camera(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {

				JSONObject hallInfo = jObject.getJSONObject("result");

				Log.i("json", hallInfo.toString());
				Gson gson = new Gson();
				// Returns the MonitorCameraEntity directly, without a local variable.
				return gson.fromJson(hallInfo.toString(),
						MonitorCameraEntity.class);
			}
		}.parse(classInputStream);
	}

	// 查看恢复出厂设置
	public static Map<String, Object> DeviceReset_search(
			Map<String, String> map, String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {

				JSONObject jsonObject = jObject.getJSONObject("result");
				Log.i("Reset", jsonObject.toString());
				// Returns "ret" as a String, as in DeviceBind; a missing key throws after the
				// result has been logged.
				return jsonObject.getString("ret");
			}
		}.parse(classInputStream);
	}

	// 获取话费信息
	public static Map<String, Object> Device_phonefee(Map<String, String> map,
			String url, String action) throws Exception {
		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {
			public Object parse(JSONObject jObject) throws Exception {

				JSONObject jsonObject = jObject.getJSONObject("result");
				Log.i("Reset", jsonObject.toString());
				// Returns the result JSONObject itself, unconverted, after logging it under the
				// "Reset" tag.
				return jsonObject;
			}
		}.parse(classInputStream);
	}
	
	
	
	// 获取某天手表运动记录
		public static Map<String, Object> DateSportData(Map<String, String> map,
				String url, String action) throws Exception {
			ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
					action, mcontext);
			return new JsonParser() {
				public Object parse(JSONObject jObject) throws Exception {

					JSONObject jsonObject = jObject.getJSONObject("result");
					// "stepCount" comes back as text, so a numeric 1200 becomes "1200"; the rest
					// of the result is dropped.
					return jsonObject.getString("stepCount");
				}
			}.parse(classInputStream);
		}

		
		
	//得到分组成员
	public static Map<String, Object> GetGroupMenber(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
			
				
				GroupEntity groupEntity;
				Gson gson = new Gson();
				// Maps the group member result onto one GroupEntity, unlike GroupMember, which
				// builds a list.
				groupEntity = gson.fromJson(hallInfo.toString(),
						GroupEntity.class);
				return groupEntity;
			}
		}.parse(classInputStream);
	}
	
	
	//接受按月查询信息
	public static Map<String, Object> ToothRecordMonth(Map<String, String> map,
			String url, String action) throws Exception {

		ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
				action, mcontext);
		return new JsonParser() {

			public Object parse(JSONObject jObject) throws Exception {
				JSONObject hallInfo = jObject.getJSONObject("result");
				ToothRecordMonthEntity toothRecordMonth;
				Gson gson = new Gson();
				// The month query result is mapped as a single ToothRecordMonthEntity object.
				toothRecordMonth = gson.fromJson(hallInfo.toString(),
						ToothRecordMonthEntity.class);
				return toothRecordMonth;
			}
		}.parse(classInputStream);
	}
	
	//接受单日查询信息
		public static Map<String, Object> ToothRecordDay(Map<String, String> map,
				String url, String action) throws Exception {

			ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
					action, mcontext);
			return new JsonParser() {

				public Object parse(JSONObject jObject) throws Exception {
					JSONObject jsonObject = jObject.getJSONObject("result");
	                // Day records sit under "dataList"; their text is parsed into an array so Gson
	                // can build the list below.
	                JSONArray jjArray=new JSONArray( jsonObject.getString("dataList"));
					Gson gson = new Gson();
					Type type = new TypeToken<List<ToothRecordDayEntity>>() {
					}.getType();
					// Returns a List<ToothRecordDayEntity> typed through the TypeToken, in array
					// order.
					return gson.fromJson(jjArray.toString(), type);
				}
			}.parse(classInputStream);
		}
		
		
		//获取当前连接用户成就
		public static Map<String, Object> getAchievement(Map<String, String> map,
				String url, String action) throws Exception {

			ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
					action, mcontext);
			return new JsonParser() {

				public Object parse(JSONObject jObject) throws Exception {
					JSONObject jsonObject = jObject.getJSONObject("result");
	                // Achievements are read from "achievementList"; a missing key throws
	                // JSONException.
	                JSONArray jjArray=new JSONArray( jsonObject.getString("achievementList"));
					Gson gson = new Gson();
					Type type = new TypeToken<List<AchievementEntity>>() {
					}.getType();
					return gson.fromJson(jjArray.toString(), type);
				}
			}.parse(classInputStream);
		}
		
		//获取当前连接设备牙刷使用记录
				public static Map<String, Object> ToothUsed(Map<String, String> map,
						String url, String action) throws Exception {

					ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
							action, mcontext);
					return new JsonParser() {

						public Object parse(JSONObject jObject) throws Exception {
							JSONObject jsonObject = jObject.getJSONObject("result");
							Gson gson = new Gson();
							// Maps the usage record result onto one ToothUseEntity.
							return gson.fromJson(jsonObject.toString(),ToothUseEntity.class);
						}
					}.parse(classInputStream);
				}
				//获取申请列表
				public static Map<String, Object> getApplicant(Map<String, String> map,
						String url, String action) throws Exception {
					ByteArrayInputStream classInputStream = JsonInputStream.requestData(map, url,
							action, mcontext);
					return new JsonParser() {
						public Object parse(JSONObject jObject) throws Exception {
							JSONObject jsonObject = jObject.getJSONObject("result");
							// Applications are read from "messageList" and become a
							// List<ApplicantEntity> through the TypeToken below.
							JSONArray jjArray=new JSONArray( jsonObject.getString("messageList"));
							Gson gson = new Gson();
							Type type = new TypeToken<List<ApplicantEntity>>() {
							}.getType();
							return gson.fromJson(jjArray.toString(), type);
						}
					}.parse(classInputStream);
				}
}
