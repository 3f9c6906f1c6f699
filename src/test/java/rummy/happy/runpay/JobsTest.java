/*
 * Calls each static job that Lua scripts use on AppActivity and checks its visible effect through
 * Robolectric's shadows: started intents, the clipboard, the content resolver, views, dialogs and
 * log lines. Every test begins with a game launched by LaunchTest.launch and an emptied ShadowLog.
 * Lua callbacks are read back from the lines Cocos2dxLuaJavaBridge logs under its tag, shaped
 * "function id: value", "global name: value" and "release id". Work posted to the main looper runs
 * only when a test idles it, so most checks idle first, while SDK work on other threads is polled
 * with LaunchTest.await.
 */
package rummy.happy.runpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

/** The jobs that the Lua scripts call on AppActivity, as the engine's bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private AppActivity game;

	@Before
	public void startGame() throws Exception {
		// Follows the launcher through every activity it starts, after granting the manifest's
		// permissions and setting up its providers, so game is the AppActivity a real start would
		// reach.
		game = (AppActivity) LaunchTest.launch();
		// Clearing after the launch drops start-up log lines, so lua() and logged() see only what
		// the test itself triggers.
		ShadowLog.clear();
	}

	private static void idle() {
		// Runs the tasks already due on the main looper; delayed tasks stay queued until the clock
		// is moved with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// What Lua received, as the engine stand-in logs it.
	private static List<String> lua() {
		return log(Cocos2dxLuaJavaBridge.TAG);
	}

	private static List<String> log(String tag) {
		// Messages only, in the order they were logged; lines under other tags are left out.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	// Whether one line that tag logged holds every part.
	private static boolean logged(String tag, String... parts) {
		// The parts need not be adjacent or in order but must share one line: for example
		// "name=purchase" and "score=250" match only a single FA line that holds both.
		return log(tag).stream().anyMatch(msg -> Arrays.stream(parts).allMatch(msg::contains));
	}

	private static String read(File file) {
		try {
			// ISO-8859-1 maps each byte to one char, so any binary file decodes without error and
			// ASCII tokens can still be found with contains.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			// A file that is not there yet reads as empty, so await keeps polling instead of the
			// test failing.
			return "";
		}
	}

	private Intent started() {
		// Idles first so that an activity started from a task posted to the main looper is also
		// seen.
		idle();
		// Takes the intent off the queue, so the next call returns the following one, or null when
		// none was started.
		return shadowOf(game).getNextStartedActivity();
	}

	private File file(String name) throws Exception {
		File file = new File(game.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 4x4 PNG, so code that decodes the file as an image gets valid data.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void deviceFacts() {
		String uuid = AppActivity.getDeviceUUID_project();
		// 36 is the length of a UUID's standard text form: 32 hex digits and four hyphens.
		assertEquals(36, uuid.length());
		// A second activity must read the same id back from preferences rather than make a new
		// one.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(uuid, AppActivity.getDeviceUUID_project());
		assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), AppActivity.getSDCardDocPath_project());
		assertEquals("rummy.happy.runpay", AppActivity.getClientPackageName_project());
		assertEquals("", AppActivity.getDeviceToken_project());
	}

	@Test
	public void networkAvailableFollowsActiveNetwork() {
		assertTrue(AppActivity.isNetworkAvailable_project());
		// The default shadow has a connected active network; removing it must turn the result
		// false.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(AppActivity.isNetworkAvailable_project());
	}

	@Test
	public void batteryLevelFollowsBroadcast() {
		// The idle delivers the broadcast before the getter is read, so 42 comes from the
		// receiver.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		idle();
		assertEquals(42, AppActivity.getBatteryLevel());
	}

	@Test
	public void copyToClipboardThenToast() {
		ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
		AppActivity.copyToClipboard_project("");
		// Moves the clock a whole second: an empty string still reaches the clipboard but sends no
		// toast to Lua.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(List.of(), lua());

		AppActivity.copyToClipboard_project("CODE42");
		idle();
		assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(List.of(), lua());
		// The toast is delayed: right after the idle Lua has nothing, and only 500 ms later does
		// g_NativeToast get the message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of("global g_NativeToast: Copy successfully!"), lua());
	}

	@Test
	public void clipboardTextGoesToLuaHandleOnce() {
		game.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", "hello"));
		AppActivity.getCopyBoardData_project(7);
		idle();
		// The handle gets the clipboard text and is then released, so Lua receives exactly one
		// call.
		assertEquals(List.of("function 7: hello", "release 7"), lua());
	}

	// An empty value starts nothing; the value opens action on data.
	private void assertOpensButNotEmpty(Consumer<String> call, String value, String action, String data) {
		call.accept("");
		assertNull(started());
		call.accept(value);
		Intent intent = started();
		assertEquals(action, intent.getAction());
		// getDataString returns the URI as text, so for a dial the bare number comes back with the
		// tel: scheme added.
		assertEquals(data, intent.getDataString());
	}

	@Test
	public void browserOpensUrlButNotEmpty() {
		assertOpensButNotEmpty(AppActivity::openBrowser_project, "https://example.com/news", Intent.ACTION_VIEW, "https://example.com/news");
	}

	@Test
	public void dialOpensNumberButNotEmpty() {
		assertOpensButNotEmpty(AppActivity::systemCall_project, "12345", Intent.ACTION_DIAL, "tel:12345");
	}

	@Test
	public void shareSendsTargetUrlToWhatsApp() {
		// With first argument 1 the share goes to the com.whatsapp package, and EXTRA_TEXT carries
		// the URL rather than "Play with me".
		AppActivity.shareToTarget_project(1, "", "Play with me", "https://example.com/invite", "", "", 3);
		Intent intent = started();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.whatsapp", intent.getPackage());
		assertEquals("https://example.com/invite", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	// MediaStore decodes the image: that needs Robolectric's native graphics.
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void saveImageToGallery() throws Exception {
		// A missing file must return false and insert nothing, so the single insert counted below
		// comes from win.png.
		assertFalse(AppActivity.saveImgToSystemGallery_project(new File(game.getCacheDir(), "none.png").getPath(), "none"));
		String path = file("win.png").getPath();
		assertTrue(AppActivity.saveImgToSystemGallery_project(path, "win"));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(game.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + path, scan.getDataString());
	}

	@Test
	public void installClientOpensInstallerForExistingApk() throws Exception {
		AppActivity.installClient("");
		// Neither an empty path nor a path to no file may start the installer.
		AppActivity.installClient(new File(game.getCacheDir(), "missing.apk").getPath());
		assertNull(started());
		File apk = file("update.apk");
		AppActivity.installClient(apk.getPath());
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getPath(), intent.getData().getPath());
	}

	@Test
	public void goToSettingOpensSettings() {
		AppActivity.goToSetting_project();
		assertEquals(Settings.ACTION_SETTINGS, started().getAction());
	}

	@Test
	public void screenOrientationCodes() {
		// Codes are strings: "1" is landscape, "2" portrait, "3" the user's choice; each check
		// idles first in case the change is posted.
		AppActivity.setScreenOrientation_project("2");
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		AppActivity.setScreenOrientation_project("1");
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		AppActivity.setScreenOrientation_project("3");
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, game.getRequestedOrientation());
	}

	private View showDragButton(int isShowAlert) throws Exception {
		// The JSON carries the image path, which must name a real file, the square width of 60,
		// whether a click asks first, and the dialog's texts; 9 is the Lua handle for the click.
		AppActivity.setDragButtonAndCallBack_project("{\"filepath\":\"" + file("back.png").getPath()
				+ "\",\"cloudMove\":1,\"width\":60,\"isShowAlert\":" + isShowAlert + ",\"titleString\":\"Leave\","
				+ "\"contentString\":\"Back to the lobby?\",\"sureString\":\"Yes\",\"cancleString\":\"No\"}", 9);
		idle();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The content view's first child is the engine's FrameLayout, and that layout's first
		// child is the floating button.
		View button = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(60, button.getLayoutParams().width);
		return button;
	}

	@Test
	public void dragButtonSendsBackAtOnce() throws Exception {
		View button = showDragButton(0);
		button.performClick();
		idle();
		// With no alert, one click sends "back" to handle 9, releases it and hides the button.
		assertEquals(List.of("function 9: back", "release 9"), lua());
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void dragButtonAsksFirstWhenAlertIsOn() throws Exception {
		View button = showDragButton(1);
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Back to the lobby?", shadowOf(dialog).getMessage().toString());
		// Cancelling sends nothing to Lua and leaves the button shown, so it can be clicked again
		// below.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(List.of(), lua());
		assertEquals(View.VISIBLE, button.getVisibility());

		// A quick double tap opens two dialogs; confirming both calls the released handle once only.
		button.performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		button.performClick();
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("function 9: back", "release 9"), lua());
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void analyticsEventsReachFirebaseAndFacebook() throws Exception {
		// FA lines are captured only when loggable at verbose, and the Facebook SDK logs created
		// events only with debug and APP_EVENTS logging both on.
		ShadowLog.setLoggable("FA", Log.VERBOSE);
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		AppActivity.onRegistration_project();
		AppActivity.onRevenue_project("250");
		AppActivity.onGetLevel_project("7");
		AppActivity.onPlayGame_project("501");
		// The SDKs log off the main thread, so the test waits for the last event sent and then
		// checks the rest without waiting.
		assertTrue(LaunchTest.await(() -> logged("FA", "name=tutorial_complete", "game_id=501")));
		assertTrue(logged("FA", "name=sign_up", "item_name=Phone"));
		// Revenue "250" appears as score with currency INR in Firebase and as a summed value of
		// 250 in Facebook.
		assertTrue(logged("FA", "name=purchase", "score=250", "CURRENCY=INR"));
		assertTrue(logged("FA", "name=level_up", "level=7"));
		String facebook = "FacebookSDK.AppEvents";
		assertTrue(logged(facebook, "Created app event", "fb_mobile_complete_registration", "\"item_name\":\"Phone\""));
		assertTrue(logged(facebook, "Created app event", "fb_mobile_purchase", "\"fb_currency\":\"INR\"", "\"_valueToSum\":250"));
		assertTrue(logged(facebook, "Created app event", "fb_mobile_level_achieved", "\"level\":\"7\""));
		assertTrue(logged(facebook, "Created app event", "fb_mobile_tutorial_completion", "\"game_id\":\"501\""));
	}

	@Test
	public void adjustStartsWithTokenAndTracksEvent() throws Exception {
		// Starting with the app token and tracking the event token both add packages to Adjust's
		// queue, which the test reads instead of the network.
		AppActivity.adjustID_project("abcdefghijkl");
		AppActivity.adjustEvent_project("abc123");
		// Adjust keeps what it has still to send in this file: the session, with the app token, and
		// the event.
		File queue = new File(game.getFilesDir(), "AdjustIoPackageQueue");
		// Waits for the event token to reach the file, then finds the app token in the same file.
		assertTrue(LaunchTest.await(() -> read(queue).contains("abc123")));
		assertTrue(read(queue).contains("abcdefghijkl"));
	}
}
