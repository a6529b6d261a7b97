/*
 * Reads ad settings from Android resources, initialises the AppLovin MAX SDK and, when an app id
 * is present, Amazon ad registration. It then creates the banner, interstitial and rewarded
 * wrappers and relays their events to a Unity game object. The constructor stores itself in the
 * static instance, which the ad classes read for the activity, revenue listener and shared timing
 * state, so it must run before any of them. Ad objects are created only from the SDK
 * initialisation callback, after revenueListener exists. lastAdTime and capping together throttle
 * interstitials, and bannerHidden records the requested banner visibility.
 */
package st.oneway.max;

import android.app.Activity;
import android.content.res.Resources;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

import st.oneway.manager.OWSManager;

// this class handles the initialization of MAX mediation and ads.

public class MaxManager {

	public static MaxManager instance;

	public int adDelayFirstSession = 0;
	/**
	 * Seconds before the first-session banner is created; unlike adDelayFirstSession, it is not
	 * read from resources.
	 */
	public int adDelayFirstSessionBanner = 1;


	public boolean show_interstitial = true;
	public boolean show_banner = true;
	public Banner banner;
	OWSManager owsManager;
	public Activity unityActivity;
	Resources res;
	public Long capping;
	public Long lastAdTime;
	boolean isFirstLaunch;
	Timer timer;
	Interstitial interstitial;
	Rewarded rewarded;
	public boolean bannerHidden;
	boolean bannerAtTop;
	public boolean interstitialOnFirstSession;
	public boolean bannerOnFirstSession;
	RevenueListener revenueListener;
	public String bannerId;
	public String interstitialId;
	public String rewardedId;

	public MaxManager(OWSManager manager) {
		instance = this;
		owsManager = manager;
		unityActivity = manager.unityActivity;
		res = unityActivity.getResources();
		isFirstLaunch = manager.isFirstLaunch;

		capping = new Long(GetIntegerFromXML("capping"));
		// Starts the clock one full cap in the past so the first interstitial passes the capping
		// check immediately; with capping 30, the elapsed time is already 30.
		lastAdTime = (System.currentTimeMillis()/1000)-capping;

		bannerHidden = !GetBooleanFromXML("bannerAlwaysVisible");
		bannerAtTop = false;
		// getIdentifier returns 0 for a missing resource, so this optional flag falls back to
		// false. The other keys read by the GetXFromXML helpers have no such check and must exist.
		if (res.getIdentifier( "bannerAtTop", "bool", unityActivity.getPackageName() )>0){
			bannerAtTop = GetBooleanFromXML("bannerAtTop");
		}

		// These first-session settings are read only on a first launch; otherwise they keep their
		// defaults, which InitializeAds does not use on later launches.
		if (isFirstLaunch){

			interstitialOnFirstSession = GetBooleanFromXML("interstitialOnFirstSession");
			bannerOnFirstSession = GetBooleanFromXML("bannerOnFirstSession");
			adDelayFirstSession = GetIntegerFromXML("adDelayFirstSession");
		}


		bannerId = GetStringFromXML("maxBannerId");
		interstitialId =  GetStringFromXML("maxInterstitialId");
		rewardedId =  GetStringFromXML("maxRewardedId");


		SetGDPR();
		InitializeMax();
		InitializeAmazon();

	}

	void InitializeAmazon(){
		String amazonAppId = GetStringFromXML("amazonAppId");
		if (amazonAppId.isEmpty()) return;
		AdRegistration.getInstance(amazonAppId, unityActivity);
		AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
		AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

	}

	void SetGDPR(){
		AppLovinPrivacySettings.setHasUserConsent( true, unityActivity );
	}



