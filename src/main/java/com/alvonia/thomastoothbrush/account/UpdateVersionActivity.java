/*
 * Checks on open whether a newer app version exists and, if so, offers to download and install it.
 * initBaseView sends the current version name and "android" under TM_UPDATEVC_INDEX, and threadRun
 * posts them through AnalyticalProcessing.UpdateVicsion. responseSuccessWork casts the returned
 * data to UpdateVersion. A flag of "1" opens a dialog listing the new version and its changes,
 * with a button that starts downLoadApk; any other flag reports that the app is current. The
 * download runs on a separate thread, which hands the downloaded file to installApk.
 */
package com.alvonia.thomastoothbrush.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.UpdateVersion;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateVersionActivity extends BaseWorkActivity implements
		View.OnClickListener {

	private LinearLayout patria_back_ll;

	@Override
	public Map<String, Object> threadRun(int requesetCode, Object[] parameter)
			throws Exception {
		// Stays null for any other request code.
		Map<String, Object> map = null;
		if (requesetCode == RequestNumber.TM_UPDATEVC_INDEX) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("appVer", (String) parameter[0]);
			param.put("os", (String) parameter[1]);
			map = AnalyticalProcessing.UpdateVicsion(param,
					CommendRequest.API_URL, CommendRequest.TM_UPDATEVC_COMDE);
		}
		return map;
	}

	@Override
	public void responseSuccessWork(Object data, int requestCode,
			Object[] parameter) {
		super.responseSuccessWork(data, requestCode, parameter);
		if (requestCode == RequestNumber.TM_UPDATEVC_INDEX) {
			final UpdateVersion updateVersion = (UpdateVersion) data;
			// Only the exact string "1" means an update is available; any other value takes the
			// up-to-date branch.
			if (updateVersion.getFlag().equals("1")) {
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.update_last_version)
						+ updateVersion.getAppVer());
				sb.append("\n");
				sb.append("\n");
				sb.append(getString(R.string.update_content));
				sb.append("\n");
				// Each semicolon-separated part becomes its own line, so "Fix A;Fix B" is listed
				// as two lines. Trailing empty parts are dropped by split.
				String[] update = updateVersion.getDescription().split(";");
				if (update != null && update.length > 0) {
					for (int i = 0; i < update.length; i++) {
						sb.append(update[i]);
						sb.append("\n");
					}
				}
				sb.append("\n");
				sb.append("\n");
				ShowDialog(
						this,
						getResources().getString(R.string.vc_update),
						sb.toString(),
						getResources().getString(R.string.update_now),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Runs only when the update-now button is pressed; the update_next
								// button gets no listener.
								downLoadApk(updateVersion.getDownloadUrl());
							}
						},
						getResources().getString(R.string.update_next));
			} else {
				ShowDialog(
						this,
						getResources().getString(R.string.vc_update),
						getResources().getString(R.string.is_new),
						getResources()
								.getString(R.string.cancel));
			}
		}
	}

	protected void downLoadApk(final String url) {

		// Shown before the thread starts and passed to getFileFromServer along with the URL. It is
		// dismissed on both the success and the failure path.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url, pd);
					// Waits two seconds after the download returns before launching the installer.
					sleep(2000);
					installApk(file);
					// 结束掉进度条对话框
					pd.dismiss();
				} catch (Exception e) {
					// Any exception from the download, the sleep or the install ends here: the
					// dialog is closed and a failure message is shown.
					pd.dismiss();
					PromptMessage.show("下载失败");
				}
			}
		}.start();
	}

	@Override
	protected void initBaseView() {
		patria_back_ll = (LinearLayout) findViewById(R.id.patria_back_ll);
		// The version check starts as soon as the views are bound, with no user action.
		sendRequest(RequestNumber.TM_UPDATEVC_INDEX, new Object[] { getVersionName(this),
				"android" });// 版本检查

	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_update_version,
				null);
	}

	@Override
	protected void clickListener() {
		patria_back_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patria_back_ll:// 取消
			Destroy();
			break;
		default:
			break;
		}
	}

	protected void installApk(File file) {
		// Opens the downloaded file with ACTION_VIEW and the APK MIME type, leaving installation
		// to whichever activity handles that type.
		Intent intent = new Intent();
		// 执行动作 
		intent.setAction(Intent.ACTION_VIEW); 
		// 执行的数据类型 
		intent.setDataAndType(Uri.fromFile(file), 
		"application/vnd.android.package-archive"); 
		startActivity(intent); 
	}

}
