/*
 * Connects a Unity game to Android services: it restores session state from private preferences,
 * then runs an asynchronous startup chain. The chain looks up the advertising ID, then the
 * Firebase app instance ID, then fetches Remote Config. After the fetch it sends every config
 * value to Unity, starts consent and the MAX ad manager, starts Adjust and loads conversion goals.
 * Public methods are entry points for the game to show ads, log analytics, read Firestore and
 * query the device, with results returned through UnitySendMessage. The shared counters
 * player_level, ad_revenue and days_since_install feed CheckUAEvents, which fires each goal at
 * most once.
 */
package st.oneway.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import st.oneway.adjust.AdjustManager;
import st.oneway.max.MaxManager;

public class OWSManager{

    /**
     * Holds the most recently constructed manager; the constructor assigns it.
     */
    public static OWSManager instance;

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage callback sent here:
     * RemoteConfigCallback, FirestoreCallback, OnAdRevenue and FCMTokenCallback.
     */
    public String unityGameObject = "OWSManager";
    public Activity unityActivity;
    public static String mainActivity = "com.google.firebase.MessagingUnityPlayerActivity";

    // Firebase Analytics
    FirebaseAnalytics mFirebaseAnalytics;

    // Firebase User ID
    public String firebase_user_id;

    // Device idfa
    String idfa;

    // Firebase Remote Config
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    // Shared Preferences & Session management
    public SharedPreferences sharedPreferences;
    /**
     * True only when the session counter computed in SetSession is 1; the Remote Config listener
     * uses it to log ows_first_open.
     */
    public boolean isFirstLaunch;
    public int session;

    /**
     * Remembers the last ShowBanner or HideBanner request made before the ad manager existed;
     * SetAdParameter turns it into bannerHidden when banner_controlled_by_unity is on.
     */
    boolean unityCalledShowBanner; // if controlled by unity

    // UA events
    float days_since_install = 0;
    /**
     * Running total of impression revenue, restored from "ad_revenue" and increased by
     * OnAdImpression; compared against each goal's revenue threshold.
     */
    float ad_revenue = 0;
    /**
     * Last level passed to ReachLevel, persisted as "player_level"; it is overwritten, not kept as
     * a maximum.
     */
    int player_level = 0;

    /**
     * One conversion goal parsed from the ua_events config value; a threshold left at 0 is ignored
     * by CheckUAEvents, and achieved stops the goal firing twice in a session.
     */
    class UA_Event{
        String adjustToken; // the event

        // events to track
        int hours_since_install = 0;
        float ad_revenue = 0;
        int min_level = 0;

        boolean achieved = false; // track these events if not achieved yet
    }
    /**
     * Pending goals for this session, filled by InitializeUAEvents; goals already stored as
     * achieved in preferences are never added.
     */
    ArrayList<UA_Event> ua_events = new ArrayList<>();

