/*
 * Builds pop-up dialogs from layout resources and returns them unshown, so callers must call
 * show() themselves. Each builder repeats one sequence: read the default display, inflate a
 * RelativeLayout, set its minimum width, wrap it in a Dialog themed ActionSheetDialogStyle2, clear
 * the decor padding, set gravity, size the window through its attributes and set the cancel rules.
 * The three fields are shared and overwritten by every call, so they only track the last dialog
 * built. getArBrushEndIg also chooses an image by name, and getAllDialog accepts any layout id and
 * sizes its window from the screen.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvonia.thomastoothbrush.R;

public class DialogUtils {

	/**
	 * Refreshed at the start of every builder; its width sets the layout's minimum width and, in
	 * getAllDialog, the window size too.
	 */
	private Display display;//显示器
	/**
	 * Holds only the dialog from the latest call of any builder, so keeping the returned Dialog is
	 * the only way to reach an earlier one.
	 */
	private Dialog dialogVoice;
	/**
	 * Root of the latest inflated layout; every builder casts the inflated root to RelativeLayout,
	 * so a layout with a different root type would throw ClassCastException.
	 */
	private RelativeLayout layout;

	public DialogUtils() {
	}

	


	/**
	 * 连接蓝牙自动连接弹框
	 */
	public Dialog connectBleDialog(Context context) 
	{
		
		// The display is read first because the layout's minimum width below is taken from its
		// width.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); //获取屏幕

		layout = (RelativeLayout) View.inflate(context,R.layout.game_connectble_dialog_layout_view, null);
		
		 layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度


		// Every builder passes this same theme, so the dialogs differ only in layout, gravity,
		// size and cancel rules.
		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		// Removing the decor view's padding lets the content reach the window edges once the
		// window is sized to MATCH_PARENT.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		// Changes to lp only reach the window through the setAttributes call that follows; editing
		// it alone has no effect.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			// The returned Dialog is the caller's only handle for closing it, because a later call
			// to any builder overwrites dialogVoice.
			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;

	}
	
	
	
	/**
	 * 自动连接失败弹框
	 */
	public Dialog failConnectDialog(Context context) 
	{
		
		// Same sequence as connectBleDialog; it differs only in its layout and in letting Back
		// close it.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); //获取屏幕
		
		layout = (RelativeLayout) View.inflate(context,R.layout.game_failconnect_dialog_layout_view, null);
		
		 layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度
		 
		 
		 dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);
		 
		 dialogVoice.setContentView(layout);
		 
		 dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响
		 
		 Window dialogWindow = dialogVoice.getWindow();
		 
		 dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		 
		 dialogWindow.setGravity(Gravity.CENTER);
		 
		 WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		 lp.width = LayoutParams.MATCH_PARENT;// 宽度
		 lp.height = LayoutParams.MATCH_PARENT;// 高度
		 dialogWindow.setAttributes(lp);
		 
			// Outside touches still do nothing, because setCanceledOnTouchOutside(false) above
			// stays in force alongside this flag.
			dialogVoice.setCancelable(true);// 用户按后退等操作时dialog可以隐藏
		 
		 return dialogVoice;
		
	}

	/**
	 * 对话语音提示
	 */
	public Dialog getGameDialog(Context context) {

		// Built like connectBleDialog, but both cancel flags are set before the window is sized
		// and the gravity differs.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout) View.inflate(context,
				R.layout.game_dialog_layout_view, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		// Only this builder anchors the window to the left and vertically centred; every other one
		// uses CENTER.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

		return dialogVoice;

	}

	/**
	 * 游戏获得金币弹框
	 * 
	 * @return
	 */
	public Dialog getMoneyDialog(Context context) {

		// Same sequence as connectBleDialog with the game_money layout; Back and outside touches
		// are both ignored.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout) View.inflate(context,
				R.layout.game_money_dialog_layout_view, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;

	}

	// ar游戏金币弹窗弹框

	public Dialog arGetMoneyDialog(Context context) {
		// Identical steps to getMoneyDialog, differing only in the inflated layout.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout) View.inflate(context,
				R.layout.argame_money_dialog_layout_view, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
	}

	// ar游戏水壶游戏获取金币弹窗
	public Dialog arWarGetMoneyDialog(Context context) {
		// Identical steps again, this time with the arplant money layout.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout) View.inflate(context,
				R.layout.arplant_money_dialog_layout_view, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
	}

	// 再次连接倒计时弹窗

	public Dialog AginaConnectTime(Context context) {
		// Same full-window, centred, non-cancelable setup with the aginaconnect_time layout.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout) View.inflate(context,
				R.layout.aginaconnect_time_dialog_layout_view, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);
		dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
	}

	// 跑车游戏中动画

	public Dialog getGameSoFast(Context context) 
	{

		// Same full-window, centred, non-cancelable setup with the game_fast layout.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout) View.inflate(context,
				R.layout.game_fast_dialog_layout_view, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
		
	}

	//音乐游戏时间弹窗
	public Dialog getMusicGmaeTime(Context context)
	{
		
		// Same setup with the muscigame_time_dialog layout.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout)View.inflate(context,R.layout.muscigame_time_dialog, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
		
	}
	
