/*
 * Drives the app-lock home screen. Three tappable rows each record a target in chosenScreen and
 * hand off to NextScreen, which opens the app list, the lock-type settings or the theme screen.
 * For the app list it first goes through the system overlay-permission page when that permission
 * is missing. A switch mirrors a "yes"/"no" value kept under "check" in the "applock" preferences
 * and flips it on each tap. The class also holds helpers that load an AdMob interstitial and a
 * unified native ad, bind an Audience Network native ad, show an exit dialog on back and schedule
 * two daily broadcast alarms.
 */
package com.ixdetix.app.lock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixdetix.app.lock.firebase.EveningReceiver;
import com.ixdetix.app.lock.firebase.MorningReceiver;
import com.ixdetix.app.lock.ui.AppListActivity;
import com.ixdetix.app.lock.ui.Setlocktypeactivity;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends Activity
{

    /**
     * Name of the private preferences file that holds the switch state; the restore in onCreate
     * and the switch listener both read and write through it.
     */
    public static final String MY_PREFS_NAME = "applock";
    LinearLayout linear_app_list, linear_setting, linear_theme;

    /**
     * Set by each row's click listener just before NextScreen reads it, whether NextScreen runs
     * directly or after an interstitial closes; null until a row is tapped.
     */
    String chosenScreen;
    /**
     * In-memory copy of the stored "check" value; this class only ever writes "yes" or "no" to
     * storage.
     */
    String check;

    InterstitialAd admob_interstitial;
    NativeAd nativeAd;
    LinearLayout adView;
    AdRequest interstitial_adRequest;
    RelativeLayout rel_ad_layout, rel_fb_ad_layout;
    UnifiedNativeAd unified_native_ad;
    MediaView nativeAdMedia;
    AdRequest native_ad_request;
    LinearLayout fb_adView;
    LayoutInflater fb_inflater;
    NativeAdLayout nativeAdLayout;
    LinearLayout adChoicesContainer;
    @Nullable
    private AdChoicesView adChoicesView;

    /**
     * Holds this activity; it is passed alongside the context to the eu_consent_Class calls.
     */
    Activity activity = null;
    Switch servicecheck;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;

        MyExitView.init(this);

        // the ad branches are switched off; the flag is still read
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if(false){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            Log.e("newToken",newToken);

                            FastSave.getInstance().saveString("fire_base_token",newToken);

                            MorningTask();
                            EveningTask();

                        }
                    });
        }


        // The fields are typed LinearLayout, so the views behind these ids must be LinearLayouts,
        // or the generic findViewById assignment throws ClassCastException.
        linear_app_list = findViewById(R.id.rel_app_list);
        linear_setting =   findViewById(R.id.rel_setting);
        linear_theme =   findViewById(R.id.rel_theme);

        // Each entry records its target in chosenScreen before navigating, so the later
        // interstitial close callback can route to the same screen.
        linear_app_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenScreen="applist";

                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if(false){
                    ShowInterstitialAd();
                }
                else{
                    NextScreen();
                }
            }
        });

        linear_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenScreen="settings";

                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if(false){
                    ShowInterstitialAd();
                }
                else{
                    NextScreen();
                }
            }
        });
        linear_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenScreen="themes";

                FastSave.getInstance().getBoolean("REMOVE_ADS",false);
                if(false){
                    ShowInterstitialAd();
                }
                else{
                    NextScreen();
                }
            }
        });

        servicecheck=findViewById(R.id.switchAnnouncer);

        // Restore the switch: "yes" checks it, while "no" or a missing key (first launch) leaves
        // it off; any other stored string leaves both check and the switch as they were.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String storedCheck = prefs.getString("check", null);

        if(storedCheck!=null){
            if(storedCheck.equals("yes")){
                check="yes";
                servicecheck.setChecked(true);
            }else if(storedCheck.equals("no")){
                check="no";
                servicecheck.setChecked(false);
            }
        }else{

            check="no";
            servicecheck.setChecked(false);
        }

        // A click listener, not a change listener, so only user taps flip the stored value; the
        // setChecked calls in this file do not re-enter it.
        servicecheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Re-reads storage instead of trusting isChecked, because the tap has already
                // toggled the switch by the time onClick runs.
                SharedPreferences  prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                String storedCheck = prefs.getString("check", null);

                if(storedCheck!=null){
                    if(storedCheck.equals("yes")){
                        check="yes";
                        servicecheck.setChecked(true);
                    }else if(storedCheck.equals("no")){
                        check="no";
                        servicecheck.setChecked(false);
                    }
                }else{

                    check="no";
                    servicecheck.setChecked(false);
                }

                // Writes the opposite of the stored value and then sets the switch to match. For
                // example, stored "no" writes "yes" and checks the switch, and the next tap reads
                // "yes" back and writes "no".
                if(check.equals("yes"))
                {
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("check", "no");
                    // apply() writes to disk asynchronously, but the in-memory preferences update
                    // at once, so the next tap's getString already sees the new value.
                    editor.apply();

                    servicecheck.setChecked(false);
                }
                else if(check.equals("no"))
                {
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("check", "yes");
                    editor.apply();

                    servicecheck.setChecked(true);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so ad setup and ad-layout visibility are decided
        // again each time rather than once in onCreate.
        AdMobConsent();

    }

    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if (false) {
            if (eu_consent_Class.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadUnifiedNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadUnifiedNativeAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * Builds an interstitial request, starts the load and installs a listener whose close callback
     * resumes navigation; any exception from setup is only printed, leaving admob_interstitial
     * possibly null.
     */
    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // "npa" = "1" is the AdMob network extra asking for non-personalized ads; it is
            // attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Each call replaces the previous InterstitialAd, so ShowInterstitialAd only ever
            // checks the most recent load.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial continues to chosenScreen, so the tap that showed the ad
            // still leads somewhere.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Routes on chosenScreen; a value other than the three known strings starts nothing.
     */
    public void NextScreen() {
        if (chosenScreen.equals("applist")) {

            // Overlay permission is a runtime setting only from API 23 (M); older devices go
            // straight to the app list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {

                    // Opens the system page for this package's draw-over-apps permission; the app
                    // list is deferred until that page returns.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // 502 ties this launch to the check in onActivityResult.
                    startActivityForResult(intent, 502);
                } else {
                    startActivity(new Intent(this, AppListActivity.class));
                }
            } else {
                startActivity(new Intent(this, AppListActivity.class));
            }
        } else if (chosenScreen.equals("settings")) {
            startActivity(new Intent(this, Setlocktypeactivity.class));
        } else if (chosenScreen.equals("themes")) {
            startActivity(new Intent(this, ThemeActivity.class));
        }

    }


    /**
     * TargetApi is sound here because request 502 is only issued on API 23 and above, where
     * canDrawOverlays exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission is re-checked after the settings page closes; if the user did not grant it,
        // the activity simply stays on the home screen.
        if (requestCode == 502) {
            if (Settings.canDrawOverlays(this)) {
                // You have permission
                startActivity(new Intent(this, AppListActivity.class));
            }
        }


    }

    /**
     * Shows the interstitial only when one exists and has finished loading; otherwise it navigates
     * right away, so a tap never waits on an ad.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }

    }

    /**
     * Looks the layout up on each call and collapses it with GONE, so it takes no space.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    /**
     * Requests one unified native ad; on success it inflates native_ad_unified, fills it and puts
     * it into native_ad_layout, and on failure it only logs.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first keeps repeated loads (one per onResume) from stacking
                // several ad views.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Same personalization choice as LoadAd: the npa extra is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);

    }

    @SuppressWarnings("deprecation")
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        // Keeps the latest ad in a field; the parameter shadows the nativeAd field of the Audience
        // Network type.
        unified_native_ad = nativeAd;
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        //Set the icon view
        View iconView = unifiedNativeAdView.findViewById(R.id.ad_app_icon);
        View headlineView = unifiedNativeAdView.findViewById(R.id.ad_headline);
        View bodyView = unifiedNativeAdView.findViewById(R.id.ad_body);
        View starRatingView = unifiedNativeAdView.findViewById(R.id.ad_stars);
        View priceView = unifiedNativeAdView.findViewById(R.id.ad_price);
        View storeView = unifiedNativeAdView.findViewById(R.id.ad_store);
        View advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser);
        View call_to_actionView = unifiedNativeAdView.findViewById(R.id.ad_call_to_action);

        // Each asset view must be registered on the UnifiedNativeAdView before setNativeAd runs at
        // the end, so the SDK can track clicks and impressions on them.
        unifiedNativeAdView.setIconView(iconView);
        unifiedNativeAdView.setHeadlineView(headlineView);
        unifiedNativeAdView.setBodyView(bodyView);
        unifiedNativeAdView.setStarRatingView(starRatingView);
        unifiedNativeAdView.setPriceView(priceView);
        unifiedNativeAdView.setStoreView(storeView);
        unifiedNativeAdView.setAdvertiserView(advertiserView);
        unifiedNativeAdView.setCallToActionView(call_to_actionView);

        com.google.android.gms.ads.formats.MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        unifiedNativeAdView.setMediaView(mediaView);

        ImageView mainImage = unifiedNativeAdView.findViewById(R.id.ad_image);
        // The static image view is hidden because the registered MediaView renders the main image
        // or video.
        mainImage.setVisibility(View.GONE);


        //set the data accordingly
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) call_to_actionView).setText(nativeAd.getCallToAction());

        // Optional assets are checked one by one: a missing icon is removed with GONE, while
        // price, store, rating and advertiser use INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines override the per-field choices above. Body, store and price end up GONE
        // whatever the ad holds, and rating and advertiser end up VISIBLE even when their value
        // was null, showing an empty rating bar or empty text.
        bodyView.setVisibility(View.GONE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called last, after every view is bound and filled.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Binds an Audience Network native ad to an already inflated view by looking up child views by
     * id, filling their text, registering interaction and tagging each component. Static, so it
     * uses no activity state.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, final Context context) {

        AdIconView adIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        TextView sponsored = adView.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback events; inside the anonymous class toString() is
        // the listener's own, so each log tag is the listener object's string.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // The call-to-action button stays in the layout as INVISIBLE when the ad has none, so the
        // row's layout does not shift.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsored.setText(nativeAd.getSponsoredTranslation());


        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but then hidden, matching the AdMob layout, which also hides
        // its body.
        nativeAdBody.setVisibility(View.GONE);
        sponsored.setVisibility(View.VISIBLE);

        // Only the call-to-action button is passed as clickable, so taps elsewhere on the ad view
        // are not registered for it here.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                adIcon,
                clickableViews);

        // Tags each view with its component role; the body is tagged even though it is hidden.
        NativeAdBase.NativeComponentTag.tagView(adIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }


    @Override
    public void onBackPressed() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if (false) {
            if (eu_consent_Class.isOnline(HomeActivity.this)) {
                MyExitView.OpenExitScreen(true,
                        FastSave.getInstance().getBoolean("EEA_USER",false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false),
                        eu_consent_Helper.ad_mob_native_ad_id);
            } else {
                eu_consent_Class.ExitDialog(HomeActivity.this, activity);
            }
        } else {
            // Shows the exit dialog instead of calling super, so pressing back does not finish the
            // activity from this method.
            eu_consent_Class.ExitDialog(HomeActivity.this, activity);
        }
    }


    /**
     * Schedules a daily wake-up broadcast to MorningReceiver at 10:00 local time.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();

        // If 10:00 today has passed, the first trigger moves to tomorrow. For example, at 14:30 it
        // becomes 10:00 tomorrow, while at 08:00 it stays at 10:00 today.
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, MorningReceiver.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so calling this again reschedules
        // the same alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Same scheme as MorningTask, but at 18:00 and broadcasting to EveningReceiver.
     */
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();

        // For example, at 14:30 the first trigger is 18:00 today, and at 19:00 it is 18:00
        // tomorrow.
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * Releases the Audience Network media view and ad when they are set; unregistering before
     * destroy detaches the ad from its views first.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (nativeAdMedia != null) {
            nativeAdMedia.destroy();
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
    }

}
