/*
 * Runs a countdown on a TextView. Each tick shows the remaining whole seconds followed by a suffix
 * and disables the view; when the countdown finishes, the view shows the end text, is enabled
 * again and notifies the optional listener. The default duration is 50 seconds at one-second
 * steps. Nothing runs until the caller invokes the inherited start().
 */
package com.evvenia.gup.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时
 */
public class GiantCountTimer extends CountDownTimer {
	private static final long COUNT_DOWN_INTERVAL = 1000;
	private static final long MILLIS_IN_FUTURE = 50000;
	private TextView tv;
	private TimeOverNotify timeOverNotify;
	/**
	 * These defaults apply unless the five-argument constructor or the setters replace them. A
	 * setter called mid-count takes effect on the next tick or at finish.
	 */
	private String endStrRid = "重新发送";
	private String startRid = "后重新发送";

	public GiantCountTimer(long millisInFuture, long countDownInterval, TextView tv, String startRid, String endStrRid) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
		this.endStrRid = endStrRid;
		this.startRid = startRid;
	}

	public GiantCountTimer(long millisInFuture, TextView tv) {
		super(millisInFuture, COUNT_DOWN_INTERVAL);
		this.tv = tv;
	}

	public GiantCountTimer(long millisInFuture, TextView tv, TimeOverNotify timeOverNotify) {
		super(millisInFuture, COUNT_DOWN_INTERVAL);
		this.tv = tv;
		this.timeOverNotify = timeOverNotify;
	}

	public GiantCountTimer(TextView tv) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.tv = tv;
	}

	public GiantCountTimer(TextView tv, TimeOverNotify timeOverNotify) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.tv = tv;
		this.timeOverNotify = timeOverNotify;
	}
	
	public void setEndStrRid(String endStr) {
		this.endStrRid = endStr;
	}
	
	public void setStartRid(String start) {
		this.startRid = start;
	}

	@Override
	public void onFinish() {
		tv.setText(endStrRid);
		tv.setEnabled(true);
		if (null != this.timeOverNotify) {
			// Always passes 0, since no time remains.
			this.timeOverNotify.notify(0);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down: 49500 ms shows "49s" followed by the suffix.
		tv.setText(millisUntilFinished / 1000 + "s" + startRid);
		tv.setEnabled(false);
	}

	/** 取消定时器 */
	public void cancelTime() {
		this.cancel();
	}

	/** 倒计时结束通知 */
	public interface TimeOverNotify {

		/**
		 * 调用接口
		 */
		public void notify(long millisUntilFinished);
	}

}
