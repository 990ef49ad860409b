/*
 * Adds a draggable floating button straight to the activity's WindowManager. On release it snaps
 * to the left or right edge, and a tap opens a dialog whose buttons switch account, log out or
 * hide the window through DebugAdapter. init must run first because it reads the screen size,
 * builds the layout params and attaches the button. removeAllWindow detaches the button and clears
 * floatBtn so that a later init builds a new one. The touch listener keeps press and position
 * state in fields: ACTION_DOWN records the start, ACTION_MOVE moves the window, and ACTION_UP
 * snaps it and tells a tap from a drag.
 */
package com.multi.sdk.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.multi.sdk.MultiSDK;

public class DebugFloatingWindow  {

	private static DebugFloatingWindow instance;
	private Activity mActivity = MultiSDK.getInstance().getContext();
	private static WindowManager wManager;
	private WindowManager.LayoutParams wmParams;
	private Button floatBtn;
	/**
	 * Subtracted from raw Y so that positions are in window coordinates; it is -1 if the lookup
	 * fails.
	 */
	private static int statusBarHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Touch point inside the button. lastX and lastY keep the value from the press and serve as
	 * the grab offset.
	 */
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private float lastX;
	private float lastY;
	private AlertDialog dialog;
	/**
	 * Set once the action dialog exists, which lets a drag dismiss it; before that, dialog is
	 * null.
	 */
	private boolean hasChild = false;


	protected static DebugFloatingWindow getInstance() {
		if (instance == null) {
			instance = new DebugFloatingWindow();
		}
		return instance;
	}

	/**
	 * Does nothing if the button already exists.
	 */
	public void init() {
		if (floatBtn == null) {
			this.initFloatWindowManage();
			this.floatBtn = new Button(mActivity);
			this.floatBtn.setText("悬浮窗");
			statusBarHeight = getStatusHeight(mActivity);
			this.floatBtnEvent();
			wManager.addView(floatBtn, wmParams);
		}
	}

	private void initFloatWindowManage() {
		DisplayMetrics dm;
		wManager = mActivity.getWindowManager();
		dm = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		wmParams = new WindowManager.LayoutParams();

		wmParams.format = PixelFormat.RGBA_8888;
		// The button window never takes key focus, so keys keep going to the activity.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Starts at the right edge, a third of the way down the screen.
		wmParams.x = screenWidth;
		wmParams.y = screenHeight / 3;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

	}

	private void floatBtnEvent() {

		floatBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				xInView = event.getX();
				yInView = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = xInView;
					lastY = yInView;
					xDownInScreen = event.getRawX();
					yDownInScreen = event.getRawY() - statusBarHeight;
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - statusBarHeight;
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - statusBarHeight;

					// 收起弹框
					if (xInScreen != xDownInScreen
							&& yInScreen != yDownInScreen && hasChild) {
						dialog.dismiss();
					}

					// The window moves only once the finger leaves the press point by more than 5
					// px. A press at (20,30) inside the button with the finger at raw (300, 500 +
					// status bar) sets x = 280 and y = 470.
					if ((xInView - lastX) > 5 || (yInView - lastY) > 5
							|| (xInView - lastX) < -5 || (yInView - lastY) < -5) {
						wmParams.x = (int) (xInScreen - lastX);
						wmParams.y = (int) (yInScreen - lastY);
					}
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					// Snaps to the nearer edge: a release at x 400 on a 1080-pixel-wide screen is
					// under 540, so the button goes to x 0.
					if (xInScreen < screenWidth / 2) {
						wmParams.x = 0;
					} else {
						wmParams.x = screenWidth;
					}

					updateViewPosition();
					// a press counts as a tap only if it moved less than 5px in each direction
					if (Math.abs(xInScreen - xDownInScreen) < 5
							&& Math.abs(yInScreen - yDownInScreen) < 5) {
						openBigWindow();
					}
					break;

				default:
					break;
				}

				// The event is not consumed, so the Button still receives it.
				return false;
			}
		});

	}

	/**
	 * Builds a fresh dialog on every tap. The ids 101 to 103 let one shared listener tell the
	 * buttons apart, and every action also dismisses the dialog.
	 */
	private void openBigWindow() {
		LinearLayout view = new LinearLayout(mActivity);
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setPadding(20, 20, 20, 20);
		layoutParamsRoot.rightMargin = 500;// 设置父布局Linearlayput的距离屏幕的右边距
		view.setLayoutParams(layoutParamsRoot);
		view.setOrientation(LinearLayout.VERTICAL);

		// 加入标题
		TextView text = new TextView(mActivity);
		text.setText("选择操作");
		text.setTextColor(Color.rgb(255, 255, 255));
		text.setTextSize(16f);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 0, 0, 20);
		view.addView(text);

		Button confirm = new Button(mActivity);
		confirm.setText("切换用户");
		confirm.setId(101);
		view.addView(confirm);

		Button cancel = new Button(mActivity);
		cancel.setText("注销登录");
		cancel.setId(102);
		view.addView(cancel);

		Button fail = new Button(mActivity);
		fail.setText("隐藏悬浮窗");
		fail.setId(103);
		view.addView(fail);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(view);
		builder.setCancelable(true);
		dialog = builder.create();
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case 101:
					DebugAdapter.getInstance().accountSwitch(mActivity);
					dialog.dismiss();
					break;

				case 102:
					DebugAdapter.getInstance().logout(mActivity);
					dialog.dismiss();
					break;
				case 103:
					DebugAdapter.getInstance().hideFloatWindow(mActivity);
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		};
		view.findViewById(101).setOnClickListener(listener);
		view.findViewById(102).setOnClickListener(listener);
		view.findViewById(103).setOnClickListener(listener);

		dialog.show();
		hasChild = true;
	}

	private void updateViewPosition() {

		wManager.updateViewLayout(floatBtn, wmParams);
	}

	/**
	 * Only hides the button; it stays attached to the WindowManager.
	 */
	protected final void hideFloatWindow() {
		floatBtn.setVisibility(View.GONE);
	}

	/**
	 * Resets hasChild as well, so a drag after the next init does not dismiss an old dialog.
	 */
	protected final void removeAllWindow() {
		wManager.removeView(floatBtn);
		floatBtn = null;
		hasChild = false;
	}

	/**
	 * Reads the resource id of status_bar_height from the internal R$dimen class by reflection and
	 * converts it to pixels. Any failure is printed and yields -1.
	 */
	public static int getStatusHeight(Context context) {

		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz
					.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;

	}

}
