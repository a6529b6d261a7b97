/*
 * Starts a first, a later and an old session and checks the session counter, install time,
 * first-open day property and event, and app activation. It also checks the JSON that Unity
 * receives, with the remote values and the Firebase id.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Start-up. */
public class StartUpTest extends PluginTest {

    @Test
    public void firstLaunchCountsSessionAndSendsRemoteConfig() throws Exception {
        remote("level_count", "40");
        start();

        assertEquals(1, preferences.getInt("session", 0));
        assertTrue(preferences.contains("install_t"));
        // The first-open day is today's date in yyyyMMdd form.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertTrue(logs("Analytics").contains("userProperty ows_first_open_day=" + today));
        assertTrue(logs("Facebook").contains("activateApp st.ows.checkers"));

        JSONObject config = new JSONObject(unity("RemoteConfigCallback").get(0));
        assertEquals("40", config.getString("level_count"));
        assertEquals("", config.getString("idfa"));
        assertFalse(config.getString("firebaseId").isEmpty());
        // The Firebase id sent to Unity is also cached in preferences.
        assertEquals(config.getString("firebaseId"), preferences.getString("firebase_user_id", ""));
        // The ows_first_open event arrives later than the config, so the test waits for it.
        waitFor(() -> logs("Analytics").contains("event ows_first_open"));
    }

    @Test
    public void laterLaunchUsesCachedIdAndIsNotFirstOpen() throws Exception {
        laterSession();
        // With an id and a first-open day already stored, the cached id is sent and neither
        // first-open entry is logged again.
        preferences.edit().putString("firebase_user_id", "cached-id").putString("first_open_day", "20260101").commit();
        start();

        assertEquals(2, preferences.getInt("session", 0));
        assertEquals("cached-id", new JSONObject(unity("RemoteConfigCallback").get(0)).getString("firebaseId"));
        assertFalse(logs("Analytics").contains("event ows_first_open"));
        assertFalse(logs("Analytics").stream().anyMatch(m -> m.startsWith("userProperty ows_first_open_day")));
    }

    @Test
    public void oldInstallGetsFirstOpenDayFromInstallTime() {
        // Installed on 2026-03-04, before first_open_day was stored.
        long installed = new Date(126, 2, 4, 12, 0).getTime();
        // An install_t without first_open_day makes a later session whose day must be derived from
        // the install time.
        preferences.edit().putInt("session", 3).putLong("install_t", installed).commit();
        start();

        assertTrue(logs("Analytics").contains("userProperty ows_first_open_day=20260304"));
        assertEquals("20260304", preferences.getString("first_open_day", ""));
    }
}
