/*
 * Runs a countdown on a TextView used as a code-sending button. Each tick disables the button and
 * the optional DeleteEditText, colors the text timingColor and shows the whole seconds left.
 * Finishing re-enables both, restores normalColor and shows the endStrRid label. The wait flag is
 * true from the first tick until finish, and isWait lets callers check whether a countdown is
 * running.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

public class MyCountTimer extends CountDownTimer {
	/**
	 * Total countdown in milliseconds (60 s) for every constructor except the first. Those
	 * constructors tick every 1000 ms.
	 */
	public static final  int TIME_COUNT  = 60000;  //总时间
	/**
	 * Set in onTick and cleared in onFinish.
	 */
	private  boolean wait = false;
    private TextView btn;
	/**
	 * Stays null unless a constructor taking a DeleteEditText was used, so both callbacks check
	 * for null before touching it.
	 */
	private DeleteEditText phone;
    private int timingColor,normalColor;
    private int endStrRid;
    /**
     * The only constructor that takes the duration and interval from the caller.
     */
    public MyCountTimer(long millisInFuture, long countDownInterval,TextView btn,int endStrRid) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.normalColor = this.timingColor = btn.getCurrentTextColor();
        this.endStrRid = endStrRid;
    }
    
    public MyCountTimer(TextView btn){
    	super(TIME_COUNT, 1000);
        this.btn = btn;
        this.normalColor = this.timingColor = btn.getCurrentTextColor();
        this.endStrRid = R.string.send_security_code;
    }
    public MyCountTimer(TextView btn,int endStrRid){
    	super(MyCountTimer.TIME_COUNT, 1000);
        this.btn = btn;
        this.normalColor = this.timingColor = btn.getCurrentTextColor();
        this.endStrRid = endStrRid;
    }
    public MyCountTimer(TextView btn,DeleteEditText edt){
    	super(MyCountTimer.TIME_COUNT, 1000);
        this.btn = btn;
        this.normalColor = this.timingColor = btn.getCurrentTextColor();
        this.phone = edt;
        this.endStrRid = R.string.send_security_code;
    }
    public boolean isWait() {
		return wait;
	}
    
    /**
     * Delegates to the two-argument constructor, then replaces the colors it copied from the
     * button.
     */
    public MyCountTimer(TextView tv_varify, DeleteEditText edt, int normalColor, int timingColor) {
		this(tv_varify,edt);
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	public MyCountTimer(TextView tv_varify, int normalColor, int timingColor) {
		this(tv_varify);
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
    public void onFinish() {//计时完毕时触发
        // normalColor and timingColor are the button's own text color unless a constructor taking
        // colors was used.
        btn.setTextColor(normalColor);
		btn.setText(endStrRid);
        btn.setEnabled(true);
        if (phone != null) {
            phone.setEnabled(true);
        }
        wait = false;
    }
    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
        btn.setTextColor(timingColor);
        btn.setEnabled(false);
        if (phone != null) {
            phone.setEnabled(false);
            phone.setClearIconVisible(false);
        }
        // The first tick turns the default finish label into R.string.resend; a label the
        // constructor was given stays.
        if (endStrRid == R.string.send_security_code) {
            endStrRid = R.string.resend;
        }
        // Integer division truncates. For example, 59500 ms left gives 59500/1000 = 59, shown as
        // "59s".
        btn.setText(millisUntilFinished/1000+"s");
        wait = true;
    }
}
