/*
 * Calls the Unity-facing OWSManager methods for Firestore, analytics, FCM, in-app review,
 * vibration, assets and locale, all in a later session. It checks the results through Unity
 * messages, logs, Robolectric shadows or return values.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import st.oneway.manager.OWSManager;

/** The calls Unity makes for Firebase and the device. */
public class DeviceCallsTest extends PluginTest {

    private OWSManager startLater() {
        laterSession();
        return start();
    }

    @Test
    public void firestoreDocumentComesBackAsJson() {
        // Seeds one document under collection players with id p1.
        FirebaseFirestore.documents.put("players", Map.of("p1", Map.of("coins", 5)));
        OWSManager manager = startLater();
        manager.GetFirestoreData("players", "p1");
        manager.GetFirestoreData("players", "p2");
        manager.GetFirestoreData("teams", "p1");
        waitFor(() -> unity("FirestoreCallback").size() == 3);
        // Answers come back in call order; a missing document and a missing collection both give
        // an empty string.
        assertEquals(List.of("{\"coins\":5}", "", ""), unity("FirestoreCallback"));
    }

    @Test
    public void analyticsCalls() {
        OWSManager manager = startLater();
        manager.SetFirebaseUserProperty("skill", "high");
        manager.LogFirebaseEvent("level_won");
        manager.IAP("order-17");
        assertTrue(logs("Analytics").contains("userProperty skill=high"));
        assertTrue(logs("Analytics").contains("event level_won"));
        // IAP logs a custom_iap event that carries the order id under transactionId.
        assertTrue(logs("Analytics").contains("event custom_iap Bundle[{transactionId=order-17}]"));
    }

    @Test
    public void fcmTokenReachesUnityAndAsksForNotifications() {
        OWSManager manager = startLater();
        manager.GetFCMToken();
        waitFor(() -> !unity("FCMTokenCallback").isEmpty());
        assertFalse(unity("FCMTokenCallback").get(0).isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first call asks for POST_NOTIFICATIONS with request code 101.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // Once granted it is not asked again, and the token stays the same.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        manager.GetFCMToken();
        waitFor(() -> unity("FCMTokenCallback").size() == 2);
        assertEquals(unity("FCMTokenCallback").get(0), unity("FCMTokenCallback").get(1));
        // assertSame shows that the second call made no new permission request.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void nativeReviewIsRequestedButNeedsThePlayStore() throws InterruptedException {
        OWSManager manager = startLater();
        manager.ShowNativeReview();
        // Robolectric has no Play Store, so the review flow logs that failure after its request.
        waitFor(() -> logs("PlayCore").stream().anyMatch(m -> m.contains("Play Store app is either not installed")));
        assertTrue(logs("PlayCore").stream().anyMatch(m -> m.contains("requestInAppReview (st.ows.checkers)")));
        // The pause gives the review's background work time before the looper is idled, so a late
        // activity start would show up.
        Thread.sleep(100);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceCalls() {
        OWSManager manager = startLater();
        manager.Vibrate(120);
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("", manager.GetSafeArea());
        // The asset comes back with its trailing newline, and a missing asset gives null rather
        // than throwing.
        assertEquals("{\"board\": 8}\n", manager.loadJSONFromAsset("settings.json"));
        assertNull(manager.loadJSONFromAsset("missing.json"));

        Locale locale = Locale.getDefault();
        // The default locale is swapped and restored in finally so that other tests keep theirs;
        // the result joins language and country with an underscore.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            assertEquals("fr_CA", OWSManager.getLocale());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