//AR叶子游戏时间爆破弹框
	public Dialog getArmaeTime(Context context)
	{
		
		// Same setup with the argame_time_dialog layout.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout)View.inflate(context,R.layout.argame_time_dialog, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
		
	}

	
	/**
	 * 刷牙结束后的弹框
	 */
	
	
	public Dialog getArBrushEndIg(Context context,String brushName)
	{
		// Builds the same full-window, non-cancelable dialog as the others, then sets its image
		// from brushName.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 获取屏幕


		layout = (RelativeLayout)View.inflate(context,R.layout.ar_bursh_end_dialog, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);//设置dialog的样式

		dialogVoice.setContentView(layout);//将layout布局放入到dialog里面

		dialogVoice.setCanceledOnTouchOutside(false);//设置用户点击dialog以外其他部分

		Window dialogWindow = dialogVoice.getWindow();//获取window窗口

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//设置padding

		dialogWindow.setGravity(Gravity.CENTER);//设置中心

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		// Alpha 1.0 keeps the window fully opaque; this is the only builder that sets it
		// explicitly.
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);//设置dialog一直显示

		// findViewById on the Dialog finds the image because setContentView has already attached
		// the layout; looking it up before that would return null.
		ImageView ig=(ImageView)dialogVoice.findViewById(R.id.ar_brush_end_dialog_ig);
		
		// brushName must not be null, since equals is called on it. Each branch accepts two
		// spellings, for example "thomas" or "thmoas2" select ar_brush_end_thomas and "rosie" or
		// "rosie2" select ar_brush_end_rosie, while "fruit" has a single match. Any other name
		// leaves whatever image the layout itself defines.
		if (brushName.equals("thomas")||brushName.equals("thmoas2"))
		{
			ig.setImageResource(R.drawable.ar_brush_end_thomas);
		}else if (brushName.equals("rosie")||brushName.equals("rosie2"))
		{
			ig.setImageResource(R.drawable.ar_brush_end_rosie);
		}else if (brushName.equals("james")||brushName.equals("james2"))
		{
			ig.setImageResource(R.drawable.james);
		}else if (brushName.equals("percy")||brushName.equals("percy2"))
		{
			ig.setImageResource(R.drawable.percy);
		}else if (brushName.equals("fruit"))
		{
			ig.setImageResource(R.drawable.ar_brush_end_fruit);
		}

		return dialogVoice;
	}

	/**
	 * 音乐结束后的弹框
	 */
	
	public Dialog getMusicGmaeEnd(Context context)
	{
			
		// Same setup with the muscigame_end_dialog layout; it matches getMusicGmaeTime step for
		// step apart from the layout.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		layout = (RelativeLayout)View.inflate(context,R.layout.muscigame_end_dialog, null);
		layout.setMinimumWidth(display.getWidth()); // 设置最小宽度,用户控制弹出窗口的宽度为屏幕宽度

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		dialogVoice.setCanceledOnTouchOutside(false);// 这个对loading等待数据的有影响，其他情况基本无影响

		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;// 宽度
		lp.height = LayoutParams.MATCH_PARENT;// 高度
		dialogWindow.setAttributes(lp);

			dialogVoice.setCancelable(false);// 这里可以发现用户点击其他地方或后退等操作时，dialog是不隐藏，只有dismiss或cancle时才隐藏

		return dialogVoice;
		
		
	}
	
//加载layout文件使其显示在窗口中
	
	public Dialog getAllDialog(Context context,int id)
	{
			
		// Unlike the other builders, it takes the layout id from the caller, sizes the window to a
		// part of the screen instead of MATCH_PARENT and lets the user dismiss it.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高

		// The layout passed as id must have a RelativeLayout root, or the cast throws.
		layout = (RelativeLayout)View.inflate(context,id, null);
		layout.setMinimumWidth(display.getWidth()/2); // 设置最小宽度为屏幕宽度的一半

		dialogVoice = new Dialog(context, R.style.ActionSheetDialogStyle2);

		dialogVoice.setContentView(layout);

		// This is the only builder where both an outside touch and Back close the dialog.
		dialogVoice.setCanceledOnTouchOutside(true);// 这个对loading等待数据的有影响，其他情况基本无影响
		dialogVoice.setCancelable(true);
		Window dialogWindow = dialogVoice.getWindow();

		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Integer sizes from the display: on a 1080 x 1920 screen the window is 1080*2/3 = 720
		// wide and 1920/2 = 960 tall, while the layout's minimum width is 540.
		lp.width = display.getWidth()*2/3;// 宽度
		lp.height = display.getHeight()/2;// 高度 
		dialogWindow.setAttributes(lp);

		return dialogVoice;
		
		
	}
	
}
