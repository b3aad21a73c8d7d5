/*
 * Lets a signed-in user bind a toothbrush. Tapping the join control sends a bind request carrying
 * the stored user id. threadRun turns that request code into a call to
 * AnalyticalProcessing.BindTooth, and responseSuccessWork reads the returned ret code. On success
 * the tooth id is committed to the device preferences, an "addbooths" broadcast is sent, and the
 * screen switches to ThomasActivity. The back control and the hardware back key behave alike: when
 * opened with the extra from=main they simply close, otherwise they ask to log out and, on
 * confirm, broadcast "clears" and open LoginsActivity.
 */
package com.alvonia.thomastoothbrush.operation;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.BindToothEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定牙刷页面
 *
 */
public class BoothBrushAddActivity extends BaseWorkActivity implements View.OnClickListener {

    private LinearLayout line_back, line_join;
    private String toothId;
    /**
     * Set once in initBaseView and read by both back paths; false means leaving the page is
     * treated as logging out.
     */
    private boolean isfromMain = false;

    @Override
    protected void initBaseView() {
        line_join = (LinearLayout) findViewById(R.id.join_family);

        line_back = (LinearLayout) findViewById(R.id.addorjoin_back);

        // A missing "from" extra, or any value other than "main", leaves the flag false.
        if (getIntent() != null && getIntent().getStringExtra("from") != null
                && getIntent().getStringExtra("from").equals("main")) {
            isfromMain = true;
        }
    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_boothbrush, null);
    }

    @Override
    protected void clickListener() {
        line_join.setOnClickListener(this);

        line_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_family:
                // Falls back to an empty string when no user id is stored, and the request is
                // still sent with it.
                String uid = sp_user.getString("user_id", "");
                // The single element becomes params[0] in threadRun, where it is sent as
                // "user_id".
                sendRequest(RequestNumber.TM_TOOTH_BIND_CODE, new Object[]{uid});
                break;
            case R.id.addorjoin_back:

                if (isfromMain) {
                    Destroy();
                } else {
                    // Only the confirm button gets a listener here, so only confirming leads to
                    // the logout steps below.
                    ShowDialog(BoothBrushAddActivity.this, getString(R.string.log_out),
                            getString(R.string.confirm_log_out), getString(R.string.confirm), new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    sendBroadcast(new Intent("clears"));
                                    MonitorActivity(LoginsActivity.class);
                                    Destroy();
                                }
                            }, getString(R.string.cancel));
                }

                break;

        }

    }

    @Override
    public Map<String, Object> threadRun(int paCode, Object[] params) throws Exception {
        // Stays null for any request code other than the two handled below.
        Map<String, Object> result = null;
        if (paCode == RequestNumber.TM_TOOTH_BIND_CODE) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", (String) params[0]);
            result = AnalyticalProcessing.BindTooth(map, CommendRequest.API_URL,
                    CommendRequest.TM_TOOTH_BIND_CODE);
        } else if (paCode == RequestNumber.TM_TOOTH_GETDATA_CODE) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("toothId", (String) params[0]);
            result = AnalyticalProcessing.GetToothData(map, CommendRequest.API_URL,
                    CommendRequest.TM_TOOTH_GETDATA_CODE);
        }
        return result;
    }

    @Override
    public void responseSuccessWork(Object result, int paCode, Object[] parobj) {
        super.responseSuccessWork(result, paCode, parobj);
        if (paCode == RequestNumber.TM_TOOTH_BIND_CODE) {
            // /////绑定牙刷/////
            BindToothEntity bte = (BindToothEntity) result;
            if (bte != null) {
                int rel = bte.getRet();
                // -2 and -3 each show a dialog and leave the user on this page; any code other
                // than 0, -2 or -3 is ignored with no message.
                switch (rel) {
                    case -2:// 家庭成员已满
                        ShowDialog(getActivity(), getString(R.string.promt),
                                getString(R.string.max_add_tooth),
                                getString(R.string.confirm));
                        break;

                    case -3:
                        ShowDialog(getActivity(), getString(R.string.promt),
                                getString(R.string.bind_fail),
                                getString(R.string.confirm));
                        break;
                    case 0:

                        toothId = bte.getToothId();
                        // A ret of 0 with a null or empty tooth id does nothing, so the page stays
                        // open.
                        if (toothId != null && !"".equals(toothId)) {
                            LogUtils.I("toothId======" + toothId);
                            editor_device.putString("toothId", toothId);
                            // commit writes synchronously, so the id is stored before the
                            // broadcast is sent and before this screen closes.
                            editor_device.commit();

                            Intent intent = new Intent();
                            intent.setAction("addbooths");
                            sendBroadcast(intent);

                            MonitorActivity(ThomasActivity.class);
                            Destroy();

                        }

                        break;

                    default:
                        break;
                }
            }

        } else if (paCode == RequestNumber.TM_TOOTH_GETDATA_CODE) {///// 获得牙刷传回的数据
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isfromMain) {
                // From the main screen, back keeps its default behaviour.
                return super.onKeyDown(keyCode, event);
            } else {
                ShowDialog(BoothBrushAddActivity.this, getString(R.string.log_out),
                        getString(R.string.confirm_log_out), getString(R.string.confirm), new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                sendBroadcast(new Intent("clears"));
                                MonitorActivity(LoginsActivity.class);
                                Destroy();
                            }
                        }, getString(R.string.cancel));

                // Consuming the key keeps the activity open; it closes only through the dialog's
                // confirm action.
                return true;

            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
