/*
 * Puts a draggable button into the activity's window through WindowManager, and opens the debug
 * log popup when the button is tapped. init builds the layout params, creates the button, reads
 * the status bar height and attaches the touch listener, then adds the view. The touch handler
 * reads and writes the shared coordinate fields and wmParams, and pushes each change through
 * updateViewPosition. The single instance keeps the Activity that MultiSDK reported when the
 * instance was created.
 */
package com.multi.sdk.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.multi.sdk.MultiSDK;

/**
 * Debug调试面板的悬浮按钮工具类
 */
public class DebugSwitcherPopupWindow {
	// 单例实例
	private static DebugSwitcherPopupWindow instance;
	// 悬浮按钮
	public Button floatBtn;
	// 点击首次记录的PointX，PointY
	private float xDownInScreen;
	private float yDownInScreen;
	// 点击时下的PointX，PointY
	private float xInScreen;
	private float yInScreen;
	// View内的PointX，PointY
	private float xInView;
	private float yInView;
	// 按下时View内的PointX，PointY
	private float lastX;
	private float lastY;
	// 状态栏高度
	private static int statusBarHeight;
	// 悬浮按钮的WindowManager.LayoutParams参数
	private WindowManager.LayoutParams wmParams;
	// 屏幕宽高
	private int screenWidth, screenHeight;
	// 窗口管理器
	private WindowManager mWindowManager;
	/**
	 * Read once when the singleton is built, so a later change of Activity in MultiSDK does not
	 * reach this object.
	 */
	private Activity mActivity = MultiSDK.getInstance().getContext();

	/**
	 * Created on the first call and reused afterwards; it is protected, so only this package and
	 * subclasses can reach it.
	 */
	protected static DebugSwitcherPopupWindow getInstance() {
		if (instance == null) {
			instance = new DebugSwitcherPopupWindow();
		}

		return instance;
	}

	/**
	 * 初始化操作
	 */
	public void init() {

		// The null check makes repeat calls do nothing, so the button is added to the window at
		// most once.
		if (floatBtn == null) {

			// Must run first, because it creates mWindowManager and wmParams, which addView below
			// needs.
			initFloatWindowManage();

			floatBtn = new Button(mActivity);
			floatBtn.setText("\u8c03\u8bd5\u9762\u677f");

			// Read before the listener is attached, because every touch subtracts it from the raw
			// Y value.
			statusBarHeight = getStatusHeight(mActivity);

			floatBtnEvent();

			mWindowManager.addView(floatBtn, wmParams);
		}
	}

	/**
	 * 获取窗口管理器和悬浮窗的WindowManager.LayoutParams实例
	 */
	private void initFloatWindowManage() {

		mWindowManager = mActivity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);

		// 屏幕宽高
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置不能获取焦点
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 设置重力位于屏幕的左上角方
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 以左上角为原点，设置x,y初始值
		wmParams.x = 0;
		// Starts the button at the left edge, halfway down; for example, y = 960 on a display 1920
		// pixels high.
		wmParams.y = screenHeight / 2;

		// 设置悬浮按钮的width,height
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 给悬浮窗event
	 */
	private void floatBtnEvent() {

		floatBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取View内的PointX，PointY
				xInView = event.getX();
				yInView = event.getY();
				switch (event.getAction()) { // 获取按下
					case MotionEvent.ACTION_DOWN:
						lastX = xInView; // 获取最后X坐标系
						lastY = yInView;
						xDownInScreen = event.getRawX(); // 获取原始点击OfX
						// The press position in screen coordinates, with the status bar removed;
						// the tap test on release compares against it.
						yDownInScreen = event.getRawY() - statusBarHeight; // 获取原点击OfY
						xInScreen = event.getRawX();
						yInScreen = event.getRawY() - statusBarHeight;
						break;
					case MotionEvent.ACTION_MOVE: // 手指移动
						xInScreen = event.getRawX();
						yInScreen = event.getRawY() - statusBarHeight;
						// Moves the window only when the finger has moved more than 5 pixels on
						// either axis from the press point inside the button. For example, pressed
						// at xInView 20 and now at 27, wmParams.x = rawX - 20, which keeps the
						// same spot of the button under the finger.
						if ((xInView - lastX > 5 || yInView - lastY > 5)
								|| (xInView - lastX < -5 || yInView - lastY < -5)) { // 判断移动距离
							wmParams.x = (int) (xInScreen - lastX);
							wmParams.y = (int) (yInScreen - lastY);
						}
						updateViewPosition();
						break;
					case MotionEvent.ACTION_UP: // 手指抬起
						// On release the button snaps to the nearer side: with screenWidth 1080, a
						// last x of 400 is below 540, so x becomes 0.
						if (xInScreen < screenWidth / 2)
							wmParams.x = 0; // 如果左边写wmParams.x = 0;
						else
							wmParams.x = screenWidth; // 如果右边写wmParams.x = ScreenWidth;
						updateViewPosition();
						// A release within 5 pixels of the press point on both axes counts as a
						// tap and opens the log popup.
						if ((Math.abs(xInScreen - xDownInScreen) < 5) && (Math.abs(yInScreen - yDownInScreen) < 5)) { // 判断手指移动距离
																									// 是否为点击事件
							DebugFloatLog.getInstance().showPopupWindow();
						}
						break;
					default:
						break;
				}

				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// also runs.
				return false;
			}
		});
	}

	/**
	 * 隐藏悬浮按钮.
	 */
	public final void hideFloatWindow() {
		// Both visibility methods only change visibility, and the view stays attached to the
		// window; before init they do nothing.
		if (mWindowManager != null && floatBtn != null) {
			floatBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示悬浮按钮.
	 */
	public final void showFloatWindow() {
		if (mWindowManager != null && floatBtn != null) {
			floatBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 窗口管理器更新view位置
	 */
	private void updateViewPosition() {
		mWindowManager.updateViewLayout(floatBtn, wmParams);
	}

	/**获取手机系统状态栏高度*
	 */
	private static int getStatusHeight(Context context) {

		// Stays -1 if the reflective lookup of the internal dimension fails, and touch Y values
		// then come out one pixel larger.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
}
