/*
 * Bridges a Unity game to the Downjoy SDK. Unity calls the public Downjoy* methods, which store
 * their arguments in fields and run the SDK calls on the UI thread through runOnUiThread. Each SDK
 * callback reports back through sendU3DMessage, which turns a map into a key=value string and
 * passes it to UnityPlayer.UnitySendMessage on the ResourceMgrHost object. The name of that call
 * is a result such as LOGINSUCCESS or PAYERROR. DownjoyInit must come first, because it creates
 * the downjoy instance the other calls use, and the lifecycle methods pass pause and resume to the
 * SDK and log out and destroy it on shutdown.
 */
package com.cynovan.fod.downjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * These four names are the parameter keys of the login result string sent to Unity.
	 */
	private static final String TOKEN = "token";
	private static final String NICKNAME = "nickname";
	private static final String USERNAME = "username";
	private static final String UID = "uid";
	/**
	 * Each of these names is passed as the method name to UnitySendMessage, so it is invoked by
	 * that name on ResourceMgrHost.
	 */
	private static final String LOGINSUCCESS = "LOGINSUCCESS";
	private static final String LOGINERROR = "LOGINERROR";
	private static final String LOGOUTSUCCESS = "LOGOUTSUCCESS";
	private static final String LOGOUTERROR = "LOGOUTERROR";
	private static final String TAG = "Downjoy";
	private static final String PAYSUCCESS = "PAYSUCCESS";
	private static final String PAYERROR = "PAYERROR";

	/**
	 * DownjoyInit overwrites these four account settings before the SDK instance is created.
	 */
	private String mMerchantId = "YOUR_MERCHANT_ID";
	private String mAppId = "YOUR_APP_ID";
	// server sequence number
	private String mServerSeqNum = "1";
	private String mAppKey = "YOUR_APP_KEY";
    public Context context;
    /**
     * The SDK instance stays null until the DownjoyInit runnable runs and is null again after
     * onDestroy; the lifecycle methods check for null, the Downjoy* methods do not.
     */
    private Downjoy downjoy;
    private String mProductName;
    private String mExtInfo;
	/**
	 * mMoney, mProductName and mExtInfo carry the DownjoyPay arguments over to its UI-thread
	 * runnable.
	 */
	private float mMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context = this;
            
    }
    
    /**
     * The method builds the string from the map and sends it to Unity; a null map sends an empty
     * string. For example, {uid=7, token=ab} gives "uid=7&token=ab" or "token=ab&uid=7", since
     * Hashtable does not fix key order, and values are inserted as they are.
     */
    private void sendU3DMessage(String messageName, Dictionary<String, String> param)
	{
		Log.v(TAG, "SendU3DMessage");
		String paramString = "";
        if(param != null)
        {
    		Enumeration<String> it = param.keys();
    		while(it.hasMoreElements()){			
    			String key = it.nextElement();		
    			String value = param.get(key);
    			// A separator goes before every pair except the first.
    			if(paramString.length() != 0)
    				paramString += "&";
    			paramString += key + "=" + value;
    		}        	
        }
		
		Log.v(TAG, "UnityPlayer.UnitySendMessage messageName " + messageName + " paramString" + paramString);
		UnityPlayer.UnitySendMessage("ResourceMgrHost", messageName, paramString);
	}
    
    /* init downjoy */
    public void DownjoyInit(String merchantId, String appId, String serverSeqNum, String appKey){
		Log.v(TAG, "DownInit merchantId " + merchantId + "appId " + appId + "serverSeqNum " + serverSeqNum);
    	mMerchantId = merchantId;
    	mAppId = appId;
    	mServerSeqNum = serverSeqNum;
    	mAppKey = appKey;
    	// The instance is created on the UI thread, so a Downjoy* call handled before this
    	// runnable runs finds downjoy null.
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	downjoy = Downjoy.getInstance(context, mMerchantId, mAppId, mServerSeqNum, mAppKey);
		    	downjoy.showDownjoyIconAfterLogined(true);
			}
		});
    	
    }
    /* call downjoy login */
    public void DownjoyLogin(){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	downjoy.openLoginDialog(context, new CallbackListener() {
		    		
		    		@Override
		    		public void onLoginSuccess(Bundle accountInfo) {
						String uid = accountInfo.getString("dj_mid", "");
						String username = accountInfo.getString("dj_username", "");
						String nickname = accountInfo.getString("dj_nickname", "");
						String token = accountInfo.getString("dj_token", "");
						// Hashtable takes no null value, so a missing account field is sent empty.
						Dictionary<String, String> accInfo = new Hashtable<String, String>();
						accInfo.put(UID, uid);
						accInfo.put(USERNAME, username);
						accInfo.put(NICKNAME, nickname);
						accInfo.put(TOKEN, token);
		    			sendU3DMessage(LOGINSUCCESS,accInfo);
		    		}
		    		@Override
		    		public void onLoginError(DownjoyError error) {
		    			// The code and message are only logged, and Unity receives LOGINERROR with
		    			// an empty parameter string.
		    			int errorCode = error.getMErrorCode();
		    			String errorMsg = error.getMErrorMessage();
		    			Log.e(TAG, "onLoginError:" + errorCode + "|" + errorMsg);
		    			sendU3DMessage(LOGINERROR,null);
		    		}
		    		@Override
		    		public void onError(Error error) {
		    			String errorMessage = error.getMessage();
		    			Log.e(TAG, "onError:" + errorMessage);
		    			sendU3DMessage(LOGINERROR,null);
		    		}
		    	});
			}
		});
    }
    /*logout downjoy*/
    public void DownjoyLogout(){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downjoy.logout(context, new CallbackListener() {
					@Override
					public void onLogoutSuccess() {
						Log.d(TAG, "logout ok");
						sendU3DMessage(LOGOUTSUCCESS,null);
					}

					@Override
					public void onLogoutError(DownjoyError error) {
		    			int errorCode = error.getMErrorCode();
		    			String errorMsg = error.getMErrorMessage();
		    			Log.e(TAG, "onLogoutError:" + errorCode + "|" + errorMsg);
		    			sendU3DMessage(LOGOUTERROR,null);
					}

					// Unlike the other logout callbacks, a general error is only logged and
					// nothing is sent to Unity.
					@Override
					public void onError(Error error) {
						Log.e(TAG, "onError:" + error.getMessage());
					}
				});
			}
		});
    	
    }

	@Override
	protected void onDestroy() {
		// The session is logged out before the instance is destroyed, and its callbacks can still
		// send results to Unity.
		super.onDestroy();
		if (downjoy != null) {
		downjoy.logout(this, new CallbackListener() {
			@Override
			public void onLogoutSuccess() {
				Log.d(TAG, "logout ok");
				 sendU3DMessage(LOGOUTSUCCESS, null);
			}

			@Override
			public void onLogoutError(DownjoyError error) {
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
				Log.e(TAG, "onLogoutError:" + errorCode + "|" + errorMsg);
				 sendU3DMessage(LOGOUTERROR, null);
			}

			@Override
			public void onError(Error error) {
				Log.e(TAG, "onError:" + error.getMessage());
			}
		});
		}
		// 销毁downjoy实例，一般在Activity destroy的时候调用
		if (downjoy != null) {
			downjoy.destroy();
			// Clearing the field makes the null checks in onPause and onResume skip the SDK from
			// here on.
			downjoy = null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (downjoy != null) {
			downjoy.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (downjoy != null) {
			downjoy.resume(this);
		}
	}

	/**
	 * USER away from game
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirmation dialog; only the positive button finishes the
		// activity, and the negative button just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog exitDialog = new AlertDialog.Builder(this).create();
			exitDialog.setTitle("提醒");
			exitDialog.setMessage("确定要退出游戏？");
			exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			exitDialog.show();

		}
		// The key event is still passed to the superclass after the dialog is shown.
		return super.onKeyDown(keyCode, event);
	}
	
	/*pay */
	public void DownjoyPay(float money,String productName,String extInfo){
		Log.v(TAG, "Downjoy money " + money + " productName " + productName + " extInfo "+ extInfo);
		// The arguments are stored in fields so the runnable reads them once it runs on the UI
		// thread.
		mMoney = money;
		mProductName = productName;
		mExtInfo = extInfo;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When no user is logged in, only a log line is written and Unity receives no
				// payment message.
				if (!Util.isLogined(context)) {
					Log.d(TAG, "您还没有登录...");
				} else {
					Log.v(TAG, "Open Downjoy Pay Dialog");
					downjoy.openPaymentDialog(context, mMoney, mProductName, mExtInfo,
							new CallbackListener() {

								@Override
								public void onPaymentSuccess(String orderNo) {
									Log.d(TAG, "payment success! \n orderNo:"
											+ orderNo);
									// The order number is logged but not passed to Unity.
									sendU3DMessage(PAYSUCCESS,null);
								}

								@Override
								public void onPaymentError(DownjoyError error,
										String orderNo) {
									int errorCode = error.getMErrorCode();
									String errorMsg = error.getMErrorMessage();
									Log.e(TAG, "onPaymentError:" + errorCode
											+ "|" + errorMsg + "\n orderNo:"
											+ orderNo);
									sendU3DMessage(PAYERROR,null);
								}

								// A general error is only logged, so Unity receives neither
								// PAYSUCCESS nor PAYERROR.
								@Override
								public void onError(Error error) {
									Log.e(TAG, "onError:" + error.getMessage());
								}
							});
				}
			}
		});
	}
}
