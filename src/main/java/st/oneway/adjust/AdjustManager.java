/*
 * Starts the Adjust SDK once from the Unity activity that OWSManager holds, so OWSManager.instance
 * must already exist. The constructor publishes itself as instance, reads the app token, wires the
 * attribution callback and only then calls initSdk. TrackEvent sends a bare event by its token.
 */
package st.oneway.adjust;

import android.app.Activity;
import android.content.res.Resources;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import st.oneway.manager.OWSManager;

/**
 * Starts Adjust with the app token from the string resource adjustAppToken, hands every
 * attribution to OWSManager and tracks the UA events.
 */
public class AdjustManager {

    public static AdjustManager instance;

    public AdjustManager()
    {
        instance = this;

        Activity activity = OWSManager.instance.unityActivity;
        Resources res = activity.getResources();
        // getIdentifier returns 0 when no such string resource exists, and getString(0) then
        // throws Resources.NotFoundException.
        String appToken = res.getString(res.getIdentifier("adjustAppToken", "string", activity.getPackageName()));

        AdjustConfig config = new AdjustConfig(activity, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setOnAttributionChangedListener(attribution ->
                OWSManager.instance.OnAdjustAttribution(attribution.network, attribution.campaign));
        Adjust.initSdk(config);
    }

    public void TrackEvent(String token)
    {
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
