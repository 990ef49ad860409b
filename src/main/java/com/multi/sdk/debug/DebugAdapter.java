/*
 * Stands in for a channel SDK while a game's integration is tested. Login, account switch, logout,
 * pay, exit and data submission are answered by local dialogs and test requests. Each step that is
 * reached logs a numbered check case and ticks DebugFloatLog.markPassed. The constructor registers
 * a MultiSDK debug listener, which turns login and pay results into floating-log text and ticks.
 * The typed account is kept under "loginUser" in the "debug_userinfo" preferences, so login skips
 * its dialog until logout or account switch removes it.
 */
package com.multi.sdk.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.multi.sdk.ISdkResultListener;
import com.multi.sdk.LoginResult;
import com.multi.sdk.MultiSDK;
import com.multi.sdk.MultiSdkAccount;
import com.multi.sdk.PayParams;
import com.multi.sdk.PayResult;
import com.multi.sdk.SDKCode;
import com.multi.sdk.utils.HttpCallBack;
import com.multi.sdk.utils.HttpUtils;
import com.multi.sdk.utils.MD5Util;
import com.multi.sdk.utils.SDKUtils;
import com.multi.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugAdapter {
    
    /**
     * Holds the current pay dialog so the HTTP callbacks in getPayApi can dismiss it after the
     * button handler has returned; each pay call replaces it.
     */
    private AlertDialog dialog;
    /**
     * Set by getPayApi just before it reports pay success, and read by the debug listener to build
     * the success text.
     */
    private PayParams payParam;
	/**
	 * Counts createRole submissions for as long as this adapter lives, and is shown in a toast
	 * each time.
	 */
	private int debugCount = 0;
    
    /** 调试的tag */
    private static final String TAG = "MultiSDKLog";
    
    /**
     * Built lazily by getInstance, which is protected, so only code in this package reaches the
     * shared adapter.
     */
    private static DebugAdapter adapter;
    
    protected static DebugAdapter getInstance () {
        if (adapter == null) {
            adapter = new DebugAdapter();
        }
        return adapter;
    }
    
    /**
     * Because the listener is registered here, it exists as soon as getInstance first builds the
     * adapter.
     */
    public DebugAdapter() {
        
        MultiSDK.getInstance().setDebugListener(new ISdkResultListener() {

            @Override
            public void onResult(int code, String msg) {
                // Only a login failure is handled here; every other result code is ignored.
                switch (code) {
                case SDKCode.CODE_LOGIN_FAIL:
                	Log.i(TAG, "=============DDLMultiSDKCheckLog============");
        			Log.i(TAG, "CaseNo:5\nDescription:登录失败  "+"\n=============DDLMultiSDKCheckLog============");
                	DebugFloatLog.setLogText("登录失败");
                    // The index given to markPassed is always the check case number less one, for
                    // example case 5 to index 4, and the same mapping holds across the class.
                    DebugFloatLog.getInstance().markPassed(4);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPayResult(PayResult payResult) {
                // Cancel and exit codes match neither branch, so they produce no text or tick
                // here.
                if(payResult.getErrorCode() == SDKCode.CODE_PAY_FAIL){
                	Log.e(TAG, "支付失败");
                	
            		Log.i(TAG, "=============DDLMultiSDKCheckLog============");
        			Log.i(TAG, "CaseNo:8\nDescription:支付失败   "+"\n=============DDLMultiSDKCheckLog============");
        			DebugFloatLog.setLogText("支付失败");
        			DebugFloatLog.getInstance().markPassed(7);
                }else if(payResult.getErrorCode() == SDKCode.CODE_PAY_SUCCESS){
                	Log.i(TAG, "=============DDLMultiSDKCheckLog============");
        			Log.i(TAG, "CaseNo:7\nDescription:支付成功   "+"\n=============DDLMultiSDKCheckLog============");
        			
        			// The order details come from payParam, which getPayApi stores before it
        			// reports success.
        			String payInfo = "支付成功" + "\nProductName:" + payParam.getProductName() +"\nOrderID:"+ payParam.getOrderId() +"\nMoney:"
                    + payParam.getMoney() + "\nRoleId:" + payParam.getRoleId() + "\nRoleName:" + payParam.getRoleName();
        			DebugFloatLog.setLogText(payInfo);						//设置文本
        			DebugFloatLog.getInstance().markPassed(6);
                }
                
            }

            @Override
            public void onLoginResult(LoginResult loginResult) {
            	// Reads the account name back from the same preferences that saveLoginUser writes,
            	// giving an empty string when none is stored.
            	String userName = MultiSDK.getInstance().getContext().getSharedPreferences("debug_userinfo", Context.MODE_PRIVATE)
                        .getString("loginUser", "");
            	
    			String loginInfo = "登录成功\nUserName:" + userName + "\nUserId:" + loginResult.getCuid() + "\nToken:" + loginResult.getToken();
            	DebugFloatLog.setLogText(loginInfo);			//设置文本 
    			Log.i(TAG, "=============DDLMultiSDKCheckLog============");
    			Log.i(TAG, "CaseNo:4\nDescription:登录成功  "+"\n=============DDLMultiSDKCheckLog============");
    			DebugFloatLog.getInstance().markPassed(3);
            }
        });
    }
    
    /**
     * 登录，调用登录接口
     */
    
	protected final void login(Activity activity) {
	    
        // A stored account logs in at once without showing the dialog.
        if (!StringUtils.isEmpty(getLoginUser(activity))) {
            getLogin(activity, getLoginUser(activity));
            return;
        }
		
        final EditText edit = new EditText(activity);
        // The field is prefilled with the device id, so a tester can confirm without typing.
        edit.setText(SDKUtils.getDeviceId(activity));
        edit.setId(1001);
        
        Builder builder = new Builder(activity);
        builder.setTitle("请输入登录账号");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(edit);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input only shows a toast, and no login request is made.
                if (edit.getText() == null || edit.getText().length() == 0) {
                    Toast.makeText(activity, "请输入登录账号", Toast.LENGTH_SHORT).show();//设置提示信息
                } else {
                    getLogin(activity, edit.getText().toString());
                    // The account is saved so that the next login call takes the direct path at
                    // the top.
                    saveLoginUser(edit.getText().toString(), activity);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                DebugFloatLog.setLogText("取消登录");
            }
        });
        
        // Reports a login failure through MultiSDK without sending any request, so the game's
        // failure handling can be tested.
        builder.setNeutralButton("登录失败", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            	MultiSDK.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, "登录失败");
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
	}

	protected void showFloatWindow(Activity activity) {
			// Shows the floating window, then logs check case 2 and ticks index 1.
			DebugFloatingWindow.getInstance().init();
			
			Log.i(TAG, "=============DDLMultiSDKCheckLog============");
			Log.i(TAG, "CaseNo:2\nDescription:显示悬浮窗成功 "+"\n=============DDLMultiSDKCheckLog============");
			DebugFloatLog.getInstance().markPassed(1);
	}
	
	protected void hideFloatWindow(Activity activity) {
	    DebugFloatingWindow.getInstance().hideFloatWindow();
		
		Log.i(TAG, "=============DDLMultiSDKCheckLog============");
	    Log.i(TAG, "CaseNo:3\nDescription:隐藏悬浮窗成功 "+"\n=============DDLMultiSDKCheckLog============");
	    DebugFloatLog.setLogText("隐藏悬浮窗成功");
	    DebugFloatLog.getInstance().markPassed(2);
	}
	
	/**
	 * Unlike show and hide, this logs no case number and ticks nothing.
	 */
	protected void destoryFloatWindow(Activity activity) {
	    DebugFloatingWindow.getInstance().removeAllWindow();
	    
	    Log.i(TAG, "=============DDLMultiSDKCheckLog============");
	    Log.i(TAG, "Description:销毁悬浮窗成功 "+"\n=============DDLMultiSDKCheckLog============");
		DebugFloatLog.setLogText("销毁悬浮窗成功");
	}
	
	/**
	 * 切换账号，清除当前登录后重新登录
	 */
	
	protected final void accountSwitch(Activity activity) {
	    
        // Always shows the dialog and ignores any stored account, so a different user can be
        // entered.
        final EditText edit = new EditText(activity);
        edit.setText(SDKUtils.getDeviceId(activity));
        edit.setId(1002);
        
        Builder builder = new Builder(activity);
        builder.setTitle("请输入登录账号");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(edit);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (edit.getText() == null || edit.getText().length() == 0) {
                    Toast.makeText(activity, "请输入登录账号", Toast.LENGTH_SHORT).show();//设置提示信息
                } else {
                    // Clears the current cuid and the stored account before the logout callback
                    // fires. The game therefore sees a logout before the new login starts.
                    if (MultiSDK.getInstance().getLoginResult() != null) {
                        MultiSDK.getInstance().getLoginResult().setCuid(null);
                        remove(activity);
                    }

                    // 调用注销回调
                    MultiSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_SUCCESS, "");

                    // Logs in as the new account and stores it for later direct logins.
                    getLogin(activity, edit.getText().toString());
                    saveLoginUser(edit.getText().toString(), activity);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                DebugFloatLog.setLogText("取消成功");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
	}
        
	protected final void logout(Activity activity) {
		// A user counts as logged out when there is no LoginResult or its cuid is empty; pay and
		// submitData use the same test.
		if (MultiSDK.getInstance().getLoginResult() == null
				|| StringUtils.isEmpty(MultiSDK.getInstance().getLoginResult().getCuid())) {

			// 调用注销回调
			MultiSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_SUCCESS, "请先登录");
			// The logout callback still fires with a prompt message even though no one was logged
			// in.
			DebugFloatLog.setLogText("用户没有登录");
		} else {
			if (MultiSDK.getInstance().getLoginResult() != null) {
				MultiSDK.getInstance().getLoginResult().setCuid(null);
			}
			// Removing the stored account makes the next login call show the account dialog again.
			remove(activity);

			// 调用注销回调
			MultiSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_SUCCESS, "登出成功");
			// Destroying the floating window writes its own text, which the logout text below then
			// replaces.
			destoryFloatWindow(activity);
			
			Log.i(TAG, "=============DDLMultiSDKCheckLog============");
			Log.i(TAG, "CaseNo:6\nDescription:登出成功   "+"\n=============DDLMultiSDKCheckLog============");
			DebugFloatLog.setLogText("登出成功");
			DebugFloatLog.getInstance().markPassed(5);
			
		}
	}
    
	/**
	 * 支付，调用支付接口
	 */
    @SuppressLint("NewApi")
	protected final void pay(final PayParams payParams, final Activity activity) {
	    
        // Without a login, paying only shows a toast and returns, and no pay result is reported.
        if (MultiSDK.getInstance().getLoginResult() == null
                || StringUtils.isEmpty(MultiSDK.getInstance().getLoginResult().getCuid())) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
	    
        // The dialog body is built in code: a title and four buttons stacked vertically.
        LinearLayout view = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setPadding(20, 20, 20, 20);
        layoutParamsRoot.rightMargin = 500;
        view.setLayoutParams(layoutParamsRoot);
        view.setOrientation(LinearLayout.VERTICAL);
        
        TextView text = new TextView(activity);
        text.setText("支付");
        text.setTextColor(Color.rgb(255,255,255));
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 0, 0, 20);
        view.addView(text);
        
        Button button = new Button(activity);
        button.setText("确定");
        // Ids 101 to 104 let the single shared listener below tell the buttons apart in its
        // switch.
        button.setId(101);
        view.addView(button);
        
        button = new Button(activity);
        button.setText("取消");
        button.setId(102);
        view.addView(button);
        
        button = new Button(activity);
        button.setText("失败");
        button.setId(103);
        view.addView(button);
        
        button = new Button(activity);
        button.setText("退出支付界面");
        button.setId(104);
        view.addView(button);
        
        Builder builder = new Builder(activity);
        builder.setView(view);
        // Back-press and outside taps cannot close the dialog, so it closes only through the
        // buttons or the pay callbacks.
        builder.setCancelable(false);
        dialog = builder.create();
        
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case 101:   //确定
                    // The dialog stays open here; getPayApi's callbacks dismiss it once the order
                    // request answers.
                    getPayApi(payParams);
                    break;
                case 102:   //取消
                    // Cancel, fail and exit report their result at once, and no request is sent.
                    MultiSDK.getInstance().onPayResult(new PayResult(SDKCode.CODE_PAY_CANCEL));
                    dialog.dismiss();
                    DebugFloatLog.setLogText("取消支付");
                    break;
                case 103:   //失败
                    MultiSDK.getInstance().onPayResult(new PayResult(SDKCode.CODE_PAY_FAIL));
                    dialog.dismiss();
                    break;
                case 104:   //退出支付界面
                    MultiSDK.getInstance().onPayResult(new PayResult(SDKCode.CODE_PAY_EXIT));
                    dialog.dismiss();
                    DebugFloatLog.setLogText("退出支付界面成功");
                    break;
                default:
                    break;
                }
            }
        };
        
        view.findViewById(101).setOnClickListener(listener);
        view.findViewById(102).setOnClickListener(listener);
        view.findViewById(103).setOnClickListener(listener);
        view.findViewById(104).setOnClickListener(listener);
        
        dialog.show();
    }
    
    //获取渠道订单api
    private void getPayApi (final PayParams payParams) {

        // The transaction id is "t" followed by the current millisecond clock, so each pay attempt
        // gets a new id.
        String transactionid = "t" + System.currentTimeMillis();
        
        // Form fields for the order request; transtype is always sent empty.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("channelid", MultiSDK.getInstance().getCurrChannel());
        paramsMap.put("cuid", MultiSDK.getInstance().getLoginResult().getCuid());
        paramsMap.put("serverid", payParams.getServerId());
        paramsMap.put("amount", payParams.getMoney());
        paramsMap.put("orderid", payParams.getOrderId());
        paramsMap.put("transactionid", transactionid);
        paramsMap.put("transtype", "");
        paramsMap.put("extend", payParams.getExtString());
        
        // The string to sign lists the same fields in the same order as the map, then appends the
        // appkey, which is never sent itself. For example,
        // "channelid=C&cuid=U&serverid=1&amount=6&orderid=O&transactionid=t1&transtype=&extend=E&appkey=K"
        // is lowercased before MD5, so uppercase values become lowercase only inside the
        // signature.
        StringBuilder sb = new StringBuilder();
        sb.append("channelid=");
        sb.append(MultiSDK.getInstance().getCurrChannel());
        sb.append("&cuid=");
        sb.append(MultiSDK.getInstance().getLoginResult().getCuid());
        sb.append("&serverid=");
        sb.append(payParams.getServerId());
        sb.append("&amount=");
        sb.append(payParams.getMoney());
        sb.append("&orderid=");
        sb.append(payParams.getOrderId());
        sb.append("&transactionid=");
        sb.append(transactionid);
        sb.append("&transtype=");
        sb.append("&extend=");
        sb.append(payParams.getExtString());
        sb.append("&appkey=");
        sb.append(MultiSDK.getInstance().getSDKVersionInfo().appkey);
        
        paramsMap.put("sign", MD5Util.getMD5String(sb.toString().toLowerCase()));
        
        // The order endpoint path ends with the current channel and then the app id.
        HttpUtils.doPost("http://pay.sdk.example/api/v1/order/" +
                MultiSDK.getInstance().getCurrChannel()
                + "/" + MultiSDK.getInstance().getSDKVersionInfo().appid, paramsMap, new HttpCallBack() {
            
            @Override
            public void doSucess(String result) {

                Log.e(TAG, "==doSucess   " + result);
                
                dialog.dismiss();
                // Only a response body of exactly "SUCCESS" counts as paid; anything else,
                // including an empty body, is reported as a pay failure.
                if (StringUtils.isEmpty(result) || !"SUCCESS".equals(result)) {
                    MultiSDK.getInstance().onPayResult(new PayResult(SDKCode.CODE_PAY_FAIL));
                } else {
                    // payParam must be set before the success callback, because the debug listener
                    // reads it to build the success text.
                    DebugAdapter.this.payParam = payParams;
                    // 支付结果回调
                    MultiSDK.getInstance().onPayResult(new PayResult(SDKCode.CODE_PAY_SUCCESS));
                }
            }
            
            @Override
            public void doFailure(String msg, int errorCode) {
                // A network failure both closes the dialog and reports a pay failure.
                dialog.dismiss();
                MultiSDK.getInstance().onPayResult(new PayResult(SDKCode.CODE_PAY_FAIL));
            }
        });
        
    }

    
	/**
	 * 退出，调用退出接口
	 */
	protected final void exit(Activity activity) {
	    
        // Reports that no channel exit screen exists, so the game must show its own.
        MultiSDK.getInstance().onResult(SDKCode.CODE_NO_3RD_EXIT_PROVIDER, "无第三方退出");
	    
		Log.i(TAG, "=============DDLMultiSDKCheckLog============");
	    Log.i(TAG, "CaseNo:13\nDescription:退出接口接入成功，无渠道退出界面，游戏需要展示自己的退出界面   "+"\n=============DDLMultiSDKCheckLog============");
		DebugFloatLog.getInstance().markPassed(12);
	}
	
	/**
     * 提交数据
     * 
     * @param params
     * @param activity
     */
    protected final void submitData(Map<String, String> params, Activity activity) {

        // Without a login, a logout result with a prompt is reported and the method returns
        // without the submit-success callback.
        if (MultiSDK.getInstance().getLoginResult() == null
                || StringUtils.isEmpty(MultiSDK.getInstance().getLoginResult().getCuid())) {

            // 调用注销回调
            MultiSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_SUCCESS, "请先登录");
            DebugFloatLog.setLogText("用户没有登录");
            return;
        }
        
        // 取出当前提交的数据类型
        final String type = params.get("dataType");// 数据类型
        String roleId = params.get("roleId");// 角色ID
        String roleName = params.get("roleName");// 角色名称
        String roleCTime = params.get("roleCTime");// 角色创建时间
        String roleLevel = params.get("roleLevel");// 角色级别
        String zoneId = params.get("zoneId");// 游戏区ID(游服id)
        String zoneName = params.get("zoneName");// 游戏区名
        String balance = params.get("balance");// 游戏币的余额
        String vip = params.get("vip");// VIP等级
        String partyName = params.get("partyName");// 帮派名称
        
        // The roleInfo variable is final so that the delayed runnables below can use it.
        final String roleInfo = "\nid = " + type + "\nroleId =  " + roleId + "\nroleName = " + roleName + "\nroleCTime =  " + roleCTime + "\nroleLevel =  " + roleLevel + "\nzoneId =  " + zoneId + "\nzoneName = " + zoneName
        + "\nbalance =  " + balance + "\nvip = " + vip + "\npartyName = " + partyName;
        // Only enterServer, levelUp and createRole produce logs and ticks; any other type goes
        // straight to the success callback.
        if (type.equals("enterServer")) {
			
			Log.i(TAG, "=============DDLMultiSDKCheckLog===========");
		    Log.i(TAG, "CaseNo:9\nDescription:进入服务器" + " id =" + type + ",roleId = " + roleId + ", roleName = "+ roleName + ",roleCTime = "  + roleCTime + ", roleLevel ="
		            + roleLevel + ", zoneId = " + zoneId + ", zoneName = " + zoneName + ",balance = " + balance + ", vip = " + vip + ", partyName = " + partyName + "  "
		            + "\n=============DDLMultiSDKCheckLog============");
			// Runs on the looper of the calling thread and updates the floating log 2000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DebugFloatLog.setLogText("Description:进入服务器" + roleInfo );
				}
			}, 2 * 1000);
			DebugFloatLog.getInstance().markPassed(8);
		} else if (type.equals("levelUp")) {
			
			Log.i(TAG, "============DDLMultiSDKCheckLog============");
			Log.i(TAG, "CaseNo:10\nDescription:角色升级" + " id =" + type + ",roleId = " + roleId + ", roleName = "+ roleName + ",roleCTime = "  + roleCTime + ", roleLevel ="
				    + roleLevel + ", zoneId = " + zoneId + ", zoneName = " + zoneName + ",balance = " + balance + ", vip = " + vip + ", partyName = " + partyName + "  "
				    + "\n=============DDLMultiSDKCheckLog============");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					DebugFloatLog.setLogText("Description:角色升级" + roleInfo);
				}
			}, 2 * 1000);
			
			// For levelUp the text is also set at once, and the delayed runnable writes it again
			// two seconds later.
			DebugFloatLog.setLogText("Description:" + "角色升级" + roleInfo);
			DebugFloatLog.getInstance().markPassed(9);
		} else if (type.equals("createRole")) {
			
			Log.i(TAG, "============DDLMultiSDKCheckLog============");
			Log.i(TAG, "CaseNo:11\nDescription:创建角色" + " id =" + type + ",roleId = " + roleId + ", roleName = "+ roleName + ",roleCTime = "  + roleCTime + ", roleLevel ="
				    + roleLevel + ", zoneId = " + zoneId + ", zoneName = " + zoneName + ",balance = " + balance + ", vip = " + vip + ", partyName = " + partyName + "  "
				    + "\n=============DDLMultiSDKCheckLog============");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					DebugFloatLog.setLogText("Description:创建角色" + roleInfo );
				}
			}, 2 * 1000);
			
			
			// Only createRole submissions raise this counter.
			debugCount++;
			Toast.makeText(activity.getApplicationContext(), "调试次数:" + debugCount, Toast.LENGTH_SHORT).show();
			
			DebugFloatLog.getInstance().markPassed(10);
		}
		
        // 回调数据提交结果
        MultiSDK.getInstance().onResult(SDKCode.CODE_SUBMIT_DATA_SUCCESS, "您已经接入成功！");
    }
	/**
	 * Builds the cinfo JSON as {"uid": uid} together with the channel, key names and gate address,
	 * then hands the login request to MultiSdkAccount.
	 */
	private void getLogin (Activity activity, String uid) {

	    JSONObject json = new JSONObject();
	    // If put throws, the exception is only printed, and cinfo is then sent as an empty JSON
	    // object.
	    try {
	        json.put("uid", uid);
	    } catch (JSONException e) {  
	        e.printStackTrace();  
	    }  
	    
	    Map<String, String> dataMap = new HashMap<String, String>();
	    dataMap.put("channelId", MultiSDK.getInstance().getCurrChannel());
	    dataMap.put("cinfo", json.toString());
	    dataMap.put("uidKey", "cuid");
	    dataMap.put("userNameKey", "uname");
	    dataMap.put("gateUrl", "http://login.sdk.example/api/v1/tokeninfo");
	    
        MultiSdkAccount.getInstance().getSDKLoginApi(dataMap, activity);
	}

    /**
     * 登录用户名
     * @param username
     * @param activity
     */
    private void saveLoginUser(String username, Activity activity){  
        // The commit call writes the preference synchronously before the method returns.
        SharedPreferences user = activity.getSharedPreferences("debug_userinfo", Context.MODE_PRIVATE);  
        Editor editor = user.edit();
        
        editor.putString("loginUser", username);
        editor.commit();
    }  
      
    /**
     * Returns an empty string when no account is stored, which makes login show its dialog.
     */
    private String getLoginUser(Activity activity){
        SharedPreferences user = activity.getSharedPreferences("debug_userinfo", Context.MODE_PRIVATE);
        String username = user.getString("loginUser", "");
        return StringUtils.isEmpty(username) ? "" : username;
    }  
    
    /**
     * Deletes only the stored account name and leaves any other keys in the preferences untouched.
     */
    private void remove(Activity activity) {
        SharedPreferences user = activity.getSharedPreferences("debug_userinfo", Context.MODE_PRIVATE);  
        Editor editor = user.edit();
        
        editor.remove("loginUser");
        editor.commit();
	}  
}