	void InitializeMax() {
		AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(GetStringFromXML("maxKey"), unityActivity)
				.setMediationProvider( "max" )
				.build();

		AppLovinSdk.getInstance(unityActivity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
				// AppLovin SDK is initialized, start loading ads
				UnityPlayer.UnitySendMessage(owsManager.unityGameObject, "OnCountryCode", AppLovinSdk.getInstance(unityActivity).getConfiguration().getCountryCode());

				AppLovinPrivacySettings.setHasUserConsent( true, unityActivity );
				// Created before InitializeAds because each ad wrapper passes this listener to its
				// MAX ad in its constructor.
				revenueListener = new RevenueListener();

				InitializeAds();


			}
		});

	}

	/**
	 * Looks up a resource by name in the app package; GetIntegerFromXML and GetBooleanFromXML do
	 * the same for the integer and bool types.
	 */
	String GetStringFromXML(String xmlValue){
		return res.getString(res.getIdentifier( xmlValue, "string", unityActivity.getPackageName() ));
	}
	Integer GetIntegerFromXML(String xmlValue){
		return res.getInteger(res.getIdentifier( xmlValue, "integer", unityActivity.getPackageName() ));
	}

	Boolean GetBooleanFromXML(String xmlValue){
		return res.getBoolean(res.getIdentifier( xmlValue, "bool", unityActivity.getPackageName() ));
	}


	public void InitializeAds(){
		// On a first launch the interstitial waits adDelayFirstSession seconds and is created only
		// if interstitialOnFirstSession is set. The banner waits adDelayFirstSessionBanner seconds
		// if bannerOnFirstSession is set, and rewarded starts at once. Later launches create all
		// three immediately.
		if (isFirstLaunch){
			timer = new Timer();
			TimerTask interstitialTask = new TimerTask () {
				@Override
				public void run () {
					// Cancels the one-shot timer from inside its own task so its thread ends; the
					// task then creates the interstitial on that timer thread.
					if (timer != null){
						timer.cancel();
						timer = null;
					}
					if (interstitialOnFirstSession) InitiateInterstitial();

				}
			};
			timer.schedule(interstitialTask, adDelayFirstSession * 1000);

			if (bannerOnFirstSession){
				Timer initiateBannerTimer = new Timer();
				TimerTask bannerTask = new TimerTask () {
					@Override
					public void run () {
						initiateBannerTimer.cancel();
						InitiateBanner();

					}
				};
				initiateBannerTimer.schedule(bannerTask, adDelayFirstSessionBanner * 1000);
			}
			InitiateRewarded();
		}else{
			InitiateRewarded();
			InitiateInterstitial();
			InitiateBanner();
		}
	}

	public void ShowInterstitial(){
		if (!show_interstitial) return;
		if (interstitial == null) return;
		// Returns early when fewer than capping seconds have passed since lastAdTime. With capping
		// 60, a last ad 45 s ago returns, while one 60 s ago shows.
		if (System.currentTimeMillis()/1000 - lastAdTime< capping) return;
		interstitial.Show();
	}



	void InitiateBanner(){
		if (show_banner == false) return;
		if (!bannerId.isEmpty()) banner = new Banner(bannerId, bannerAtTop, GetStringFromXML("amazonMAXBannerId"));
	}

	void InitiateRewarded(){
		if (!rewardedId.isEmpty())rewarded = new Rewarded(rewardedId, GetStringFromXML("amazonMAXRewardedId"));
	}

	void InitiateInterstitial(){
		if (show_interstitial == false) return;
		if (!interstitialId.isEmpty()) interstitial = new Interstitial(interstitialId, GetStringFromXML("amazonMAXVideoInterstitialId"));
	}

	void OnInterstitialLoaded(){

		UnityPlayer.UnitySendMessage(owsManager.unityGameObject, "OnInterstitialLoaded", "");
	}
	void OnRewardedLoaded(){

		UnityPlayer.UnitySendMessage(owsManager.unityGameObject, "OnRewardedLoaded", "");


	}

	void OnRewardedClosed(){

		UnityPlayer.UnitySendMessage(owsManager.unityGameObject, "OnRewardedClosed", "");
	}
	void OnRewardedCompleted(){

		UnityPlayer.UnitySendMessage(owsManager.unityGameObject, "OnRewardedCompleted", "success");
	}

	void OnAdImpression(String adUnitIdentifier, String network, String adFormat, double revenue){
		owsManager.OnAdImpression(adUnitIdentifier, network, adFormat, revenue);
	}

	public void ShowRewarded(){
		if (rewarded == null) return;
		// Stamps lastAdTime only when an ad is ready, so a shown rewarded ad also delays the next
		// interstitial; Show is called either way.
		if ( rewarded.IsLoaded() )
		{
			lastAdTime = System.currentTimeMillis()/1000;
		}
		rewarded.Show();
	}
	public void ShowBanner()
	{
		// ShowBanner and HideBanner flip bannerHidden only on a real change. Banner.onAdLoaded
		// also reads the flag, so a request made before the banner exists takes effect when it
		// loads.
		if (bannerHidden == false) return;
		bannerHidden = false;
		if (banner != null) banner.show();
	}

	public void HideBanner()
	{
		if (bannerHidden == true) return;
		bannerHidden = true;
		if (banner != null) banner.hide();
	}


}
