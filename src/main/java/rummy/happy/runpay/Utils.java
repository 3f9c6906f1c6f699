package rummy.happy.runpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.UUID;

public class Utils {

	// Full screen with the navigation bar hidden, as AppActivity does for the game.
	public static void casinoFullSceenMode(Window window)
	{
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	// The int saved under key in the preferences file name; 0 when none was saved.
	public static int loadShareNameUtil(Context context, String name, String key)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveShareNameUtil(Context context, String name, String key, int value)
	{
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		return isNetworkConnected(context);
	}

	// Made once for this install and kept in preferences, so every later call returns the same id.
	public static String getDeviceUUID(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(ConstDefine.GAMEMOBEL_UUIDSHARENAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(ConstDefine.GAMEMOBEL_UUIDEDITNAME, null);
		if(uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(ConstDefine.GAMEMOBEL_UUIDEDITNAME, uuid).apply();
		}
		return uuid;
	}

	// The app's own folder on external storage.
	public static String getSDCardDocPath(Context context)
	{
		return context.getExternalFilesDir(null).getAbsolutePath();
	}
}
