/*
 * Builds a semi-transparent tabbed overlay in a PopupWindow over the SDK activity. It has three
 * tabs: a first tab that hides the overlay and calls DebugSwitcherPopupWindow init, a Log tab
 * whose text is replaced through static setLogText, and a Checklist tab of integration
 * checkpoints. showPopupWindow builds the layout on its first call through initTabLayout,
 * initLogView and initChecklistView, so setLogText and markPassed need that call to have happened
 * first. Checklist progress lives in SharedPreferences under keys that embed the item index and
 * the SDK version, so a new SDK version starts with nothing passed. Showing or hiding the overlay
 * also hides or shows the DebugSwitcherPopupWindow float button when that button exists.
 */
package com.multi.sdk.debug;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.multi.sdk.MultiSDK;

/**
 * Singleton debug overlay with a Log tab and a Checklist tab. Entries in checklistItems and passed
 * share indexes, and passedCount counts the true entries of passed.
 */
public final class DebugFloatLog {

	/**
	 * Static so that setLogText can be static; it stays null until initLogView runs.
	 */
	private static TextView mLogTextView;
	/**
	 * Null until the first showPopupWindow; once set, later calls reuse this window instead of
	 * rebuilding the tabs.
	 */
	public static PopupWindow popupWindow;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static DebugFloatLog instance;
	/**
	 * Opened in initChecklistView; markPassed writes through it, so the checklist view must be
	 * built first.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private TabHost tabHost;
	private static final int CONTENT_VIEW_ID = 100;
	/**
	 * These ids let TabSpec.setContent(int) find the log and checklist views inside the tabcontent
	 * FrameLayout.
	 */
	private static final int LOG_VIEW_ID = 101;
	private static final int CHECKLIST_VIEW_ID = 102;
	private LinearLayout logView;
	private LinearLayout checklistView;
	private Activity mActivity;
	private LinearLayout loadingLayout;
	private ListView listView;
	private ListViewAdapter adapter = new ListViewAdapter();
	/**
	 * Checklist item texts. The position of each entry is the index passed to markPassed, and row N
	 * shows as CaseNo N+1.
	 */
	private String[] checklistItems = {
			"初始化成功,sdk 版本号 = " + MultiSDK.getInstance().getSDKVersionInfo().getVersion(),
			"展示悬浮窗成功",
			"隐藏悬浮窗成功",
			"登录成功",
			"登录失败",
			"登出成功",
			"支付成功",
			"支付失败",
			"进入服务器",
			"角色升级",
			"创建角色",
			"暂停页接入成功",
			"退出接口接入成功，无渠道退出界面,游戏需要展示自己的退出界面",
			"onCreate接入成功",
			"onStart接入成功",
			"onResume接入成功",
			"onPause接入成功",
			"onRestart接入成功",
			"onStop接入成功",
			"onBackPressed接入成功",
			"onDestroy接入成功" };
	/**
	 * Number of passed checklist items. It is raised only when an entry of passed flips from false
	 * to true.
	 */
	private static int passedCount = 0;
	private TextView checklistTextView;
	/**
	 * Sized from checklistItems so index i of both arrays refers to the same item; adding an item
	 * grows both.
	 */
	private boolean[] passed = new boolean[checklistItems.length];
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Every view is built on this activity, so MultiSDK must already hold its context when
	 * getInstance is first called.
	 */
	private DebugFloatLog() {
		mActivity = MultiSDK.getInstance().getContext();
	}

	protected static DebugFloatLog getInstance() {
		if (instance == null) {
			instance = new DebugFloatLog();
		}
		return instance;
	}

