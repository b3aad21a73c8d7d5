/*
 * Shows one family member's photo, name and role, and lets the viewer change that role or remove
 * the member. Display values and the group and member ids arrive as intent extras. Choosing a role
 * opens RoleChooseActivity for a result. The chosen role, whether it comes back through
 * onActivityResult or arrives through onNewIntent, is shown at once and sent as a relation-edit
 * request. Deleting asks for confirmation first. After a delete, responseSuccessWork closes the
 * screen; after an edit, it shows a success message.
 */
package com.alvonia.thomastoothbrush.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.watches.RoleChooseActivity;

import java.util.HashMap;
import java.util.Map;

public class MenberInfoActivity extends BaseWorkActivity implements
        View.OnClickListener{
    /**
     * A value of "0" hides the delete button in initBaseView.
     */
    private String userLevel;
    private LinearLayout line_back;
    private RelativeLayout rel_choose;
    private TextView tex_name,tex_role,tex_del;
    private ImageView img_icon;
    /**
     * Set from intent extras in initBaseView and reused by both the delete and the relation-edit
     * requests.
     */
    private String groupid,menberid;
    @Override
    public Map<String, Object> threadRun(int what, Object[] obj)
            throws Exception {
        Map<String, Object> map=null;
        // Argument order is group id, requesting user id, member id, type; the delete dialog
        // passes type "1".
        if(what== RequestNumber.TM_GROUP_DELMEMBER_CODE){
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("groupID", (String) obj[0]);
            reqParams.put("userId", (String) obj[1]);
            reqParams.put("memberId", (String) obj[2]);
            reqParams.put("type", (String) obj[3]);
            map = AnalyticalProcessing.Common(reqParams, CommendRequest.API_URL,
                   CommendRequest.TM_GROUP_DELMEMBER_CODE);
        }else if(what== RequestNumber.TM_EDIT_RELATION_CODE){
            // Argument order is user id, group id, member id, relation code as a string, relation
            // name.
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("userId", (String) obj[0]);
            reqParams.put("groupID", (String) obj[1]);
            reqParams.put("memberId", (String) obj[2]);
            reqParams.put("relation", (String) obj[3]);
            reqParams.put("relationName", (String) obj[4]);
            map = AnalyticalProcessing.Common(reqParams, CommendRequest.API_URL,
                    CommendRequest.TM_EDIT_RELATION_CODE);
        }
        return map;
    }

    @Override
    protected void initBaseView() {
        line_back=(LinearLayout)findViewById(R.id.menberinfo_back);
        rel_choose=(RelativeLayout)findViewById(R.id.menberinfo_chooserole);
        tex_name=(TextView)findViewById(R.id.menberinfo_name);
        tex_role=(TextView)findViewById(R.id.menberinfo_role);
        tex_del=(TextView)findViewById(R.id.menberinfo_del);
        img_icon=(ImageView)findViewById(R.id.menberinfo_icon);
        if (getIntent()!=null){
            userLevel =getIntent().getStringExtra("userLevel");
            if (userLevel.equals("0")){
                tex_del.setVisibility(View.GONE);
            }
            groupid=getIntent().getStringExtra("groupid");
            menberid=getIntent().getStringExtra("menberid");
            String url=getIntent().getStringExtra("url");
            // ImageLoader fetches the image at the url into img_icon.
            ImageLoader.getInstance().displayImage(url, img_icon);
            tex_name.setText(getIntent().getStringExtra("name"));
            tex_role.setText(getIntent().getStringExtra("role"));
        }
    }
    @Override
    public void responseSuccessWork(Object obj, int flag, Object[] args){
        super.responseSuccessWork(obj,flag,args);
        if (flag==RequestNumber.TM_GROUP_DELMEMBER_CODE){
            // After a successful delete the member no longer belongs to the group, so the screen
            // closes.
            Destroy();
        }else if (flag==RequestNumber.TM_EDIT_RELATION_CODE){
            PromptMessage.show(getString(R.string.update_success));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A code of 0 marks a missing role. Both the code and the name must be present before
        // anything is sent.
        int code=intent.getIntExtra("code",0);
        String name=intent.getStringExtra("roleName");
        Log.i("Thomas/BaseActivity", "new" + code + "<>" + name);
        if(code!=0&&!name.equals("")){
            // The label changes before the request is sent, so it shows the new role even if the
            // request later fails.
            tex_role.setText(name);
            String uid = sp_user.getString("user_id", "");
            sendRequest(RequestNumber.TM_EDIT_RELATION_CODE,
                    new Object[]{uid,groupid,menberid,code+"",name});
        }
    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_menberinfo, null);
    }

    @Override
    protected void clickListener() {
        line_back.setOnClickListener(this);
        rel_choose.setOnClickListener(this);
        tex_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.menberinfo_back:
                Destroy();
                break;
            case R.id.menberinfo_chooserole:
                Bundle bundle=new Bundle();
                bundle.putInt("Family",7);
                // Request code 1 here is the one onActivityResult checks for; the "Family" extra
                // is passed on to RoleChooseActivity.
                MonitorForResultActivity(RoleChooseActivity.class,1,bundle);
                break;
            case R.id.menberinfo_del:
                // The delete request is sent only from the confirm button's listener; pressing
                // cancel sends nothing.
                ShowDialog(getActivity(), getResources().getString(R.string.promt),
                        getResources().getString(R.string.del_this_menber),
                        getResources().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String id = sp_user.getString("user_id", "");
                                sendRequest(RequestNumber.TM_GROUP_DELMEMBER_CODE,
                                        new Object[]{groupid,id,menberid,"1"});
                            }
                        },getResources().getString(R.string.cancel));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if(requestCode!=1){
            return;
        }
        // Only result code 3 is acted on. For example, code 2 with roleName "Mother" sets the
        // label to "Mother" and sends {uid, groupid, menberid, "2", "Mother"}.
        if(resultCode==3){
            int code=data.getIntExtra("code",0);
            String name=data.getStringExtra("roleName");
            Log.i("Thomas/BaseActivity", "返回数据" + resultCode + code + "<>" + name);
            if(code!=0&&!name.equals("")){
                String uid = sp_user.getString("user_id", "");
                tex_role.setText(name);
                sendRequest(RequestNumber.TM_EDIT_RELATION_CODE,
                        new Object[]{uid,groupid,menberid,code+"",name});
            }
        }

    }
}
