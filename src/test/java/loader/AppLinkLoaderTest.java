package loader;

import android.content.Context;
import android.content.ContextWrapper;

import com.app.greenapp.nightselfiecamera.splashExit.activities.PromoServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import model.AppLink;
import utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLinkLoaderTest {

    private final Context app = RuntimeEnvironment.getApplication();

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

    private Listener fetch(String list, boolean isExitApps) throws Exception {
        Listener listener = new Listener(app);
        new AppLinkLoader().fetchAppLinks(listener, "/app_link/" + list + "/", isExitApps);
        PromoServer.await(() -> listener.called);
        return listener;
    }

    @Before
    public void setUp() throws Exception {
        PromoServer.start(app);
    }

    @AfterClass
    public static void tearDown() {
        PromoServer.stop();
    }

    @Test
    public void answersAreParsedAndSavedUnderTheirFlagAndLinksTaken() throws Exception {
        Listener splash = fetch("green_app_lab_splash", false);
        assertEquals(false, splash.isExitApps);
        assertEquals(3, splash.appLinks.size());
        assertEquals("Pocket Notes", splash.appLinks.get(0).getName());
        assertEquals("https://example.com/icons/pocket_notes.png", splash.appLinks.get(0).getIcon());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pocketnotes", splash.appLinks.get(0).getLink());
        assertTrue(AppUtils.getSavedString(app, "splash_json").contains("Leaf Sketch"));
        assertEquals("", AppUtils.getSavedString(app, "exit_json"));
        assertEquals("https://example.com/privacy.html", AppUtils.privacyLink);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Makers", AppUtils.acLink);

        Listener exit = fetch("green_app_lab_exit", true);
        assertTrue(exit.isExitApps);
        assertEquals(2, exit.appLinks.size());
        assertTrue(AppUtils.getSavedString(app, "exit_json").contains("Quiet Timer"));
        assertTrue(AppUtils.getSavedString(app, "splash_json").contains("Leaf Sketch"));
    }

    @Test
    public void aFailedFetchGivesANullListAndKeepsTheSavedAnswer() throws Exception {
        fetch("green_app_lab_exit", true);
        String saved = AppUtils.getSavedString(app, "exit_json");
        Listener failed = fetch("no_such_list", true);
        assertTrue(failed.isExitApps);
        assertNull(failed.appLinks);
        assertEquals(saved, AppUtils.getSavedString(app, "exit_json"));
    }
}