	/**
	 * A TabHost built in code needs children with ids android.R.id.tabs and
	 * android.R.id.tabcontent before setup() is called, because setup() looks them up. The content
	 * views must be inside the FrameLayout before the tabs are added, since setContent(id)
	 * resolves them there by id.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initTabLayout() {
		tabHost = new TabHost(mActivity, null);
		LinearLayout lineLayout = new LinearLayout(mActivity);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		lineLayout.setGravity(Gravity.TOP);
		TabWidget tabWidget = new TabWidget(mActivity);
		tabWidget.setBackgroundColor(Color.parseColor("#000000"));
		tabWidget.getBackground().setAlpha(100);
		tabWidget.setId(android.R.id.tabs);
		tabWidget.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout frameLayout = new FrameLayout(mActivity);
		frameLayout.setId(android.R.id.tabcontent);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.initLogView();
		this.initChecklistView();

		frameLayout.addView(logView);
		frameLayout.addView(checklistView);

		lineLayout.addView(tabWidget);
		lineLayout.addView(frameLayout);
		tabHost.addView(lineLayout);

		tabHost.setup();
		// The first tab also points at logView, because it only serves as a minimise button and
		// never shows its own content.
		TabSpec buttonTab = tabHost.newTabSpec("Button");
		buttonTab.setIndicator("最小化");
		buttonTab.setContent(logView.getId());

		TabSpec logTab = tabHost.newTabSpec("Device");
		logTab.setIndicator("Log");
		logTab.setContent(logView.getId());

		TabSpec checklistTab = tabHost.newTabSpec("Soft");
		checklistTab.setIndicator("Checklist");
		checklistTab.setContent(checklistView.getId());

		tabHost.addTab(buttonTab);
		tabHost.addTab(logTab);
		tabHost.addTab(checklistTab);

		// Index 1 opens on the Log tab instead of the minimise tab.
		tabHost.setCurrentTab(1);

		// Replacing tab 0's click listener means a tap on it never selects it; it hides this popup
		// and initialises the switcher.
		tabHost.getTabWidget().getChildTabViewAt(0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DebugFloatLog.getInstance().hidePopupWindow();
						DebugSwitcherPopupWindow.getInstance().init();
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initLogView() {
		logView = new LinearLayout(mActivity);
		logView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		logView.setId(LOG_VIEW_ID);

		logView.setOrientation(LinearLayout.VERTICAL);
		logView.setBackgroundColor(Color.parseColor("#000000"));
		logView.getBackground().setAlpha(100);

		TextView logTextView = new TextView(mActivity);
		logTextView
				.setText(Html
						.fromHtml("<b>Log信息显示</b><br></small><font color=\"#c6e1bd\"><small>提示：(手机翻转可以隐藏或显示此页)</small></font>"));
		logTextView.setTextSize(20.0F);
		logTextView.setTextColor(Color.WHITE);
		logView.addView(logTextView);

		mLogTextView = new TextView(mActivity);
		mLogTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLogTextView.setTextSize(16.0F);
		mLogTextView.setTextColor(Color.WHITE);
		mLogTextView.setGravity(Gravity.TOP);
		mLogTextView.setPadding(20, 10, 20, 10);
		// Scrolling lets long logs scroll inside the fixed-size TextView, and selectable lets the
		// user pick out text.
		mLogTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		mLogTextView.setTextIsSelectable(true);

		// Returning false leaves the long press unconsumed, so the selectable TextView's own
		// long-press handling still runs after the copy dialog opens.
		mLogTextView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				copyAlertDialog();
				return false;
			}
		});
		logView.addView(mLogTextView);

	}

	/**
	 * Replaces the whole log text rather than appending, and parses it as HTML. It needs
	 * initLogView to have run.
	 */
	public static void setLogText(String logtext) {
		mLogTextView.setText(Html.fromHtml("Log:\n" + logtext));
	}

