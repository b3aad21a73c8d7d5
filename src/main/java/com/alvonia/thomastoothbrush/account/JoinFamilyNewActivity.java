/*
 * Shows a family group found by its number and lets the user ask to join it. On setup, the group
 * number and relation name come from intent extras, the number is displayed, and a member-list
 * request is sent. threadRun turns each request code into a parameter map for the API, and
 * responseSuccessWork refills the grid's backing list from the returned GroupEntity. Pressing
 * confirm sends a join request with the group number and relation name. When that succeeds, a
 * dialog says an administrator must agree before the screen closes.
 */
package com.alvonia.thomastoothbrush.account;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.adapter.GroupMenberAdapter;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.GroupEntity;
import com.alvonia.thomastoothbrush.entitys.MemberEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinFamilyNewActivity extends BaseWorkActivity implements View.OnClickListener {
    private LinearLayout line_back;
    private TextView tex_name, tex_num, tex_confirm;
    private GridView gridView;
    /**
     * The adapter holds this same list instance, so responseSuccessWork edits it in place instead
     * of replacing it, and the grid sees the change after notifyDataSetChanged.
     */
    private List<MemberEntity> list_menber;
    private GroupMenberAdapter menberAdapter;
    /**
     * Both come from intent extras and stay null when the extra is absent, a case onClick handles
     * by sending an empty string instead.
     */
    private String group_num,rop_name;

    @Override
    public Map<String, Object> threadRun(int what, Object[] obj)
            throws Exception {
        // Stays null for any request code other than the two handled here.
        Map<String, Object> map = null;
        // Expected argument order is user id, type, group id, device id; initBaseView sends type
        // "1" and an empty device id.
        if (what == RequestNumber.TM_GROUP_GETALLMENBER_CODE) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("user_id", (String) obj[0]);
            reqParams.put("type", (String) obj[1]);
            reqParams.put("groupId", (String) obj[2]);
            reqParams.put("deviceId", (String)obj[3]);
            map = AnalyticalProcessing.GetGroupMenber(reqParams, CommendRequest.API_URL,
                    CommendRequest.TM_GROUP_GETALLMENBER_CODE);
        } else if (what == RequestNumber.TM_JOINGROUP_INDEX) {
            // Argument order here is user id, device id, group id, relation name, and the keys are
            // spelled "deviceID" and "groupID", unlike the member-list keys.
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("user_id", (String) obj[0]);
            reqParams.put("deviceID", (String) obj[1]);
            reqParams.put("groupID", (String) obj[2]);
            reqParams.put("relationName", (String) obj[3]);
            map = AnalyticalProcessing.Common(reqParams, CommendRequest.API_URL,
                    CommendRequest.TM_JOINGROUP_CODE);
        }
        return map;
    }

    @Override
    protected void initBaseView() {
        line_back = (LinearLayout) findViewById(R.id.joinfamily_back);
        tex_name = (TextView) findViewById(R.id.joinfamily_name);
        tex_num = (TextView) findViewById(R.id.joinfamily_num);
        tex_confirm = (TextView) findViewById(R.id.confirm_add);
        gridView = (GridView) findViewById(R.id.grid_menber);
        // The list must exist before the adapter is built, because the adapter is handed this
        // instance.
        list_menber = new ArrayList<MemberEntity>();
        menberAdapter = new GroupMenberAdapter(list_menber, this);
        gridView.setAdapter(menberAdapter);
        if (getIntent() != null) {
            group_num = getIntent().getStringExtra("num");
            rop_name = getIntent().getStringExtra("rop_name");
            tex_num.setText(getString(R.string.family_num_) + group_num);
            String uid = sp_user.getString("user_id", "");
            // An empty user id is sent if none is stored under "user_id".
            sendRequest(RequestNumber.TM_GROUP_GETALLMENBER_CODE,
                    new Object[]{uid, "1", group_num,""});
        }
    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_joinfamilynew, null);
    }

    @Override
    protected void clickListener() {
        line_back.setOnClickListener(this);
        tex_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.joinfamily_back:
                Destroy();
                break;
            case R.id.confirm_add:
                String uid = sp_user.getString("user_id", "");
                // Re-read from the intent on every click, replacing the value set in initBaseView.
                rop_name = getIntent().getStringExtra("rop_name");
                // The four branches amount to replacing each null by "". For example, group_num
                // "1234" with rop_name null sends {uid, "", "1234", ""}. The device id slot is ""
                // in every branch.
                if(rop_name!=null&&group_num!=null){
                    sendRequest(RequestNumber.TM_JOINGROUP_INDEX,
                            new Object[]{uid, "", group_num,rop_name});
                }else if(group_num!=null){
                    sendRequest(RequestNumber.TM_JOINGROUP_INDEX,
                            new Object[]{uid, "", group_num,""});
                }else if(rop_name!=null){
                    sendRequest(RequestNumber.TM_JOINGROUP_INDEX,
                            new Object[]{uid, "", "",rop_name});
                }else{
                    sendRequest(RequestNumber.TM_JOINGROUP_INDEX,
                            new Object[]{uid, "", "",""});
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void responseSuccessWork(final Object obj, int flag, final Object[] args) {
        // The superclass handling runs first, before this screen updates its own views.
        super.responseSuccessWork(obj, flag, args);
        if (flag == RequestNumber.TM_GROUP_GETALLMENBER_CODE) {
            final GroupEntity groupEntity = (GroupEntity) obj;
            tex_name.setText(groupEntity.getGroupName());
            // Clearing first keeps repeated responses from duplicating members; if member data is
            // null, the grid is left empty.
            list_menber.clear();
            if (groupEntity.getMemberData() != null) {
                for (int i = 0; i < groupEntity.getMemberData().size(); i++) {
                    list_menber.add(groupEntity.getMemberData().get(i));
                }
            }
            menberAdapter.notifyDataSetChanged();
        }else if(flag == RequestNumber.TM_JOINGROUP_INDEX) {
            // setCancelable(false) means the dialog can only be left through its confirm button.
            new AlertDialog(JoinFamilyNewActivity.this)
                    .builder()
                    .setTitle(getResources().getString(R.string.promt))
                    .setCancelable(false)
                    .setMsg(getResources().getString(R.string.wait_admin_agree))
                    .setNegativeButton(getResources().getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // If ThomasActivity.list holds entries, ThomasActivity is
                                    // opened before closing; otherwise this screen just closes.
                                    if (ThomasActivity.list != null
                                            && ThomasActivity.list.size() > 0) {
                                        MonitorActivity(ThomasActivity.class);
                                        Destroy();
                                    }else {
                                        Bundle bundle=new Bundle();
                                        bundle.putString("from","main");
                                        Destroy();
                                    }
                                }
                            }).show();
        }
    }
}
