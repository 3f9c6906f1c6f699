/*
 * Launch screen that opens AppActivity in a fresh task. On first run it makes a short network
 * request on a background thread and tries to format the response's Date header. It then saves a
 * flag and opens AppActivity, and later launches find that flag and open AppActivity directly.
 */
package rummy.happy.runpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FlashActivity extends AppCompatActivity {
    private String netDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher starts this activity again inside a running task, finishing it leaves
        // the existing task in front instead of restarting the game.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    if (!isTaskRoot()) {
                        finish();
                        return;
                    }
                }
            }
        }

	    setContentView(R.layout.layout);
        Utils.casinoFullSceenMode(getWindow());
        // The stored value equals GAMEMOBEL_FILE_DOWNLOAD_FLAGS only after gotoLabbyGame has run
        // once.
        if(ConstDefine.GAMEMOBEL_FILE_DOWNLOAD_FLAGS == Utils.loadShareNameUtil(FlashActivity.this,
                ConstDefine.GAMEMOBEL_DOWNSHARENAME, ConstDefine.GAMEMOBEL_DOWNEDITNAME))
        {
            Intent l_it = new Intent(FlashActivity.this, AppActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen from the stack, so the back key cannot
            // return to it.
            l_it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(l_it);
        }
        else
        {
            new Thread(new Runnable() {
                public void run() {
                    getTrucogoNet();
                }
            }).start();
        }
    }
    
    public void getTrucogoNet() {
        try {
            URL url = new URL("https://www.facebook.com/");
            URLConnection uc = url.openConnection();
            // A 2.5 s limit each for connect and read keeps the wait short, and any exception
            // still leads to gotoLabbyGame.
            uc.setConnectTimeout(2500);
            uc.setReadTimeout(2500);
            uc.connect();
            // getDate returns 0 when the response has no Date header. netDate then stays null.
            long ld = uc.getDate();
            if(ld != 0)
            {
                // The date pattern comes from a string resource.
                SimpleDateFormat formatter = new SimpleDateFormat(getResources().getString(R.string.dateskyType));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ld);
                netDate = formatter.format(calendar.getTime());
            }
            gotoLabbyGame();
        } catch (Exception e) {
            e.printStackTrace();
            gotoLabbyGame();
        }
    }
    
    /**
     * Called on the worker thread: on the main thread, saves the flag that onCreate reads and opens
     * AppActivity as the saved-flag branch does.
     */
    public void gotoLabbyGame()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.saveShareNameUtil(FlashActivity.this, ConstDefine.GAMEMOBEL_DOWNSHARENAME,
                        ConstDefine.GAMEMOBEL_DOWNEDITNAME, ConstDefine.GAMEMOBEL_FILE_DOWNLOAD_FLAGS);
                Intent l_it = new Intent(FlashActivity.this, AppActivity.class);
                l_it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(l_it);
            }
        });
    }
}
