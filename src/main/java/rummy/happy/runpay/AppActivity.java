/*
 * Hosts the Cocos2d-x game and bridges its Lua scripts to Android services. Static *_project
 * methods called from the script side work in one of two ways. Some answer at once from cached
 * fields such as the battery level and advertising id. Others wrap a request in a Message whose
 * what is a ConstDefine code and post it to m_hHandler. The handler runs on the main thread, where
 * it starts intents, uses the clipboard, changes orientation or logs to Firebase, the Facebook
 * logger and Adjust. Results return to Lua on the GL thread, through toLuaFunC with a stored
 * handle or toLuaGlobalFunC by name, and most static methods reach the activity through the
 * instance field set in onCreate.
 */
package rummy.happy.runpay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Keeps m_nBatteryLevel current from battery broadcasts; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
            	// Stores the raw level extra, or -1 when the extra is absent, so the default of
            	// 100 is replaced by the first broadcast.
            	m_nBatteryLevel = intent.getIntExtra("level", -1);
            }
        }
    }

	/**
	 * Carries share data from shareToTarget_project to the GAMEMOBEL_SOCIAL_TARGETSHARE case,
	 * which puts sTargetURL into the shared text.
	 */
	public static class gamemobelParam
	{
		public String sContent = "";
		public String sTargetURL = "";
	}

	/**
	 * Name of the global Lua function that the GAMEMOBEL_NATIVE_TOAST case calls with the toast
	 * text through toLuaGlobalFunC.
	 */
	static final String g_LuaToastFun = "g_NativeToast";
	
	public static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set asynchronously by the callback in getDataUserAdid, so getUserAdid_project returns null
	 * until that callback has run.
	 */
	public static String m_szUserAdid;
	
    public CallbackManager callbackManager;
    private AppEventsLogger logger;
    /**
     * The running activity, read by the static bridge methods and by handler code that calls
     * instance.getSystemService.
     */
    static AppActivity instance;
	private Handler m_hHandler = null;
	/**
	 * Lua function handle for the pending clipboard read; -1 means none and makes toLuaFunC do
	 * nothing. It is reset after each reply because toLuaFunC releases the handle.
	 */
	private int m_nGetCopyDataFunC = -1;
	private String m_szDeviceToken = "";
	/**
	 * Static so getBatteryLevel can read it without the instance; it reads 100 until the first
	 * broadcast arrives.
	 */
	private static int m_nBatteryLevel = 100;
	/**
	 * Lua callback handle for the drag button, set by setDragButtonAndCallBack_project and used at
	 * most once by the GAMEMOBEL_FloatAction_Back case.
	 */
	private int m_nDragButtonFunC = -1;
	/**
	 * Parsed copy of the drag-button JSON; backButtonClick reads its alert fields and returns at
	 * once while it is null.
	 */
	private JSONObject m_alertJson = null;
	private BatteryChangedReceiver m_batteryReceiver = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts fullscreen in sensor landscape; a GAMEMOBEL_SCEEN request can change the
        // orientation later.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
	    hideNavigationBar();
		// The system can bring the bars back after user interaction, so they are hidden again on
		// every visibility change.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				hideNavigationBar();
			}
		});
		logger = AppEventsLogger.newLogger(this);
		callbackManager = CallbackManager.Factory.create();
		// Must be set before initHandler and before any static bridge call, because those
		// dereference instance.
		instance = this;

		initHandler();
		getURLData();
		// The battery broadcast is sticky, so the current level arrives at once.
		m_batteryReceiver = new BatteryChangedReceiver();
		registerReceiver(m_batteryReceiver, getFilter());
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Starts the advertising id read; the value arrives later in the callback.
		getDataUserAdid();
    }

	public void getDataUserAdid()
	{
		Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
            	m_szUserAdid = googleAdId;
            }
        });
	}
	
	public static String getUserAdid_project()
	{
		return m_szUserAdid;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	private IntentFilter getFilter()
	{
       	IntentFilter ret = new IntentFilter();
        ret.addAction(Intent.ACTION_BATTERY_CHANGED);
    	return ret; 	
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the Facebook CallbackManager so that any SDK callbacks registered on
		// it receive them.
		if(callbackManager!=null)
	    	callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(m_batteryReceiver);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // The intent is cleared after it is read, so a later resume without a new intent finds
        // null. onNewIntent runs before onResume and sets the next intent.
        getURLData();
		this.setIntent(null);
		this.getPackageManager();
    }
	
	@Override
 	protected void onPause() {
 		super.onPause();
 	}
	
	 @Override
	 protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so the following onResume passes it to getURLData.
		this.setIntent(intent);
	}
	
	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog closes, can restore the bars, so they are
		// hidden again.
		if( hasFocus )
	    	hideNavigationBar();
	}
	private boolean isNetworkConnected() {
		return Utils.isNetworkConnected(this);
	}

	/**
	 * Posts a request to the main-thread handler; initHandler must have run first, since
	 * m_hHandler starts null.
	 */
	public void sendMessageWithObj(int nwhat,Object severDataInfo)
	{
		Message msg = Message.obtain();
		msg.what = nwhat;
		msg.obj = severDataInfo;
		m_hHandler.sendMessage(msg);
	}
	
	public void sendMessageWith(Message sendMsg)
	{
		m_hHandler.sendMessage(sendMsg);
	}

	/**
	 * Looks at the current intent for an ACTION_VIEW link carrying a data URI and reads its query
	 * string.
	 */
	private void getURLData()
	{
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					uri.getQuery();
				}
			}
		}
	}
	
	// Requests coming from the Lua bridge are handled here on the main thread.
	private void initHandler()
    {
        // Bound to the main looper, so each case runs on the UI thread whatever thread sent the
        // message; replies to Lua are posted on to the GL thread.
        m_hHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {	
            	Bundle bundle;
		    	switch (msg.what ) {
					case ConstDefine.GAMEMOBEL_NATIVE_TOAST:{
						String nativeToastParam = (String)msg.obj;
                    	if(null != nativeToastParam)
                    	{
                    		toLuaGlobalFunC(g_LuaToastFun, nativeToastParam);
                    	}
					}
					break;
					case ConstDefine.GAMEMOBEL_OPEN_BROWSER: {
						String url = (String) msg.obj;
						// An empty URL string opens nothing.
						if (!"".equals(url)) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}
					}
					break;
					case ConstDefine.GAMEMOBEL_SYSTEM_CALL: {
            			String strphone = (String)msg.obj;
                		// A null or blank number ends handleMessage early. The trimmed number is
                		// put into a tel: URI for ACTION_DIAL, which opens the dialer without
                		// placing the call.
                		if(strphone == null || strphone.trim().length() <= 0)
                		{
                			return;
                		}
					Intent itphonecall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ strphone.trim()));
        				startActivity(itphonecall);
					}
					break;
                	case ConstDefine.GAMEMOBEL_SOCIAL_TARGETSHARE: {
                		
						AppActivity.gamemobelParam curShareData = (AppActivity.gamemobelParam) msg.obj;
						Intent intent = new Intent(Intent.ACTION_SEND);
	    				intent.setType("text/plain");
	    				// Limits the send intent to a single app package, with the target URL as
	    				// the shared text.
	    				intent.setPackage("com.whatsapp");
	    				intent.putExtra(Intent.EXTRA_TEXT, curShareData.sTargetURL);
	    				
	    				startActivity(intent);
					}
					break;
                	case ConstDefine.GAMEMOBEL_COPY_CLIPBOARD: {
                		String szMsg = (String)msg.obj;
                		ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                		// The clip is set even for an empty string, but the toast is only queued
                		// for non-empty text, through toLuaToast with a 500 ms delay.
                		cmb.setPrimaryClip(ClipData.newPlainText("txt copy", szMsg));
                		if(!szMsg.equals("")){
                			toLuaToast("Copy successfully!");
                		}
					}
					break;
                	case ConstDefine.GAMEMOBEL_GET_COPYDATA: {
                		// Only the first clip item's text is read; the reply is an empty string
                		// when the clipboard is empty or that item holds no text.
                		ClipboardManager cm = (ClipboardManager)instance.getSystemService(Context.CLIPBOARD_SERVICE);
                		String sClipText = "";
                		if(cm.hasPrimaryClip()) {
                		    ClipData cd = cm.getPrimaryClip();
                		    if (cd != null ) {
                                ClipData.Item item = cd.getItemAt(0);
                                if(item.getText() != null) {
                                    sClipText = item.getText().toString();
                                }
                			}
                		}
                		
                		
                		// Replies to the handle stored by getCopyBoardData_project, then clears it
                		// because toLuaFunC releases the handle after calling it.
                		toLuaFunC(m_nGetCopyDataFunC, sClipText);
                		m_nGetCopyDataFunC = -1;
					}
					break;
                	case ConstDefine.GAMEMOBEL_SCEEN: {
                		
                		// The code arrives as a string: 1 gives landscape, 2 portrait and 3
                		// follows the user's setting, while any other number leaves the
                		// orientation unchanged.
                		int nCode = Integer.parseInt((String)msg.obj);
                		if(nCode == 1)
                		{
                			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						else if(nCode == 2)
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						else if(nCode == 3)
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						}
					}
					break;
                	case ConstDefine.GAMEMOBEL_FloatAction_Back: {
                		String callbackString = (String)msg.obj;
                		// The handle is used once and reset to -1, so later back events reach no
                		// Lua function until a new handle is set.
                		if(null != callbackString)
                		{
							toLuaFunC(m_nDragButtonFunC, callbackString);
							m_nDragButtonFunC = -1;
						}
					}
					break;
                	case ConstDefine.GAMEMOBEL_FloatAction_Show: {
                		String json = (String)msg.obj;
                		// These are defaults for a parse failure. Keys read before the failing one
                		// keep their values: if cloudMove is missing, filepath is set, cloudMove
                		// stays 0 and width stays 50.
                		int cloudMove = 0;
                		int width = 50;
                		String filepath = "";
                		try {
                		    JSONObject object = new JSONObject(json);
                		    filepath = object.getString("filepath");
                            cloudMove = object.getInt("cloudMove");
                             width = object.getInt("width");
                		} catch (JSONException e) {
                		    e.printStackTrace();
                		}

                		// decodeFile returns null for an empty or unreadable path, and the result
                		// is passed to the base class as it is.
                		Bitmap bm =BitmapFactory.decodeFile(filepath);
                		setDrabuttonAndShow(bm, cloudMove, width);
					}
					break;
					case ConstDefine.GAMEMOBEL_onRegistration:
					{
						// The same bundle is logged both to Firebase and to the Facebook logger.
						bundle = new Bundle();
						bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Phone");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
						
						logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
					}
					break;
					case ConstDefine.GAMEMOBEL_onRevenue:
					{
						String obj = (String)msg.obj;
						if(obj != null) {
							// The string from Lua is an integer amount; for example "50" logs a
							// Firebase SCORE of "50" and a Facebook purchase of 50 in INR.
							int nrevenue = Integer.parseInt(obj);

							bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.SCORE, ""+nrevenue);
							bundle.putString("CURRENCY", "INR");
							bundle.putString("quantity", "1");
							bundle.putString("price", "001");
							bundle.putString("order_id", "237489");
							bundle.putString("transaction_id", "758633");

							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

							BigDecimal p = new BigDecimal(nrevenue);
							Currency c = Currency.getInstance("INR");
							logger.logPurchase(p, c, bundle);
						}
					}
					break;
					case ConstDefine.GAMEMOBEL_onGetLevel:
					{
						String obj = (String)msg.obj;
						if(obj != null) {
							// The level is parsed and turned back into text, so "07" is logged as
							// "7".
							int nlevel = Integer.parseInt(obj);
							bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.LEVEL, ""+nlevel);
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
							
							logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
						}
					}
					break;
					case ConstDefine.GAMEMOBEL_onPlayGame:
					{
						String obj = (String)msg.obj;
						if(obj != null) {
							// The game id from Lua is logged under the tutorial-complete event of
							// both services.
							bundle = new Bundle();
							bundle.putString("success","true");
							bundle.putString("game_id", obj);
							bundle.putString("content", "Game Started");
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);

							logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle);
						}
					}
					break;
					case ConstDefine.GAMEMOBEL_ADJUSTID:
					{
						String appToken = (String)msg.obj;
						if(appToken != null) {

							// Adjust is only started once Lua supplies the app token, set to the
							// production environment with verbose logging and sending in the
							// background allowed.
							AdjustConfig config = new AdjustConfig(AppActivity.instance, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION, true);
							config.setLogLevel(LogLevel.VERBOSE);
							config.setSendInBackground(true);
							Adjust.onCreate(config);

						}
					}
						break;
					case ConstDefine.GAMEMOBEL_ADJUSTEVENT:
					{
						String eventToken = (String) msg.obj;
						if (eventToken != null) {
							AdjustEvent adjustEvent = new AdjustEvent(eventToken);
							Adjust.trackEvent(adjustEvent);
						}
					}
						break;
			}
            }
        };	
    }
	
	private void hideNavigationBar() {
		// Layout flags let content extend under the bars, and the hide and fullscreen flags remove
		// the navigation and status bars.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LOW_PROFILE;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// On API 19 and above, sticky immersive mode lets a swipe show the bars briefly, and
			// they then hide again by themselves.
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
	
    public void toLuaFunC(final int funC, final String msg)
	{
	    // A handle of -1 means there is no callback. Each handle is called once and then released,
	    // so every caller resets its stored handle after use.
	    if ( -1 != funC && null != instance) {
	        instance.runOnGLThread(new Runnable() {
	            public void run() {
	                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funC, msg);
	                Cocos2dxLuaJavaBridge.releaseLuaFunction(funC);
	            }
	        });
	    }
	}

    public void toLuaGlobalFunC (final String funName, final String msg) {
    	// Runs on the GL thread with the Lua state; the global function is looked up by name, so
    	// there is no handle to release.
    	instance.runOnGLThread(new Runnable() {
            public void run() {
            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funName, msg);
            }
        });
    }
    
    private void toLuaToast(String szMsg)
    {
    	Message msg = Message.obtain();
        msg.what = ConstDefine.GAMEMOBEL_NATIVE_TOAST;
        msg.obj = szMsg;
        // The 500 ms delay postpones the toast; it is then handled by the GAMEMOBEL_NATIVE_TOAST
        // case.
        m_hHandler.sendMessageDelayed(msg, 500);
    }

	public static native void nativeLogData(String szGatewayName);

	public static String getDeviceUUID_project()
	{
		return Utils.getDeviceUUID(instance);
	}

	public static String getSDCardDocPath_project()
	{
		Log.i("tag",Utils.getSDCardDocPath(instance));
		return Utils.getSDCardDocPath(instance);
	}

	public static int getBatteryLevel()
	{
		return m_nBatteryLevel;
	}

    /**
     * Opens the package installer for an APK at a local path, on the caller's thread; an empty
     * path or a missing file does nothing.
     */
    public static void installClient(String strClientLocalPath)
    {
    	if(!"".equals(strClientLocalPath)) {
    		File file = new File(strClientLocalPath);
        	if (file.exists()) {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        		instance.startActivity(intent);
        	}
    	}        
    }

	/**
	 * Only sContent and sTargetURL are copied into the message; the other parameters are not read
	 * here.
	 */
	public static void shareToTarget_project(final int nTarget, final String sFilePath, final String sContent,final String sTargetURL,final String sImgH5path, final String name, final int shareFun)
	{
		AppActivity.gamemobelParam curShareData = new AppActivity.gamemobelParam();
		curShareData.sContent = sContent;
		curShareData.sTargetURL = sTargetURL;
		
		instance.sendMessageWithObj(ConstDefine.GAMEMOBEL_SOCIAL_TARGETSHARE, curShareData);
	}

    public static boolean saveImgToSystemGallery_project(final String imgPath, final String sImgH5path)
    {
    	// Returns false only when insertImage throws FileNotFoundException. sImgH5path becomes the
    	// image title, and the broadcast asks the media scanner to index the file.
    	boolean bTag = true;
		try {
			MediaStore.Images.Media.insertImage(instance.getContentResolver(), imgPath, sImgH5path, null);
			instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgPath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bTag = false;
		}
		return bTag;
    }

    public static void openBrowser_project(String url)
    {
    	Message msg = Message.obtain();
  		msg.what = ConstDefine.GAMEMOBEL_OPEN_BROWSER;
  		msg.obj = url;
  		instance.sendMessageWith(msg);
    }

    public static boolean copyToClipboard_project(String szMsg)
    {
    	Message msg = Message.obtain();
  		msg.what = ConstDefine.GAMEMOBEL_COPY_CLIPBOARD;
  		msg.obj = szMsg;
  		instance.sendMessageWith(msg);
        // Returns true as soon as the request is queued; the copy itself happens later on the main
        // thread.
        return true;
    }

    public static boolean isNetworkAvailable_project()
    {
    	return Utils.isNetworkAvailable(instance);
    }

    public static void goToSetting_project()
    {
    	Intent intent = new Intent(Settings.ACTION_SETTINGS);
    	instance.startActivity(intent);
    }

    public static void getCopyBoardData_project(int nFun)
    {
    	// The handle is stored before posting so the handler finds it; a second call before the
    	// reply replaces the first handle.
    	instance.m_nGetCopyDataFunC = nFun;
    	Message msg = Message.obtain();
    	msg.what = ConstDefine.GAMEMOBEL_GET_COPYDATA;
    	instance.sendMessageWith(msg);
    }

    public static String getClientPackageName_project()
    {
    	try {
			return instance.getPackageName();
		} catch (Exception e) {
			return "";
		}
    }

    public static String getDeviceToken_project()
    {
    	return instance.m_szDeviceToken;
    }

    public static void systemCall_project(String strphone)
    {
    	Message msg = Message.obtain();
    	msg.what = ConstDefine.GAMEMOBEL_SYSTEM_CALL;
    	msg.obj = strphone;
    	instance.sendMessageWith(msg);
    }
    
    public static void setScreenOrientation_project(String data)
    {
    	Message msg = Message.obtain();
    	msg.what = ConstDefine.GAMEMOBEL_SCEEN;
    	msg.obj = data;
    	instance.sendMessageWith(msg);
    }

	/**
	 * One JSON string drives both the drag button, through the handler, and the back-key alert,
	 * through m_alertJson. If parsing fails here, m_alertJson keeps its previous value.
	 */
	public static void setDragButtonAndCallBack_project(String data, int nFun)
	{
		instance.m_nDragButtonFunC = nFun;
		Message msg = Message.obtain();
    	msg.what = ConstDefine.GAMEMOBEL_FloatAction_Show;
    	msg.obj = data;
    	instance.sendMessageWith(msg);
		try {
			instance.m_alertJson = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void backButtonClick(){
    	 // With isShowAlert 1 a confirm dialog is shown, and confirming sends "back" to the
    	 // drag-button callback and hides the button; cancelling does nothing. Any other value
    	 // does the confirm action at once.
    	 if(null == instance.m_alertJson){
    	     return;
    	 }
    	 int isShowAlert = 0;
    	 String titleString = "";
    	 String contentString = "";
    	 String sureString = "";
    	 String cancleString = "";
    	 // Reading stops at the first missing key, so later strings stay empty; a missing
    	 // isShowAlert leaves it at 0 and skips the dialog.
    	 try {
			 isShowAlert = instance.m_alertJson.getInt("isShowAlert");
			 titleString = instance.m_alertJson.getString("titleString");
			 contentString = instance.m_alertJson.getString("contentString");
			 sureString = instance.m_alertJson.getString("sureString");
			 cancleString = instance.m_alertJson.getString("cancleString");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(isShowAlert == 1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titleString);
			builder.setMessage(contentString);
			builder.setPositiveButton(sureString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.what = ConstDefine.GAMEMOBEL_FloatAction_Back;
					msg.obj = "back";
					instance.sendMessageWith(msg);
					instance.disShowDragbutton();
				}
			});
			builder.setNegativeButton(cancleString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}else{
			Message msg = Message.obtain();
			msg.what = ConstDefine.GAMEMOBEL_FloatAction_Back;
			msg.obj = "back";
			instance.sendMessageWith(msg);
			instance.disShowDragbutton();
		}
    }

    /**
     * Empty, so the back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {

    }

	@Override
	public void disShowDragbutton() {
		super.disShowDragbutton();
	}

	@Override
	public void setDrabuttonAndShow(Bitmap bm, int cloudMove, int width) {
		super.setDrabuttonAndShow(bm, cloudMove, width);
	}

	public static void onRegistration_project()
	{
		// Each of these posts its ConstDefine code, and the string is parsed or checked for null
		// later on the main thread.
		Message msg = Message.obtain();
		msg.what = ConstDefine.GAMEMOBEL_onRegistration;
		instance.sendMessageWith(msg);
	}

	public static void onRevenue_project(String nPrice)
	{
		Message msg = Message.obtain();
		msg.what = ConstDefine.GAMEMOBEL_onRevenue;
		msg.obj = nPrice;
		instance.sendMessageWith(msg);
	}

	public static void onGetLevel_project(String data)
	{
		Message msg = Message.obtain();
		msg.what = ConstDefine.GAMEMOBEL_onGetLevel;
		msg.obj = data;
		instance.sendMessageWith(msg);
	}

	public static void onPlayGame_project(String kindid)
	{
		Message msg = Message.obtain();
		msg.what = ConstDefine.GAMEMOBEL_onPlayGame;
		msg.obj = kindid;
		instance.sendMessageWith(msg);
	}

    public static void adjustID_project(String appToken)
    {
		Message msg = Message.obtain();
		msg.what = ConstDefine.GAMEMOBEL_ADJUSTID;
		msg.obj = appToken;
		instance.sendMessageWith(msg);
    }

    public static void adjustEvent_project(String eventToken)
    {
		Message msg = Message.obtain();
		msg.what = ConstDefine.GAMEMOBEL_ADJUSTEVENT;
		msg.obj = eventToken;
		instance.sendMessageWith(msg);
    }
}