	/**
	 * Shows a one-item list dialog; choosing the item copies the current log text to the clipboard
	 * as plain text and shows a toast.
	 */
	private void copyAlertDialog() {
		AlertDialog.Builder builder;
		AlertDialog copyDialog;
		builder = new AlertDialog.Builder(mActivity,
				android.R.style.Theme_Holo_Light_Dialog);
		String[] items = { "复制文本" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager cm = (ClipboardManager) mActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Label",
						mLogTextView.getText());
				cm.setPrimaryClip(clipData);
				Toast.makeText(mActivity, "已复制到粘贴板里", Toast.LENGTH_SHORT)
						.show();
			}
		});
		copyDialog = builder.create();
		copyDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		copyDialog.show();
	}

	private void initChecklistView() {
		checklistView = new LinearLayout(mActivity);
		checklistView.setId(CHECKLIST_VIEW_ID);
		checklistView.setOrientation(LinearLayout.VERTICAL);
		checklistView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// loadingLayout wraps an empty horizontal row and becomes the list footer.
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout = new LinearLayout(mActivity);
		loadingLayout.addView(linearLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		listView = new ListView(mActivity);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		listView.setDivider(null);
		listView.setBackgroundColor(Color.parseColor("#000000"));
		listView.getBackground().setAlpha(100);
		listView.addFooterView(loadingLayout);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		checklistTextView = new TextView(mActivity);
		checklistTextView.setTextSize(20.0F);
		checklistTextView.setBackgroundColor(Color.parseColor("#000000"));
		checklistTextView.getBackground().setAlpha(100);
		checklistTextView.setTextColor(Color.WHITE);
		checklistView.addView(checklistTextView);
		checklistView.addView(listView);
		// Starts GONE; TabHost shows it when the Checklist tab is selected.
		checklistView.setVisibility(View.GONE);

		// 读取通过的项目
		sharedPreferences = mActivity.getSharedPreferences("MultiSDK_Checklist",
				Context.MODE_PRIVATE);
		// Only the presence of the key counts, not its stored value. Index 3 checks falys[3]
		// followed by the version text.
		for (int i = 0; i < checklistItems.length; i++) {
			if (sharedPreferences.contains("falys[" + i + "]"
					+ MultiSDK.getInstance().getSDKVersionInfo().getVersion())) {
				this.passed[i] = true;
				passedCount++;
			}
		}
		// Redraws the passed and unpassed counts after loading.
		this.checklistTextViewSetText();
	}

	/**
	 * The unpassed count is checklistItems.length - passedCount. With 21 items and 5 passed this
	 * shows 5 and 16.
	 */
	private void checklistTextViewSetText() {
		checklistTextView
				.setText(Html
						.fromHtml("<b>Checklist检查点</b><small>\t\t已通过:<font color=\"#00FF33\">"
								+ passedCount
								+ "\t</font>未通过:<font color=\"#FF9933\">"
								+ (checklistItems.length - passedCount)
								+ "</font><br></small><font color=\"#c6e1bd\"><small>提示：(手机翻转可以隐藏或显示此页)</small></font>"));
	}

	/**
	 * On the first call this builds the layout and sizes the window from the orientation: in
	 * landscape it is half the screen wide and full height, so a 1920-pixel-wide screen gives 960.
	 * It then shows the window after 1000 ms through a Handler on the calling thread's looper.
	 * Later calls show the existing window at once and hide the switcher button.
	 */
	public void showPopupWindow() {
		if (popupWindow == null) {
			initTabLayout();
			int ori = mActivity.getResources().getConfiguration().orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 1为竖屏,2为横屏
				popupWindow = new PopupWindow(tabHost, getScreenWidth(mActivity) / 2,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				popupWindow = new PopupWindow(tabHost,
						ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight(mActivity) / 2);
			}
			// Not focusable, so key input stays with the activity under the overlay.
			popupWindow.setFocusable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					popupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
							Gravity.LEFT | Gravity.TOP, 0, 0);
				}
			}, 1000);
		} else {
			popupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
					Gravity.LEFT | Gravity.TOP, 0, 0);
			if (DebugSwitcherPopupWindow.getInstance().floatBtn != null) {
				DebugSwitcherPopupWindow.getInstance().hideFloatWindow();
			}
		}
	}

	/**
	 * Acts only while the window is showing. dismiss keeps the PopupWindow object, so the next
	 * showPopupWindow reuses it.
	 */
	public void hidePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (DebugSwitcherPopupWindow.getInstance().floatBtn != null) {
				DebugSwitcherPopupWindow.getInstance().showFloatWindow();
			}
		}
	}

	/**
	 * Reads the size of the default display in pixels.
	 */
	private static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	private static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * Makes one row per checklist item and reuses rows passed in as convertView.
	 */
	class ListViewAdapter extends BaseAdapter {
		TextView view;

		@Override
		public int getCount() {
			return DebugFloatLog.this.checklistItems.length;
		}

		@Override
		public Object getItem(int pos) {
			return view;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {
			if (v == null) {
				view = new TextView(mActivity);
			} else {
				view = (TextView) v;
			}

			// The colour is reset on every bind, so a recycled row from a passed item does not
			// stay green for an unpassed one.
			view.setTextColor(Color.parseColor("#434343"));
			view.setText(Html.fromHtml("<b><font color=\"#ffffff\">CaseNo:"
					+ (pos + 1) + "</b></font><br>\t\t\t\t✔\t "
					+ DebugFloatLog.this.checklistItems[pos]));
			view.setTextSize(16.0F);
			view.setGravity(Gravity.LEFT);
			if (DebugFloatLog.this.passed[pos]) {
				view.setTextColor(Color.GREEN);
			}
			return view;
		}
	}

	/**
	 * Marks checklist item index as passed and persists it under the same version-specific key
	 * that initChecklistView reads. Repeat calls for an item already passed change nothing. index
	 * must lie in 0..checklistItems.length-1, and initChecklistView must have run first.
	 */
	public void markPassed(int index) {
		if (!passed[index]) {
			passed[index] = true;
			passedCount++;
			editor = sharedPreferences.edit();
			editor.putBoolean("falys[" + index + "]"
					+ MultiSDK.getInstance().getSDKVersionInfo().getVersion(),
					true);
			// The header is updated before the write, and commit writes to storage synchronously.
			this.checklistTextViewSetText();
			editor.commit();
			// Redraws the visible rows so the new item turns green.
			listView.invalidateViews();
		}
	}
}
