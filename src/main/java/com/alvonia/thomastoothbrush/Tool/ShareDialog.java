/*
 * Creates and immediately shows an AlertDialog holding the share_layout_view layout, anchored to
 * the bottom left of the screen. The window spans the full width while the inner share_layout
 * panel is sized to wid times the display width, and the three share option views are looked up
 * and kept in fields.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;

public class ShareDialog {
	
	private AlertDialog dialog;
	private Context context;
	public Display display;//显示器
	
	public LinearLayout lLayout_bg;
	public double wid=1.0/2;//dialog设置宽度的百分比
	
	private String appId; 
    private String appSecret; 
    private String url="";
    
    private LinearLayout sina_view;//分享到新浪
    private LinearLayout wacth_view;//分享到微信
	private LinearLayout firnd_view;//分享到朋友圈
	
	@SuppressWarnings("deprecation")
	public ShareDialog(final Context context)
	{
		this.context=context;
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();//获取显示屏
		
		dialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView so the AlertDialog's own layout, installed when it is
		// first shown, does not replace this one.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share_layout_view);
		lLayout_bg = (LinearLayout) window.findViewById(R.id.share_layout);
		// Panel width is display width times wid, e.g. 1080 * 0.5 = 540 pixels; only the
		// constructor reads wid, so changing it afterwards has no effect.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()*wid), LayoutParams.WRAP_CONTENT));
		//使dialog的宽度充满屏幕
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		//设置动画
		window.setWindowAnimations(R.style.ActionSheetDialogStyle2);
		window.getDecorView().setPadding(0, 0, 0, 0);
		//设置dialog显示在左下角
		window.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		
		firnd_view=(LinearLayout) window.findViewById(R.id.firnd_view);
		sina_view=(LinearLayout) window.findViewById(R.id.sina_view);
		wacth_view=(LinearLayout) window.findViewById(R.id.wacth_view);
		
	}

}
