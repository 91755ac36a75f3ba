/*
 * Lets the user set a security question and answer once, and later uses that answer to get past
 * the app lock. onCreate loads the stored answer and the "questionset" flag from the "block"
 * preferences, then init wires the question spinner and the button. On click in "yes" mode, the
 * typed answer is checked, and the "securitycheck" extra decides between opening HomeActivity and
 * releasing the currently locked app in AppLockService. In "no" mode, the answer, question index
 * and flag are saved and AppLockActivity starts. onResume publishes the instance statically and
 * runs the ad path, back press and a closed interstitial both end in BackScreen, and
 * onPause/onDestroy release native ad objects.
 */
package com.ixdetix.app.lock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixdetix.app.lock.HomeActivity;
import com.ixdetix.app.lock.R;
import com.ixdetix.app.lock.eu_consent_Class;
import com.ixdetix.app.lock.eu_consent_Helper;
import com.ixdetix.app.lock.service.AppLockService;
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

import java.util.ArrayList;
import java.util.List;

public class Securitypage extends Activity {

    /**
     * Set to the resumed instance in onResume and cleared in onDestroy only while it still points
     * here; it is handed to the consent process.
     */
    public static Activity activity;
    /**
     * The selected index of this array is saved as "spos", so reordering the entries changes which
     * question a saved index refers to.
     */
    String[] question = { "What is your pet name?" , "What is your favorite subject?" ,"who is your best friend?" };
    Spinner spin_que;
    Button btn_set;
    EditText edt_answer;
    /**
     * Defaults to 0, the first question, until the spinner listener stores a selection.
     */
    int spinpos;
    /**
     * In verify mode a correct answer acts only when this is exactly "true" or "false"; any other
     * value leaves the screen as it is.
     */
    String scheck;
    SharedPreferences prefs;
    String sanswer,questionset;




    /* the facebook ad */
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;
    LinearLayout fb_adView;
    LayoutInflater fb_inflater;
    AdRequest native_ad_request;
    NativeAdLayout nativeAdLayout;
    com.facebook.ads.NativeAd nativeAd;
    com.facebook.ads.MediaView nativeAdMedia;
    // the admob ads
    UnifiedNativeAd unified_native_ad ;
    // the layouts
    RelativeLayout rel_ad_layout;
    RelativeLayout rel_fb_ad_layout;
    LinearLayout adView;


