/*
 * Receives a VIEW intent carrying a link and routes it. If the shared Settings flag says the main
 * screen is still alive, the link's full text is handed to MainActivity as an extra; otherwise the
 * splash screen is started instead. The same routing runs from onCreate and from onNewIntent, and
 * this activity finishes itself after every routing attempt.
 */
package ie.welvitec.welvitec_android;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ie.welvitec.welvitec_android.model.Settings;

import java.util.List;

public class ActivityUrlResolver extends AppCompatActivity {
    private static final String HOST_LOGIN = "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_resolver);

        processUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        processUrl(intent);
    }

    /**
     * Only ACTION_VIEW intents are routed; any other action just finishes the activity without
     * starting anything.
     */
    private void processUrl(Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {

            Uri uri = intent.getData();
            List<String> pathSegments = uri.getPathSegments();

            if (!Settings.getInstance().isMainActivityDestroyed()) {
                //activity running
                sendMessageToMainActivity(intent.getData().toString());
            } else {
                //activity killed
                openSplashActivity();
            }
        }
        // Sits outside the if, so the activity closes after every call, including ignored actions.
        finish();
    }

    private void openSplashActivity() {
        Intent intentSplash = new Intent(this, SplashActivity.class);
        startActivity(intentSplash);
    }

    /**
     * SINGLE_TOP lets an instance of MainActivity already on top of its task get the link through
     * onNewIntent instead of being recreated; the receiver must read the extra under the key
     * "linkWelvitec".
     */
    private void sendMessageToMainActivity(String msg) {
        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("linkWelvitec", msg);
        this.startActivity(intent);
    }

    /**
     * Compares the class's canonical name, ignoring case, with the base activity of each running
     * task and returns true on the first match. Only the root activity of each task is checked, so
     * an activity higher in a task is not found.
     */
    protected Boolean isActivityRunning(Class activityClass)
    {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }
}
