package com.app.greenapp.nightselfiecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.splashExit.activities.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test of the suite (surefire leaves it out): starts the
 * promoted-apps server stand-in, launches the manifest's launcher activity in Robolectric the way
 * a launcher does, lets the splash timers run while following each screen the app starts, and
 * prints the activity on screen with the texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stopped in the finally block, so a failed launch does not leave it running.
        PromoServer.start(context);
        try {
            // The system keeps the connectivity state as a sticky broadcast that a receiver gets on
            // registering.
            context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = launch(intent);
            // Stops after ten rounds in a row in which no new screen starts; each started screen
            // restarts the count.
            for (int quiet = 0; quiet < 10; quiet++) {
                // Real time lets background threads finish their fetches. The idle then moves the
                // main looper's clock 500 ms, so posted results and timers run.
                Thread.sleep(200);
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Intents without a component, such as implicit ones, are not followed.
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                    quiet = 0;
                }
            }
            System.out.println("On screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
        } finally {
            PromoServer.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Images are printed by their resource entry name; images without an id are skipped.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
