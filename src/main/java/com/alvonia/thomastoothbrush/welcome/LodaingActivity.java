/*
 * Chooses the screen that follows the loading page and signs a returning user back in on the way.
 * initBaseView saves system parameters, then reads the "welcom" flag: if it is unset, a weakly
 * referenced thread waits three seconds and opens the welcome screen. If it is set, missing
 * credentials or no network lead to the login screen after three seconds. Otherwise a request
 * chain runs: a device-id check, then login, then a device-list request. threadRun maps each
 * request code to its API call, responseSuccessWork routes each reply to the next request or
 * screen, and any failure returns to login.
 */
package com.alvonia.thomastoothbrush.welcome;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.SystemUtil;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.BindToothEntity;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.User_Information;
import com.alvonia.thomastoothbrush.operation.BoothBrushAddActivity;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.operation.SetInfoActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LodaingActivity extends BaseWorkActivity{

    /**
     * Set only by a bind reply with ret 0 and a non-empty id, which also stores it under "toothId"
     * in the device preferences.
     */
    private String toothId;//牙刷id

    /**
     * 初始化
     */
    @Override
    protected void initBaseView() {

        // Runs first, so the token, IMEI and version fields are committed before any request below
        // is sent.
        systemParameter();

        // Only a stored value of exactly 1 counts as having seen the welcome screen; the default 0
        // or any other value takes the welcome branch.
        if (inWelcom() == 1) {
            // Any one of these sends the user to login: an empty saved name, an empty saved
            // password, or getAPNType returning zero or less.
            if ("".equals(getUserName().get(0)) || "".equals(getUserName().get(1)) || getAPNType(this) <= 0) {
                // The three-second pause runs off the UI thread, so the loading layout stays drawn
                // while it waits.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            MonitorActivity(LoginsActivity.class);
                            Destroy();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else {
                // A saved user id means an earlier login, so the server's device id is checked
                // before logging in again; without one, login is sent directly with "1" as the
                // login type.
                if (!sp_user.getString("user_id","").equals("")){
                    Log.i("Thomas/BaseActivity", "先获取上次登录的id"+sp_user.getString("user_id",""));
                    sendRequest(RequestNumber.TM_GET_DEVICEID_CODE, new Object[]{sp_user.getString("user_id", "")});
                }else {
                    Log.i("Thomas/BaseActivity", "自动登录执行"+getUserName().get(0));
                    sendRequest(RequestNumber.TM_LOGIN_INDEX, new Object[]{getUserName().get(0), getUserName().get(1), "1"});
                }

            }

        } else {
            // MyThread holds the activity only weakly, so if the activity has been collected
            // during the pause, nothing is opened.
            MyThread thread = new MyThread(this);
            thread.start();
        }
    }

    /**
     * Called from MyThread's thread: it blocks for three seconds, opens WelcomeActivity and closes
     * this activity; an interrupt skips both steps.
     */
    private void openWelcomeAfterPause() {
        try {
            Thread.sleep(3000);
            MonitorActivity(WelcomeActivity.class);
            Destroy();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 静态内部类
     */
    private static class MyThread extends Thread {

        /**
         * The weak reference keeps a sleeping thread from holding a finished activity in memory.
         */
        WeakReference<LodaingActivity> mThreadActivityRef;
        public MyThread(LodaingActivity activity) {
            mThreadActivityRef = new WeakReference<LodaingActivity>(activity);
        }

        @Override
        public void run () {
            super.run();
            if (null != mThreadActivityRef) {
                LodaingActivity activity = mThreadActivityRef.get();
                if (null != activity) {
                    activity.openWelcomeAfterPause();
                }
            }
        }
    };


    /**
     * 是否欢迎
     */
    public int inWelcom() {
        // Reads "welcom" from the "setting15" file, giving 0 when the key was never written, as on
        // a first launch.
        SharedPreferences sp = getSharedPreferences("setting15", MODE_PRIVATE);

        return sp.getInt("welcom", 0);
    }

    /**
     * 读取保存的登录账号和密码
     */
    public List<String> getUserName() {
        // Always holds exactly two entries, the name at index 0 and the password at index 1, each
        // "" when not saved; callers index them directly.
        List<String> list = new ArrayList<String>();
        SharedPreferences settings = getActivity().getSharedPreferences("login", MODE_PRIVATE);
        list.add(settings.getString("name", ""));
        list.add(settings.getString("pass", ""));
        return list;
    }


    /**
     * 请求成功后的处理，按请求类型区分
     *
     * @param object
     * @param requestCode
     * @param handcode
     */
    @Override
    public void responseSuccessWork(Object object, int requestCode, Object[] handcode) {
        super.responseSuccessWork(object, requestCode, handcode);


        // The login reply is copied field by field into the user preferences and committed before
        // the device list is requested for the returned user id.
        if (requestCode == RequestNumber.TM_LOGIN_INDEX) {
            User_Information information = (User_Information) object;
            editor_user.putString("user_id", information.getUser_id());
            editor_user.putString("userName", information.getUserName());
            editor_user.putString("password", information.getPassword());
            editor_user.putString("qrCode", information.getQrCode());
            editor_user.putString("nickName", information.getNickName());
            editor_user.putInt("sex", information.getSex());
            editor_user.putString("headImage", information.getHeadImage());
            editor_user.putString("havePhone", information.getHavePhone());
            editor_user.putString("birthday", information.getBirthday());
            editor_user.putString("mobile", information.getMobile());
            editor_user.putString("area", information.getArea());
            editor_user.putInt("relation", information.getRelation());
            editor_user.putString("relationName", information.getRelationName());
            editor_user.putString("loginTime", information.getLoginTime());

            editor_user.commit();
            if (information!=null){
                sendRequest(true,RequestNumber.TM_GETALLINFO_INDEX, new Object[]{information.getUser_id()});
            }

        }else if (requestCode == RequestNumber.TM_GETALLINFO_INDEX){
            // Starts as true and is cleared only when the user already has devices.
            Thomaslication.isFirstBind = true;
            List<DeviceEntity> list = (List) object;
            // A non-empty list opens ThomasActivity with DeviceType 2. An empty or null list goes
            // to SetInfoActivity, with the uid, when no nickname is saved; otherwise it goes to
            // BoothBrushAddActivity. Example: zero devices and nickName "" leads to
            // SetInfoActivity.
            if (list!=null && list.size() > 0) {
                if (list.size() > 0) {
                }

                Thomaslication.isFirstBind = false;
                ThomasActivity.DeviceType = 2;
                MonitorActivity(ThomasActivity.class);
                Destroy();
            } else {
                // 判断有没有姓名
                String nick = sp_user.getString("nickName", "");
                String uid = sp_user.getString("user_id", "");
                if (nick.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    MonitorActivity(SetInfoActivity.class, bundle);
                    Destroy();
                } else {
                    // 跳转到添加牙刷界面
                    MonitorActivity(BoothBrushAddActivity.class);
                    Destroy();
                }
            }
        }
        // 设备ID没有改变时自动登录，否则回到登录界面
        else if (requestCode == RequestNumber.TM_GET_DEVICEID_CODE) {
            // The id the server holds for this user is compared with this phone's value from
            // SystemUtil. If they match, login is sent with the saved credentials; if not, the
            // JPush alias is reset and the user must log in by hand.
            String devid = (String) object;
            if (devid.equals(SystemUtil.getIMEIVersionName())){
                sendRequest(RequestNumber.TM_LOGIN_INDEX, new Object[]{getUserName().get(0), getUserName().get(1), "1"});
            }else{
                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                MonitorActivity(LoginsActivity.class);
                Destroy();
            }

        }
        else if(requestCode == RequestNumber.TM_TOOTH_BIND_CODE) {
            // ret 0 with a non-empty toothId stores the id and opens the main screen. -2 and -3
            // show their dialogs, and any other ret value, or a null reply, does nothing.
            BindToothEntity btEntity = (BindToothEntity) object;
            if (null != btEntity) {
                int rel = btEntity.getRet();
                switch (rel) {
                    case 0:

                        toothId = btEntity.getToothId();
                        if (null != toothId  && !"".equals(toothId)){
                            LogUtils.I("toothId======"+toothId);
                            ThomasActivity.DeviceType = 2;
                            editor_device.putString("toothId", toothId);
                            editor_device.commit();
                            MonitorActivity(ThomasActivity.class);
                        }
                        break;
                    case -2:
                        ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.max_add_tooth), getString(R.string.confirm));
                        break;
                    case -3:
                        ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.bind_fail), getString(R.string.confirm));
                        break;
                }
            }
        }
    }

    @Override
    public void responseFailsWork(int requestCode, int handcode) {
        super.responseFailsWork(requestCode, handcode);
        MonitorActivity(LoginsActivity.class);
        Destroy();
    }

    /**
     * @param requestCode
     * @param handcode
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> threadRun(int requestCode, Object[] handcode) throws Exception {
        // Codes not matched below return null.
        Map<String, Object> map = null;
        if (requestCode == RequestNumber.TM_LOGIN_INDEX) {
            Map<String, String> param = new HashMap<String, String>();
            // handcode must hold the name, password and login type in that order as Strings,
            // matching the arrays built in initBaseView and responseSuccessWork.
            param.put("userName", (String) handcode[0]);
            param.put("password", (String) handcode[1]);
            param.put("loginType", (String) handcode[2]);
            map = AnalyticalProcessing.Login(param, CommendRequest.API_URL, CommendRequest.TM_LOGIN_CODE);
        } else if (requestCode == RequestNumber.TM_GETALLINFO_INDEX) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("user_id", (String) handcode[0]);
            map = AnalyticalProcessing.AllDevice(param, CommendRequest.API_URL, CommendRequest.TM_GETALLINFO_CODE);
        }else if (requestCode == RequestNumber.TM_GET_DEVICEID_CODE) {
            Map<String, String> param = new HashMap<String, String>();
            // The device-id lookup sends the id under "userId", whereas the device-list request
            // above uses "user_id".
            param.put("userId", (String) handcode[0]);
            map = AnalyticalProcessing.LoginBefore(param, CommendRequest.API_URL, CommendRequest.TM_GET_DEVICEID_CODE);
        }
        return map;
    }

    /**
     * @return
     */
    @Override
    protected View setConView() {
        // Inflated with no parent, so the base class decides where the view is attached.
        return getLayoutInflater().inflate(R.layout.activity_loding, null);
    }


    @Override
    protected void clickListener() {

    }

    /**
     * 保存系统参数
     */
    public void systemParameter() {
        // TOKIN, the IMEI and the version strings are written under the keys listed and committed
        // together in one step.
        editor_system.putString("token", TOKIN);
        editor_system.putString("deviceimei", getIMEIVersionName(this));
        editor_system.putString("appversions", getVersionName(this));
        editor_system.putString("systemversions", getSystrmVersionName());
        editor_system.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
