package rummy.happy.runpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.measurement.AppMeasurementService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, as Android does it: the manifest's permissions and content providers at process
 * start, the MAIN/LAUNCHER activity, then each activity that it starts until the game is up. Run
 * alone (README) it prints each activity that it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
		for (ProviderInfo provider : pm.getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers) {
			Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
		}
		// Android creates the measurement service when Firebase binds it; Robolectric hands out only
		// the binder that it is given.
		Intent bind = new Intent("com.google.android.gms.measurement.START").setClass(app, AppMeasurementService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
				Robolectric.buildService(AppMeasurementService.class, bind).create().get().onBind(bind));

		Activity activity = start(pm.getLaunchIntentForPackage(pkg));
		while (!(activity instanceof AppActivity)) {
			final Activity from = activity;
			assertTrue(await(() -> shadowOf(from).peekNextStartedActivity() != null));
			activity = start(shadowOf(from).getNextStartedActivity());
		}
		return activity;
	}

	static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("reached " + activity.getClass().getName());
		return activity;
	}

	// Waits (10 s at most) for other threads, running the main looper meanwhile.
	static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	@Test
	public void firstLaunchReachesGameAndSavesFlag() throws Exception {
		Activity game = launch();
		assertEquals(111, Utils.loadShareNameUtil(game, "downfinish", "isok"));
		// Game start: full screen, sensor landscape, navigation bar hidden, the SDKs and the engine view.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		assertNotNull(AppActivity.mFirebaseAnalytics);
		assertNotNull(((AppActivity) game).callbackManager);
	}

	@Test
	public void savedFlagOpensGameAtOnce() {
		Utils.saveShareNameUtil(RuntimeEnvironment.getApplication(), "downfinish", "isok", 111);
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).create().get();
		Intent intent = shadowOf(flash).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
	}

	@Test
	public void launcherIntoRunningTaskFinishes() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class, launcher);
		shadowOf(controller.get()).setIsTaskRoot(false);
		assertTrue(controller.create().get().isFinishing());
	}
}
