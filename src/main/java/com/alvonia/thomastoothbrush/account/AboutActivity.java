/*
 * Shows the about screen: it displays the app version, opens the contact, agreement and feedback
 * screens, checks for updates and shares a download page through a bottom sheet. Update checks go
 * out through sendRequest, which calls threadRun with a request id and gets back
 * responseSuccessWork or responseFailsWork. When an update is confirmed, UpdateService is started
 * and bound, and conn hands callback to the binder. The share cases in onClick only fire after
 * showDialog has attached this listener to the sheet's buttons and set url. Those cases send it
 * through UMShareAPI, which gets results via onActivityResult and is released in onDestroy.
 */
package com.alvonia.thomastoothbrush.account;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.UpdateVersion;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.UpdateDialog;
import com.alvonia.thomastoothbrush.services.UpdateService;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseWorkActivity implements View.OnClickListener {

    private TextView versions;
    private RelativeLayout agreement_view, feed_rl, contact_my,
            update_vc,share_layout;
    private LinearLayout patria_back_ll;
    /**
     * Blocks repeat update requests while one is in flight; it is set after sending, and both
     * response handlers clear it.
     */
    private boolean flag = false;
    /**
     * Null until onServiceConnected runs; onDestroy and callback use it to ask whether the
     * download was canceled.
     */
    private UpdateService.DownloadBinder binder;
    /**
     * Tracks whether conn is bound, so unbindService is only called for a live binding.
     */
    private boolean isBinded;
    /**
     * The share sheet built in showDialog; the share listener dismisses it once a share ends.
     */
    private AlertDialog dialog;
    private LinearLayout firnd_view, sina_view, wacth_view;
    // 友盟第三方分享参数
    private String appId;
    private String appSecret;
    /**
     * Set when the share row is tapped and read by all three share cases, so a share button can't
     * be reached before it holds a value.
     */
    private String url;

    @Override
    protected void initBaseView() {
        update_vc = (RelativeLayout) findViewById(R.id.update_vc);
        patria_back_ll = (LinearLayout) findViewById(R.id.patria_back_ll);
        share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        agreement_view = (RelativeLayout) findViewById(R.id.agreement_view);
        feed_rl = (RelativeLayout) findViewById(R.id.feed_rl);
        contact_my = (RelativeLayout) findViewById(R.id.contact_my);
        versions = (TextView) findViewById(R.id.versions);
        // Fills the version row from getVersionName, the same value sent as appVer in the update
        // check.
        versions.setText(getVersionName(this));
    }

    @Override
    protected View setConView() {
        return this.getLayoutInflater().inflate(R.layout.activity_about, null);
    }

    @Override
    protected void clickListener() {
        patria_back_ll.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        agreement_view.setOnClickListener(this);
        feed_rl.setOnClickListener(this);
        contact_my.setOnClickListener(this);
        update_vc.setOnClickListener(this);
    }

    @Override
    public Map<String, Object> threadRun(int requestID, Object mObject[])
            throws Exception {
        // Stays null for any request id other than the update check.
        Map<String, Object> result = null;
        // 检查更新
        if (requestID == RequestNumber.TM_UPDATEVC_INDEX) {
            // mObject[0] is the current version name and mObject[1] the OS tag, in the order the
            // update_vc case in onClick passes them.
            Map<String, String> paramPublic = new HashMap<String, String>();
            paramPublic.put("appVer", (String) mObject[0]);
            paramPublic.put("os", (String) mObject[1]);
            result = AnalyticalProcessing.UpdateVicsion(paramPublic,
                    CommendRequest.API_URL,
                    CommendRequest.TM_UPDATEVC_COMDE);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish a share that went through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回上一级页面
            case R.id.patria_back_ll:
                Destroy();
                break;
            // 更新版本
            case R.id.update_vc:
                // 判断是否正缓存apk
                Thomaslication app = (Thomaslication) getApplication();
                // While the application reports an APK download in progress, a new check is
                // refused with a prompt.
                if (app.isDownload()) {
                    PromptMessage.show(getString(R.string.is_downing));
                } else {
                    if (!flag) {
                        sendRequest(RequestNumber.TM_UPDATEVC_INDEX,
                                new Object[]{getVersionName(this), "android"});
                        // flag is only kept set when getAPNType returns a positive value.
                        // Otherwise it stays false, so a tap with no result to clear it does not
                        // block later taps.
                        flag = getAPNType(this) > 0;
                    }
                }
                break;
            case R.id.contact_my:
                MonitorActivity(ContactUsActivity.class);
                break;
            case R.id.agreement_view:
                MonitorActivity(AgreementActivity.class);
                break;
            // 进入意见反馈界面
            case R.id.feed_rl:
                MonitorActivity(FeedBackActivity.class);
                break;
            //进入分享界面
            case R.id.share_layout:
                // The share target is fixed here before the sheet opens, because the buttons
                // inside the sheet read url.
                url = "http://share.brush.example/tooth_resoure/downLoad.jsp?from=singlemessage&isappinstalled=1";

                showDialog();

                break;
            //分享到朋友圈
            case R.id.firnd_view:
                // Leaves the switch with only a toast when the client is missing, so no
                // ShareAction is built.
                if (!isWeixinAvilible(AboutActivity.this)) {
                    Toast.makeText(AboutActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                UMImage image2 = new UMImage(AboutActivity.this, R.drawable.az512);
                UMWeb web2 = new UMWeb(url);
                web2.setTitle("一款非常好的关于儿童的App，想了解更多吗？点击我吧！");//标题
                web2.setThumb(image2);  //缩略图
                web2.setDescription("一款非常好的关于儿童的App，想了解更多吗？点击我吧！");//描述

                // Sends the same thumbnail, title and description as the other two cases; only the
                // SHARE_MEDIA platform differs, here WEIXIN_CIRCLE.
                new ShareAction(AboutActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withSubject("来自i刷牙的分享")
                        .withMedia(image2)
                        .withMedia(web2)
                        .setCallback(shareListener)
                        .share();
                break;
            //分享到微信好友
            case R.id.wacth_view:
                if (!isWeixinAvilible(AboutActivity.this)) {
                    Toast.makeText(AboutActivity.this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                UMImage image1 = new UMImage(AboutActivity.this, R.drawable.az512);
                UMWeb web1 = new UMWeb(url);
                web1.setTitle("一款非常好的关于儿童的App，想了解更多吗？点击我吧！");//标题
                web1.setThumb(image1);  //缩略图
                web1.setDescription("一款非常好的关于儿童的App，想了解更多吗？点击我吧！");//描述

                // Same payload as the moments case, sent to the WEIXIN platform.
                new ShareAction(AboutActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withSubject("来自i刷牙的分享")
                        .withMedia(image1)
                        .withMedia(web1)
                        .setCallback(shareListener)
                        .share();
                break;
            //分享到新浪微博
            case R.id.sina_view:
                // Uses a separate client check from the two WEIXIN cases, since this case targets
                // SINA.
                if (!isSinaClientAvailable(AboutActivity.this)) {
                    Toast.makeText(AboutActivity.this, "你还没有安装新浪", Toast.LENGTH_SHORT).show();
                    break;
                }
                UMImage image = new UMImage(AboutActivity.this,R.drawable.az512 );
                UMWeb web = new UMWeb(url);
                web.setTitle("一款非常好的关于儿童的App，想了解更多吗？点击我吧！");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("一款非常好的关于儿童的App，想了解更多吗？点击我吧！");//描述

                new ShareAction(AboutActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withSubject("来自i刷牙的分享")
                        .withMedia(image)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void responseSuccessWork(Object object, int Requestnum,
                                    Object object2[]) {
        super.responseSuccessWork(object, Requestnum, object2);

        // 如果检测更新
        if (Requestnum == RequestNumber.TM_UPDATEVC_INDEX) {
            // Cleared first, so the user can check again whatever the server answered.
            flag = false;
            UpdateVersion updateVersion = (UpdateVersion) object;
            String updateFlag = updateVersion.getFlag();
            // A flag of "1" means a newer version exists; any other value falls through to the
            // up-to-date dialog.
            if (updateFlag.equals("1")) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.update_content)).append("\n");
                // The description lists changes separated by semicolons; each part goes on its own
                // line. For example, "a;b" becomes the update_content text, then "a", then "b",
                // each followed by a newline.
                String[] s = updateVersion.getDescription().split(";");
                if (s != null && s.length > 0) {
                    for (int i = 0; i < s.length; i++) {
                        sb.append(s[i]).append("\n");
                    }
                }
                final String update_vs = getString(R.string.update_last_version)
                        + updateVersion.getAppVer();
                final String update_apk_size = getString(R.string.new_version_size)
                        + updateVersion.getPackageSize();
                final String msg = sb.toString();
                // UpdateService.apkUrl is static and shared. A null URL leaves whatever value it
                // already had.
                if (updateVersion.getDownloadUrl() != null)
                    UpdateService.apkUrl = updateVersion.getDownloadUrl();
                new UpdateDialog(this, msg, update_apk_size, update_vs,
                        new View.OnClickListener() {
                            /*
                             * 如果点击确定为下载，则开启服务下载
                             */
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(AboutActivity.this,
                                        UpdateService.class);
                                // Starting before binding keeps the service alive after unbind, so
                                // a download can outlive this screen. The bind then triggers
                                // onServiceConnected, which starts the download.
                                startService(it);
                                bindService(it, conn, Service.BIND_AUTO_CREATE);
                            }
                        }).show();
            }
            // 如果已是最新版本
            else {
                ShowDialog(this,
                        getResources().getString(R.string.vc_update),
                        getResources().getString(R.string.is_new),
                        getResources().getString(R.string.cancel));
            }
        }
    }

    @Override
    public void responseFailsWork(int index , int code) {
        super.responseFailsWork(index , code);
        // Resets the guard so a failed check can be retried.
        flag = false;

    }


    //分享
    private void showDialog() {
        // Shown before the window is customised, because AlertDialog installs its own content when
        // shown and would replace a layout set earlier.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_layout_view);

        // Full width with content height, pinned to the bottom edge with no decor padding, so the
        // dialog acts as a bottom action sheet.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ActionSheetDialogStyle2);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        firnd_view = (LinearLayout) window.findViewById(R.id.firnd_view);
        sina_view = (LinearLayout) window.findViewById(R.id.sina_view);
        wacth_view = (LinearLayout) window.findViewById(R.id.wacth_view);

        // These buttons live in the dialog's window, not the activity layout. They share this
        // activity's onClick, which is why their ids appear in the same switch.
        sina_view.setOnClickListener(this);
        firnd_view.setOnClickListener(this);
        wacth_view.setOnClickListener(this);

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // 页面重启解除请求
        dismissProgress();
    }


    @Override
    protected void onDestroy() {
        // The service is unbound here but only stopped when the binder reports a cancel, so a
        // running download continues after the screen closes.
        super.onDestroy();
        if (isBinded) {
            System.out.println(" onDestroy   unbindservice");
            unbindService(conn);
        }
        if (binder != null && binder.isCanceled()) {
            System.out.println(" onDestroy  stopservice");
            Intent it = new Intent(AboutActivity.this, UpdateService.class);
            stopService(it);
        }
        // Frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release();

    }
   // service回调
    private UpdateService.ICallbackResult callback = new UpdateService.ICallbackResult() {
        @Override
        public void OnBackResult(Object result) {
            Log.i("Thomas/BaseActivity", "回调" + result);
            // Only a "cancel" result is acted on; other results are just logged.
            if ("cancel".equals(result)) {
                // 下载取消时解绑并停止服务
                if (isBinded) {
                    System.out.println(" onDestroy   unbindservice");
                    unbindService(conn);
                    // Cleared so onDestroy won't unbind a second time, which would throw
                    // IllegalArgumentException.
                    isBinded = false;
                }

                // Stops the service only when the binder confirms the cancel. Without this,
                // startService would keep the service running after the unbind.
                if (binder != null && binder.isCanceled()) {
                    System.out.println(" onDestroy  stopservice");
                    Intent it = new Intent(AboutActivity.this, UpdateService.class);
                    stopService(it);
                }
            }
        }
    };
    //服务启动
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service connection is lost unexpectedly, not on unbindService,
            // so the flag is cleared to avoid unbinding a dead connection.
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (UpdateService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            // The callback is registered before start() so a cancel reported during the download
            // reaches this activity.
            binder.addCallback(callback);
            binder.start();
        }
    };
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override

        public void onResult(SHARE_MEDIA platform) {
            // Each outcome closes the share sheet if still open and shows a matching message; the
            // null check covers a callback arriving before any sheet was built.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            PromptMessage.show("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            PromptMessage.show("分享失败！");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            PromptMessage.show("取消分享！");
        }

    };




}