    /**
     * Order matters: SetSession must load the cached idfa and firebase_user_id before GetIDFA
     * reads them, and GetIDFA starts the asynchronous chain that ends in Remote Config.
     * UnityPlayer.currentActivity must already be set.
     */
    public OWSManager()
    {
        unityActivity = UnityPlayer.currentActivity;

        instance = this;

        // All persisted state lives in this one private file: session count, IDs, level, revenue,
        // install time, achieved goals and cached user properties.
        sharedPreferences = unityActivity.getSharedPreferences("onewaystreet", Context.MODE_PRIVATE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(unityActivity);

        SetSession();

        GetIDFA();

        InitializeFacebook();
    }

    /**
     * A cached ad ID skips the lookup. Otherwise the ID is queried off the main thread, and
     * GetFirebaseUserId is then called from that background thread.
     */
    void GetIDFA()
    {
        if(!idfa.isEmpty()) {
            GetFirebaseUserId();
            return;
        }

        // getAdvertisingIdInfo blocks, so it is queued on AsyncTask's shared executor instead of
        // running on the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;

                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(unityActivity);
                }catch(IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException exception) {}

                // Any exception above leaves adInfo null, so idfa becomes empty and is not cached;
                // the lookup then runs again next launch.
                idfa = (adInfo != null) ? adInfo.getId() : "";

                if(!idfa.isEmpty()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("idfa",idfa);
                    editor.commit();
                }

                GetFirebaseUserId();
            }
        });
    }

    /**
     * Uses the same cache-or-fetch pattern. A stored app instance ID goes straight to
     * InitializeRemoteConfig. Otherwise it asks Firebase Analytics and caches a non-empty result.
     * It continues to Remote Config whether or not that request succeeded.
     */
    void GetFirebaseUserId()
    {
        if(!firebase_user_id.isEmpty())
        {
            InitializeRemoteConfig();
            return;
        }

        mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful() && task.getResult() != null) {

                    firebase_user_id = task.getResult();

                    if (!firebase_user_id.isEmpty()) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("firebase_user_id", firebase_user_id);
                        editor.commit();
                    }
                }

                InitializeRemoteConfig();
            }
        });
    }

    /**
     * The completion listener runs on both success and failure. A failed or timed-out fetch
     * therefore still continues startup, using the values that are currently active.
     */
    void InitializeRemoteConfig()
    {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(8)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(settings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(unityActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {

                        Map<String, FirebaseRemoteConfigValue> rc = mFirebaseRemoteConfig.getAll();

                        // Each value is sent as a string, plus firebaseId and idfa, in one JSON
                        // object; for example, a capping value of 30 arrives as "capping":"30".
                        JSONObject json = new JSONObject();

                        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : rc.entrySet())
                            try {
                                json.put(entry.getKey(), entry.getValue().asString());
                            }catch (JSONException e){}

                        try {
                            json.put("firebaseId", firebase_user_id);
                        }catch(JSONException e){}

                        try {
                            json.put("idfa", idfa);
                        }catch(JSONException e){}

                        UnityPlayer.UnitySendMessage(unityGameObject, "RemoteConfigCallback", json.toString());

                        // With google_cmp true, ads start only once the consent flow allows
                        // requests; otherwise the ad manager starts at once.
                        if (mFirebaseRemoteConfig.getBoolean("google_cmp"))
                            RequestGoogleConsent();
                        else
                            InitiateAdManager();

                        // InitializeAdjust runs before InitializeUAEvents, whose first
                        // CheckUAEvents pass tracks through AdjustManager.instance.
                        InitializeAdjust();

                        InitializeUAEvents();

                        if (isFirstLaunch)
                            mFirebaseAnalytics.logEvent("ows_first_open", null);
                    }
                });
    }

    /**
     * Whitespace is stripped, then entries split on ";" into token:level/hours/revenue. For
     * example, "tokA:10/0/0;tokB:0/48/0.5" gives one goal at level 10 and one needing 48 hours and
     * 0.5 revenue. One CheckUAEvents pass follows.
     */
    void InitializeUAEvents()
    {
        if(mFirebaseRemoteConfig.getString("ua_events").isEmpty()) return;

        String[] events = mFirebaseRemoteConfig.getString("ua_events").replaceAll("\\s", "").split(";");

        for(int i = 0; i < events.length; i++)
        {
            String[] event = events[i].split(":");

            // Malformed entries are skipped without notice. This covers entries without exactly
            // one colon, with an empty token, or whose conditions don't split into exactly three
            // parts.
            if(event.length != 2) continue;
            if(event[0].length() == 0) continue;

            // event already achieved
            if(sharedPreferences.getBoolean("adjust_"+event[0], false)) continue;

            // Splitting on "/" drops trailing empty parts, so "10//" gives one part and the entry
            // is skipped.
            String[] conditions = event[1].split("/");

            if(conditions.length != 3) continue;

            UA_Event ua_event = new UA_Event();
            ua_event.adjustToken = event[0];

            // A field that fails to parse, such as an empty one in "10//0", stays 0 and disables
            // that condition.
            try
            {
                ua_event.min_level = Integer.parseInt(conditions[0]);
            }catch (NumberFormatException e) {}

            try
            {
                ua_event.hours_since_install = Integer.parseInt(conditions[1]);
            }catch (NumberFormatException e) {}

            try
            {
                ua_event.ad_revenue = Float.parseFloat(conditions[2]);
            }catch (NumberFormatException e) {}

            // An entry with all three thresholds at 0 would fire unconditionally, so it is not
            // added.
            if(ua_event.min_level > 0 || ua_event.hours_since_install > 0 || ua_event.ad_revenue > 0)
                ua_events.add(ua_event);
        }

        CheckUAEvents();
    }

    /**
     * The isEmpty check treats an absent adjust_on key as off instead of relying on getBoolean's
     * default.
     */
    void InitializeAdjust()
    {
        if(mFirebaseRemoteConfig.getString("adjust_on").isEmpty()) return;
        if(!mFirebaseRemoteConfig.getBoolean("adjust_on")) return;

        new AdjustManager();
    }

    /**
     * The Facebook SDK starts only when manifest meta-data holds a non-empty
     * com.facebook.sdk.ApplicationId. Automatic event logging is disabled, and activateApp records
     * the launch.
     */
    void InitializeFacebook()
    {
        try {
            ApplicationInfo app = unityActivity.getPackageManager().getApplicationInfo(unityActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if(bundle == null) return;

            String app_id = bundle.getString("com.facebook.sdk.ApplicationId");
            if(app_id == null || app_id.isEmpty()) return;
        } catch (PackageManager.NameNotFoundException e) { return;}

        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(unityActivity.getApplication());

    }

    /**
     * Sends one document's fields as JSON to FirestoreCallback. An empty string is sent both for a
     * failed read and for a missing document.
     */
    public void GetFirestoreData(String collection, String key)
    {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        firestore.collection(collection)
                .document(key)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                    {
                        DocumentSnapshot document = task.getResult();

                        if(document.exists())
                        {
                            Gson gson = new Gson();

                            String json = gson.toJson(document.getData());

                            UnityPlayer.UnitySendMessage(unityGameObject, "FirestoreCallback", json);
                        }
                        else
                            UnityPlayer.UnitySendMessage(unityGameObject, "FirestoreCallback", "");

                    }
                    else
                        UnityPlayer.UnitySendMessage(unityGameObject, "FirestoreCallback", "");

                });
    }

    /**
     * Maps an Adjust network name to a short label and trims the campaign name, then stores the
     * pair as a user property; unlisted networks store nothing. For example, "Facebook Installs"
     * with "Summer (12)" gives facebookads and "Summer".
     */
    public void OnAdjustAttribution(String network, String campaign)
    {
        network = network.toLowerCase();

        String network_crm = "";

        boolean track = false;

        // Checks run in this order on the lowercased name, so a name containing both "unity" and
        // another network maps to unityads.
        if (network.contains("unity"))
        {
            network_crm = "unityads";
            track = true;
        }
        else if (network.contains("google")) {
            network_crm = "adwords";
            campaign = campaign.split(" \\(")[0];
            track = false;
        }
        else if (network.contains("vungle")) {
            network_crm = "vungle";
            // Vungle keeps only the text before the first underscore; "abc_def" becomes "abc".
            campaign = campaign.split("_")[0];
            track = true;
        }
        else if (network.contains("facebook")) {
            network_crm = "facebookads";
            campaign = campaign.split(" \\(")[0];
            track = true;
        }
        else if (network.contains("applovin"))
        {
            network_crm = "applovin";
            campaign = campaign.split(" \\(")[0];
            track = true;
        }
        else if(network.contains("ironsource"))
        {
            network_crm = "ironsource";
            campaign = campaign.split(" \\(")[0];
            track = true;
        }

        if (track)
        {
            JSONArray crm = new JSONArray();
            crm.put(network_crm);
            crm.put(campaign);
            // SetUserProperty uses element 0 as the property key, so the label becomes the key and
            // the campaign becomes its value.
            SetUserProperty(crm);
        }
    }

    /**
     * InitiateAdManager can be reached from the form callback and from the synchronous check
     * below; its null guard keeps a single MaxManager.
     */
    void RequestGoogleConsent()
    {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(unityActivity);
        consentInformation.requestConsentInfoUpdate(
                unityActivity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        unityActivity,
                        loadError -> {
                            if (loadError != null)
                                Log.w("CONSENT_ERROR", String.format("%s: %s", loadError.getErrorCode(), loadError.getMessage()));

                            if (consentInformation.canRequestAds())
                                InitiateAdManager();
                        }
                ),
                requestConsentError -> Log.w("CONSENT_ERROR", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()))
        );

        // canRequestAds reflects consent stored in an earlier session, so ads can start before the
        // update above completes.
        if (consentInformation.canRequestAds())
            InitiateAdManager();
    }

    MaxManager maxManager;
    /**
     * Creates the ad manager once and applies config to it; later calls return at once.
     */
    void InitiateAdManager()
    {
        if(maxManager != null) return;

        maxManager = new MaxManager(this);

        SetAdParameter(maxManager);
    }

    /**
     * Copies Remote Config overrides into the ad manager. A key whose string is empty, meaning
     * absent, leaves the manager's own value unchanged.
     */
    void SetAdParameter(MaxManager ad_manager)
    {
        if(mFirebaseRemoteConfig == null) return;

        long capping = mFirebaseRemoteConfig.getLong("capping");
        if(capping > 0)
        {
            ad_manager.capping = capping;
            long currentTime = System.currentTimeMillis()/1000;
            // Sets lastAdTime one capping interval into the past, in seconds; capping 30 at time
            // 1000 gives lastAdTime 970.
            ad_manager.lastAdTime = currentTime - capping;
        }

        if(!mFirebaseRemoteConfig.getString("show_interstitial").isEmpty())
            ad_manager.show_interstitial = mFirebaseRemoteConfig.getBoolean("show_interstitial");

        if(!mFirebaseRemoteConfig.getString("show_banner").isEmpty())
            ad_manager.show_banner = mFirebaseRemoteConfig.getBoolean("show_banner");

        // Under Unity control the banner starts hidden unless ShowBanner was called before the
        // manager existed.
        if(mFirebaseRemoteConfig.getBoolean("banner_controlled_by_unity"))
            ad_manager.bannerHidden = !unityCalledShowBanner;

        if(!mFirebaseRemoteConfig.getString("banner_first_session").isEmpty())
            ad_manager.bannerOnFirstSession = mFirebaseRemoteConfig.getBoolean("banner_first_session");

        if(!mFirebaseRemoteConfig.getString("interstitial_first_session").isEmpty())
            ad_manager.interstitialOnFirstSession = mFirebaseRemoteConfig.getBoolean("interstitial_first_session");

        // Only positive delays override the manager's values, and the long is narrowed to int.
        int delay = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session");
        if(delay > 0)
            ad_manager.adDelayFirstSession = delay;

        delay = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session_banner");
        if(delay > 0)
            ad_manager.adDelayFirstSessionBanner = delay;
    }

    /**
     * Runs once per construction. It increments and stores the session counter, restores level,
     * revenue and cached IDs, and records the install time on first launch.
     */
    void SetSession()
    {
        session = sharedPreferences.getInt("session", 0)+1;
        player_level = sharedPreferences.getInt("player_level", 0);
        ad_revenue = sharedPreferences.getFloat("ad_revenue", 0);
        firebase_user_id = sharedPreferences.getString("firebase_user_id", "");
        idfa = sharedPreferences.getString("idfa", "");

        long first_open_t, currentTime;

        isFirstLaunch = false;
        if(session == 1) isFirstLaunch = true;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("session", session);

        currentTime = (new Date()).getTime();

        if(sharedPreferences.contains("install_t"))
        {
            first_open_t = sharedPreferences.getLong("install_t", 0);
            // Divides by 86400000 ms per day as longs, so the result is truncated; 47 hours since
            // install gives 1.
            days_since_install = (currentTime - first_open_t)/86400000;

            // Covers stored installs lacking first_open_day; the day is derived from the stored
            // install time, not from now.
            if(!sharedPreferences.contains("first_open_day")) {
                String first_open_day = MillisecondsToDateString(first_open_t);
                SetFirebaseUserProperty("ows_first_open_day", first_open_day);
                editor.putString("first_open_day", first_open_day);
            }

        }else {
            editor.putLong("install_t", currentTime);
            days_since_install = 0;

            String first_open_day = MillisecondsToDateString(currentTime);
            SetFirebaseUserProperty("ows_first_open_day", first_open_day);
            editor.putString("first_open_day", first_open_day);
        }

        // commit writes synchronously, so the new counter and install time are on disk before the
        // asynchronous chain starts.
        editor.commit();
    }

    /**
     * Formats as eight digits, year then month then day, in the default time zone; Locale.US keeps
     * the digits ASCII.
     */
    String MillisecondsToDateString(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date(milliseconds);
        return sdf.format(date);
    }

    /**
     * Expects a two-element [key, value] array. It sets the Firebase property only when the value
     * differs from the one cached under "up_"+key, so repeated calls with the same pair send
     * nothing.
     */
    void SetUserProperty(JSONArray userProperty)
    {
        if(userProperty.length() != 2) return;

        String key, value;

        if(mFirebaseAnalytics != null) {
            try {
                key = userProperty.getString(0);
                value = userProperty.getString(1);
                if(!value.equals(sharedPreferences.getString("up_"+key, ""))) {
                    mFirebaseAnalytics.setUserProperty(key, value);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("up_"+key, value);
                    editor.commit();
                }
            } catch (JSONException e) {}
        }
    }

    /**
     * Sends revenue to Unity in micros, rounded; 0.0015 becomes 1500 and arrives as "unit/1500".
     * The revenue is then added to the stored total, and goals are rechecked.
     */
    public void OnAdImpression(String ad_unit, String network, String ad_format, double revenue)
    {
        // unity event
        long micros = Math.round(1000000 * revenue);
        UnityPlayer.UnitySendMessage(unityGameObject, "OnAdRevenue", ad_unit+"/"+micros);

        ad_revenue += revenue;

        // store ad_revenue
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("ad_revenue", ad_revenue);
        editor.commit();

        CheckUAEvents();
    }

    /**
     * Reads an asset as UTF-8 and returns null on IOException. The buffer is sized from
     * available() and filled by a single read call.
     */
    public String loadJSONFromAsset(String assetFile) {
        String json = null;
        try
        {
            InputStream is = unityActivity.getAssets().open(assetFile);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the default locale in language_COUNTRY form, such as "en_US".
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public void ShowInterstitial()
    {
        if(maxManager != null)
            this.maxManager.ShowInterstitial();
    }

    /**
     * Before the ad manager exists, the request is only remembered and is applied later in
     * SetAdParameter.
     */
    public void ShowBanner()
    {
        if(maxManager != null)
            maxManager.ShowBanner();
        else
            unityCalledShowBanner = true;
    }

    public void HideBanner()
    {
        if(maxManager != null)
            maxManager.HideBanner();
        else
            unityCalledShowBanner = false;
    }

    /**
     * Goes through the static MaxManager.instance and its banner, returning without action if
     * either is null.
     */
    public void PutBannerOnTop()
    {
        if(MaxManager.instance == null) return;
        if(MaxManager.instance.banner == null) return;

        MaxManager.instance.banner.PutBannerOnTop();
    }

    public void ShowRewarded()
    {
        if(maxManager != null)
            this.maxManager.ShowRewarded();
    }

    public void SetFirebaseUserProperty(String key, String value)
    {
        if(mFirebaseAnalytics == null) return;

        mFirebaseAnalytics.setUserProperty(key, value);
    }

    public void LogFirebaseEvent(String key)
    {
        if(mFirebaseAnalytics == null) return;

        mFirebaseAnalytics.logEvent(key, null);
    }

    //to vibrate specific duration
    public void Vibrate(int milliseconds){
        // The service is looked up on UnityPlayer.currentActivity at call time, not on the stored
        // unityActivity.
        Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator())
        {
            // VibrationEffect exists from Android O; older versions use the duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Logs custom_iap with the transaction ID as its only parameter.
     */
    public void IAP(String transactionId)
    {
        Bundle params = new Bundle();
        params.putString("transactionId", transactionId);
        mFirebaseAnalytics.logEvent("custom_iap", params);
    }

    /**
     * Forwards a MAX impression to Firebase as the standard ad_impression event, with revenue in
     * USD.
     */
    public void OnMaxAdRevenue(MaxAd ad)
    {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    /**
     * Launches the in-app review flow only if the review info request succeeds; the flow's result
     * is ignored.
     */
    public void ShowNativeReview()
    {
        ReviewManager manager = ReviewManagerFactory.create(unityActivity);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful())
            {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(unityActivity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {});
            }

        });
    }

    /**
     * Sends the FCM token to FCMTokenCallback. On Android 13 and later it then requests
     * POST_NOTIFICATIONS if not granted; 101 is the request code returned to the activity's result
     * callback.
     */
    public void GetFCMToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) return;
                String fcmToken = task.getResult();
                UnityPlayer.UnitySendMessage(unityGameObject, "FCMTokenCallback", fcmToken);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    if(ContextCompat.checkSelfPermission(unityActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(unityActivity,new String[]{Manifest.permission.POST_NOTIFICATIONS},101);
                }
            }
        });
    }

    /**
     * Returns cutout safe insets in pixels as "top/bottom/left/right", such as "80/0/0/0". It
     * returns an empty string before Android P, when window insets aren't available yet, or when
     * there is no cutout.
     */
    public String GetSafeArea()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return "";

        View rootView = unityActivity.getWindow().getDecorView();
        WindowInsets insets = rootView.getRootWindowInsets();
        if (insets == null) return "";
        DisplayCutout displayCutout = insets.getDisplayCutout();
        if (displayCutout == null) return "";

        return displayCutout.getSafeInsetTop() + "/" + displayCutout.getSafeInsetBottom() + "/" + displayCutout.getSafeInsetLeft() + "/" + displayCutout.getSafeInsetRight();
    }

    /**
     * Stores the level synchronously, then rechecks goals so a level threshold can fire at once.
     */
    public void ReachLevel(int level) {
        player_level = level;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("player_level", player_level);
        editor.commit();

        CheckUAEvents();
    }

    /**
     * A goal fires when every nonzero threshold is met. Hours are compared as whole days times 24,
     * so a 30-hour goal fires only once days_since_install reaches 2 (48 ≥ 30). Each fired goal is
     * persisted so InitializeUAEvents skips it next launch, and cpe_ plus the token is logged to
     * Firebase.
     */
    void CheckUAEvents()
    {
        for (UA_Event ua_event : ua_events) {
            if (ua_event.achieved) continue;

            if (ua_event.min_level > 0 && player_level < ua_event.min_level) continue;

            if (ua_event.ad_revenue > 0 && ad_revenue < ua_event.ad_revenue) continue;

            if (ua_event.hours_since_install > 0 && days_since_install * 24 < ua_event.hours_since_install) continue;

            ua_event.achieved = true;

            // Without an Adjust instance the goal is still marked achieved, stored and logged to
            // Firebase, so it is not tracked later.
            if (AdjustManager.instance != null)
                AdjustManager.instance.TrackEvent(ua_event.adjustToken);

            // store event
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("adjust_" + ua_event.adjustToken, true);
            editor.commit();

            // also send a firebase event for reference
            LogFirebaseEvent("cpe_" + ua_event.adjustToken);
        }

    }
}