    /* the google admob ads */
    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitypage);

        // Loads the stored values that the button's click handler reads later.
        getPreference();

        init();

    }

    public void getPreference() {

        // The save branch in init reopens this same "block" file, so both must keep the same name
        // and keys.
        prefs = getSharedPreferences("block", Context.MODE_PRIVATE);

        // Null when no answer has been saved; a null never equals the typed text, so verification
        // then fails for any input.
        sanswer = prefs.getString("sanswer", null);

        // A missing key reads as "no", so a first run takes the setup branch of the click handler.
        questionset = prefs.getString("questionset","no");

    }

    public void init() {


        // Read once here; the click handler compares it as a string.
        scheck = getIntent().getStringExtra("securitycheck");

        spin_que = findViewById(R.id.spin_que);
        // Uses the platform's simple list item layout, whose row is a TextView; the listener below
        // relies on that cast.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, question);
        spin_que.setAdapter(adapter);

        spin_que.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                   // The spinner's only child is the view of the selected row; if the cast or
                   // lookup throws, the catch skips the assignment and spinpos keeps its previous
                   // value.
                   TextView tv =  (TextView)adapterView.getChildAt(0);
                   tv.setTextColor(Color.BLACK);
                   spinpos = i;

                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        edt_answer = findViewById(R.id.edt_answer);
        btn_set = findViewById(R.id.btn_set);

        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



               // Only the values "yes" and "no" are handled; any other stored value makes the
               // button do nothing.
               if( questionset.equals("yes")){

                   // Exact, case-sensitive comparison with no trimming, so a stored "Rex" does not
                   // match a typed "rex" or "Rex ".
                   if(edt_answer.getText().toString().equals(sanswer)){

                       if(scheck.equals("true")){
                           Log.d("patterndata","yes");
                           startActivity(new Intent(Securitypage.this,HomeActivity.class));
                           finish();

                       }else if(scheck.equals("false")){
                           Log.d("patterndata","no");
                           // The app is added to the unlocked list before currentLockedApp is
                           // cleared; reversing the two lines would add null instead.
                           AppLockService.mUnlockedAppList.add(AppLockService.currentLockedApp);
                           AppLockService.currentLockedApp = null;
                           // Closes this activity and the ones below it in the task that share its
                           // affinity, rather than only this screen.
                           finishAffinity();

                       }

                   }else{
                       /*show toast if answer is wrong*/
                       Toast.makeText(Securitypage.this, "Sorry! your answer is not match", Toast.LENGTH_LONG).show();
                   }
               }

               else if(questionset.equals("no")){

                   // This local shadows the prefs field but opens the same "block" file.
                   SharedPreferences prefs = getSharedPreferences("block", Context.MODE_PRIVATE);
                   SharedPreferences.Editor editor = prefs.edit();
                   editor.putString("sanswer", edt_answer.getText().toString());
                   // Stored as text, for example "2" when the third question is selected.
                   editor.putString("spos", ""+spinpos);
                   // Switches the next visit to verify mode; this instance's questionset field is
                   // not refreshed, but the screen finishes right after.
                   editor.putString("questionset", "yes");
                   // apply updates the in-memory preferences at once and writes to disk in the
                   // background.
                   editor.apply();

                   Intent p_save = new Intent(Securitypage.this,AppLockActivity.class);
                   // Extra read by AppLockActivity; its handling is defined there.
                   p_save.putExtra("splash","yes");
                   startActivity(p_save);
                   finish();

               }


            }
        });




    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned before AdMobConsent because the consent process receives this reference.
        activity = this;
        AdMobConsent();
    }

    /*----------- the code for call admob consent ----------*/
    private void AdMobConsent() {


        // ads are switched off, so this always hides the ad layout
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false && false) {
            // Inside the ad branch, an offline device hides the layout; EEA users must already
            // have consent set, or the consent process starts. Every path that loads ads also
            // needs GOOGLE_PLAY_STORE_USERS_ONLY true, then loads the interstitial only when page1
            // is "yes" and the native ad for either value.
            if (eu_consent_Class.isOnline(this)) { // if the user internet is online then
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {  // if the user is from eu region then
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) // if the set consent has been done
                    {
                        // check again if the user is play store users or not?
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) { // if the user is play store users then load ads
                            if (eu_consent_Helper.page1.equals("yes")) {
                                LoadAd();
                            } else if (eu_consent_Helper.page1.equals("no")) {

                            }
                            LoadUnifiedNativeAd(); // load unified native ad also
                        } else Hide_Ad_Layout();  // otherwise hide ads layout


                    } else {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                } else {
                    // the user is not from EU region so load ads. first check if the user is play store users or not ?

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        if (eu_consent_Helper.page1.equals("yes")) {
                            LoadAd();
                        } else if (eu_consent_Helper.page1.equals("no")) {

                        }
                        LoadUnifiedNativeAd(); // load unified native ad also
                    } else Hide_Ad_Layout();  // otherwise hide ads layout


                }
            } else {
                // internet is offline so hide ads
                Hide_Ad_Layout();
            }
        } else Hide_Ad_Layout(); // otherwise hide ads

    }

    /*--------- Hide ad layout -------*/
    private void Hide_Ad_Layout() {
        // Looked up on each call instead of being cached in onCreate, so it works whichever path
        // reaches it first.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    /*------------ facebook nativ ad initialization ------------*/
    public static void FBInflateAd(NativeAd nativeAd, View view, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        // All views are looked up inside the passed view, so its layout must contain every one of
        // these ids.
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        // The listener only logs media events; the log tag is the anonymous listener's toString.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout, so the row does not shift when an ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but this view stays hidden.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);


        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button goes in the clickable list passed below.
        clickableViews.add(nativeAdCallToAction);

        // Links the ad to the root view, media and icon so the SDK can track them, with clicks
        // limited to the list above.
        nativeAd.registerViewForInteraction(
                view, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tags each view with its ad component so the SDK knows which asset it shows.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    private void LoadAd() {
        try {
            Bundle extra = new Bundle();
            // This "npa" bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise
            // a plain request is built.
            extra.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extra)
                        .build();

            } else interstitial_adRequest = new AdRequest.Builder().build();

            // A new interstitial object is built on each call and replaces the field, so only the
            // latest load can be shown by ShowInterstitialAd.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached after loadAd; closing the interstitial finishes this
            // activity through BackScreen.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();

                }

            });

        } catch (Exception ex) {
            // Failures during setup are only printed; admob_interstitial may then be null or
            // unloaded, which ShowInterstitialAd treats as going straight back.
            ex.printStackTrace();
        }

    }

    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                FrameLayout frameLayout =  findViewById(R.id.native_ad_layout);
                // Inflated without a parent; removeAllViews below ensures the frame holds only the
                // latest ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // Video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        // Same non-personalized request choice as in LoadAd.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else
            native_ad_request = new AdRequest.Builder().build();

        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept so onPause can destroy the ad.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        // The callback only calls the default end handler.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }

        });

        // Set Views.
        View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
        View ad_headline = adView.findViewById(R.id.ad_headline);
        View ad_body = adView.findViewById(R.id.ad_body);
        View ad_stars = adView.findViewById(R.id.ad_stars);
        View ad_price = adView.findViewById(R.id.ad_price);
        View ad_store = adView.findViewById(R.id.ad_store);
        View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(ad_app_icon);
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setStarRatingView(ad_stars);
        adView.setPriceView(ad_price);
        adView.setStoreView(ad_store);
        adView.setAdvertiserView(ad_advertiser);
        adView.setCallToActionView(ad_call_to_action);
        // The media view stands in for the main image, which is hidden below.
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        mainImageView.setVisibility(View.GONE);


        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) ad_headline).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.

        ((TextView) ad_body).setText(nativeAd.getBody());
        ((Button) ad_call_to_action).setText(nativeAd.getCallToAction());


        // Icon, price, store, rating and advertiser are optional assets, so each is null-checked
        // before its view is filled.
        if (nativeAd.getIcon() == null) {
            ad_app_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) ad_app_icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            ad_app_icon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            ad_price.setVisibility(View.INVISIBLE);
        } else {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            ad_store.setVisibility(View.INVISIBLE);
        } else {
            ad_store.setVisibility(View.VISIBLE);
            ((TextView) ad_store).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ad_stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_stars).setRating(nativeAd.getStarRating().floatValue());
            ad_stars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser).setText(nativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }

        // These lines override the visibility chosen above: body, store and price end GONE and
        // stars and advertiser end VISIBLE; for example, an ad with a null rating first gets
        // INVISIBLE stars, then visible ones with no rating set.
        ad_body.setVisibility(View.GONE);
        ad_stars.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);
        ad_store.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is cleared after destroy so a later pause does not destroy the same ad again.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
        }
    }


    @Override
    public void onBackPressed() {
        // ads are switched off, so this always goes straight back
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false && false) {
            ShowInterstitialAd();
        } else BackScreen();
    }

    /*------- Show unit id interstitial ad-------*/
    private void ShowInterstitialAd() {
        // With no interstitial or one not yet loaded, the screen closes at once, so back press
        // always leaves.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();

            } else BackScreen();
        } else {
            BackScreen();
        }
    }

    /*--------------- function to close activity for going to main screen ---------*/
    private void BackScreen() {
        finish(); // finish this activity
        // Must follow finish so the exit transition is suppressed.
        overridePendingTransition(0, 0); // do not generate any motion when activity finishes
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Each Facebook object is null-checked before release, since these fields are only set
        // when a Facebook ad has loaded.
        if (nativeAdMedia != null) {
            nativeAdMedia.destroy();
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        // A newer instance may already have taken the static reference on its resume.
        if (activity == this) activity = null;
    }
}
