/*
 * Tests of the launch chain (first splash, second splash, home, exit) and of the app-link loader
 * against the local promo server, which is started before each test, reused, and stopped after the
 * class. The screens load their lists when a connectivity broadcast arrives, so tests send it and
 * then wait on adapter counts and the shared AppUtils fields. offline() removes the active network
 * so that screens must use the saved answer or show nothing. Results between screens are handed
 * back by hand with receiveResult, since Robolectric does not chain started activities.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.GalleryActivity;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import loader.AppLinkLoader;
import model.AppLink;
import utils.AppUtils;

import static com.app.greenapp.nightselfiecamera.splashExit.activities.PromoServer.await;
import static com.app.greenapp.nightselfiecamera.splashExit.activities.PromoServer.connectivityChanged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, home and exit screens, from the launcher, against the promoted-apps server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * This is the store's web prefix that the expected view-intent URLs start with.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PromoServer.start(app);
    }

    @AfterClass
    public static void tearDown() {
        PromoServer.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Returns the activity the click started, or null if it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Gives 0 while no adapter is set, so waits can poll before the list is filled.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A listener that keeps what it was called back with. */
    static class Listener extends ContextWrapper implements AppLinkLoader.LoadListener {
        boolean called, isExitApps;
        ArrayList<AppLink> appLinks;

        Listener(Context base) {
            super(base);
        }

        @Override
        public void onAppLinksLoaded(ArrayList<AppLink> appLinks, boolean isExitApps) {
            called = true;
            this.appLinks = appLinks;
            this.isExitApps = isExitApps;
        }
    }

    /**
     * Fetches "/app_link/<list>/" from the server and waits until the callback has run.
     */
    private Listener fetch(String list) throws Exception {
        Listener listener = new Listener(app);
        new AppLinkLoader().fetchAppLinks(listener, "/app_link/" + list + "/", true);
        await(() -> listener.called);
        return listener;
    }

    @Test
    public void aFailedFetchGivesANullListAndKeepsTheSavedAnswer() throws Exception {
        // Fetching the exit list first stores an answer under "exit_json" to compare against.
        fetch("green_app_lab_exit");
        String saved = AppUtils.getSavedString(app, "exit_json");
        Listener failed = fetch("no_such_list");
        assertTrue(failed.isExitApps);
        assertNull(failed.appLinks);
        assertEquals(saved, AppUtils.getSavedString(app, "exit_json"));
    }

    @Test
    public void firstSplashHandsOnToSecondAfterThreeSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstSplashScreen.class.getName(), launch.getComponent().getClassName());
        long start = SystemClock.uptimeMillis();
        FirstSplashScreen first = Robolectric.buildActivity(FirstSplashScreen.class, launch).create().start().resume().get();
        // Tasks are run one at a time, up to 1000, until a screen is started; running a delayed
        // task moves the clock to its due time, so the elapsed uptime shows the delay.
        for (int i = 0; i < 1000 && shadowOf(first).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(SecondSplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void secondSplashReportsTheFirstRunOnceAndAsksForPermissions() throws Exception {
        int before = PromoServer.reports().size();
        SecondSplashActivity second = open(SecondSplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(second).getLastRequestedPermission();
        // The permissions are requested with code 111.
        assertEquals(111, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION)));
        await(() -> PromoServer.reports().size() == before + 1);
        String report = PromoServer.reports().get(before);
        assertTrue(report, report.contains("\"" + app.getString(R.string.app_name) + "\"") && report.contains(app.getPackageName()));

        // The screen is opened a second time and given a second to report; the count must stay one
        // higher than before, so the first run is reported once only.
        open(SecondSplashActivity.class);
        Thread.sleep(1000);
        assertEquals(before + 1, PromoServer.reports().size());
    }

    @Test
    public void secondSplashShowsThePromotedAppsAndItsButtonsWork() throws Exception {
        SecondSplashActivity second = open(SecondSplashActivity.class);
        RecyclerView list = second.findViewById(R.id.rvApplist);
        connectivityChanged(app);
        // The list shows three rows while AppUtils.appLinks holds two entries.
        await(() -> count(list) == 3 && AppUtils.appLinks.size() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the server's icons are loaded into the rows
        await(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_app_icon)).getDrawable() != null);

        assertOpens(STORE + "developer?id=Example+Makers", click(second, R.id.showmoreapp));
        assertOpens("market://details?id=" + app.getPackageName(), click(second, R.id.rateasapp));
        second.findViewById(R.id.getstarted).performClick();
        // "Get started" opens the home screen for a result, with code 1020.
        ShadowActivity.IntentForResult home = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(ThirdSplashActivity.class.getName(), home.intent.getComponent().getClassName());
        assertEquals(1020, home.requestCode);
    }

    @Test
    public void secondSplashFallsBackToTheSavedAnswerOffline() throws Exception {
        SecondSplashActivity online = open(SecondSplashActivity.class);
        connectivityChanged(app);
        await(() -> count((RecyclerView) online.findViewById(R.id.rvApplist)) == 3);
        // The first, online opening saves the answer; going offline and clearing acLink make the
        // next screen depend on that saved answer.
        online.finish();
        offline();
        AppUtils.acLink = null;

        SecondSplashActivity second = open(SecondSplashActivity.class);
        connectivityChanged(app);
        // No wait is needed here: the saved answer fills the list and the more-apps link during
        // the broadcast.
        assertEquals(3, count((RecyclerView) second.findViewById(R.id.rvApplist)));
        assertEquals(STORE + "developer?id=Example+Makers", AppUtils.acLink);
    }

    @Test
    public void homeMenuOpensItsTargetsAndThePromotedApps() throws Exception {
        ThirdSplashActivity home = open(ThirdSplashActivity.class);
        // Two seconds of idle are enough for the progress layout to be hidden.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.ll_Ad_Progress).getVisibility());
        RecyclerView list = home.findViewById(R.id.rv_splash_apps);
        connectivityChanged(app);
        await(() -> count(list) == 3 && AppUtils.appLinks.size() == 2 && AppUtils.privacyLink != null);

        assertEquals(MainActivity.class.getName(), click(home, R.id.ll_Start).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), click(home, R.id.ll_Creation).getComponent().getClassName());
        assertOpens(STORE + "developer?id=Example+Makers", click(home, R.id.ll_More));
        assertOpens("market://details?id=" + app.getPackageName(), click(home, R.id.ll_Rate));
        Intent privacy = click(home, R.id.ll_Privacy);
        WebView web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get().findViewById(R.id.webView);
        assertEquals("https://example.com/privacy.html", shadowOf(web).getLastLoadedUrl());

        Intent share = click(home, R.id.ll_Share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri banner = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", banner.getScheme());
        // The shared banner is a content URI from the app's own ".provider" authority.
        assertEquals(app.getPackageName() + ".provider", banner.getAuthority());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View cell = list.getChildAt(0);
        String name = ((TextView) cell.findViewById(R.id.tv_app_name)).getText().toString();
        AppLink tapped = null;
        // The tapped cell is matched to its AppLink by name, and its link is the URL the click
        // must open.
        for (AppLink appLink : AppUtils.splashApps) {
            if (appLink.getName().equals(name)) tapped = appLink;
        }
        cell.performClick();
        assertOpens(tapped.getLink(), shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void exitScreenShowsTheAppGridMoreAppsAndNo() throws Exception {
        ThirdSplashActivity home = open(ThirdSplashActivity.class);
        // Back on the home screen opens the exit screen for a result, with code 3.
        home.onBackPressed();
        ShadowActivity.IntentForResult exitIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, exitIntent.requestCode);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent.intent).setup().get();
        GridView grid = exit.findViewById(R.id.rvAppList);
        connectivityChanged(app);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Item 1 of the two-item grid opens that app's store page.
        grid.performItemClick(null, 1, 1);
        assertOpens(STORE + "details?id=com.example.quiettimer", shadowOf(exit).getNextStartedActivity());
        assertOpens(STORE + "developer?id=Example+Makers", click(exit, R.id.txtMoreApps));
        click(exit, R.id.txtNo);
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        // No came before the rate prompt's second: the closed screen shows no prompt
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void yesThenDoneClosesExitHomeAndSecondSplash() {
        // Offline, so no server answer reaches the screens while the Yes path is checked.
        offline();
        SecondSplashActivity second = open(SecondSplashActivity.class);
        second.findViewById(R.id.getstarted).performClick();
        ShadowActivity.IntentForResult toHome = shadowOf(second).getNextStartedActivityForResult();
        ThirdSplashActivity home = Robolectric.buildActivity(ThirdSplashActivity.class, toHome.intent).setup().get();
        home.onBackPressed();
        ShadowActivity.IntentForResult toExit = shadowOf(home).getNextStartedActivityForResult();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit.intent).setup().get();

        click(exit, R.id.txtYes);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.tvExit).performClick();
        assertFalse(thanks.isShowing());
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // Handing the exit's OK result to the home screen finishes it with OK, and handing that on
        // finishes the second splash.
        shadowOf(home).receiveResult(toExit.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        shadowOf(second).receiveResult(toHome.intent, Activity.RESULT_OK, null);
        assertTrue(second.isFinishing());
    }

    @Test
    public void ratePromptShowsUntilItIsUsedOnce() {
        // The shown-dialog list keeps growing over the test: the first two openings each add one
        // prompt, giving 1 and then 2.
        for (int shown = 1; shown <= 2; shown++) {
            open(ExitActivity.class);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
        ExitActivity exit = open(ExitActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ic_rate).performClick();
        assertOpens("market://details?id=" + app.getPackageName(), shadowOf(exit).getNextStartedActivity());
        assertFalse(rate.isShowing());

        // After the rate button has been used once, a fourth opening shows no new prompt, so the
        // count stays at 3.
        open(ExitActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offlineWithNothingSavedShowsNoListButTheExitPrompt() {
        offline();
        SecondSplashActivity second = open(SecondSplashActivity.class);
        ThirdSplashActivity home = open(ThirdSplashActivity.class);
        ExitActivity exit = open(ExitActivity.class);
        connectivityChanged(app);
        // With no network and nothing saved, both lists stay invisible, while the exit prompt is
        // still shown.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.rvApplist).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rv_splash_apps).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_dialog).getVisibility());
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.rvAppList).getVisibility());

        // Clearing earlier starts means a null from click() shows that the buttons themselves
        // started nothing.
        shadowOf(app).clearNextStartedActivities();
        assertNull(click(home, R.id.ll_More));
        // Each button shows its own toast text, and each text is compared exactly.
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        assertNull(click(home, R.id.ll_Privacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
