/*
 * Lets the user pick a lock theme from a horizontal carousel backed by either the pattern
 * drawables or the pin drawables, starting at a position read from shared preferences under
 * "patposition" or "pinposition". Tapping the pattern or pin tab rebuilds the carousel's adapter
 * with the matching array, and a vertical list below it shows the pattern set. On every resume,
 * stored FastSave flags decide whether an AdMob native ad is loaded into native_ad_layout or the
 * ad area is hidden. The loaded ad is kept in a field so that onPause and onDestroy can destroy
 * it.
 */
package com.ixdetix.app.lock;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class ThemeActivity extends AppCompatActivity {

    /**
     * Sixteen pattern drawables, public and static; handed to the carousel and the vertical list
     * whenever the pattern set is shown.
     */
    public static int[] patterntheme = {R.drawable.luxury,R.drawable.galaxy,R.drawable.sci_fi,R.drawable.skull,R.drawable.christmas,
            R.drawable.man,R.drawable.love,R.drawable.water_drop,R.drawable.girl,R.drawable.underwater,R.drawable.flower,
            R.drawable.fruit,R.drawable.neon,R.drawable.animal,R.drawable.music,R.drawable.sport};
    /**
     * Three drawables handed to the carousel when the pin tab is tapped.
     */
    public static int[] pintheme = {R.mipmap.ic_launcher,R.drawable.splash_bg,R.drawable.splash};

    DiscreteScrollView discreteScrollView;
    LinearLayout ll_pattern,ll_pin;
    RecyclerView recyclerview;

    AdRequest admob_native_ad_request;
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_ad_layout;
    /**
     * Passed into every CategoryDataAdapter built here; it is assigned only inside rewardad.
     */
    RewardedVideoAd rewardedVideoAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        SharedPreferences preferences = getSharedPreferences(HomeActivity.MY_PREFS_NAME,MODE_PRIVATE);
        // If no pattern position has been saved yet, 25 is used both for the carousel's start and
        // for the vertical list.
        int position = preferences.getInt("patposition",25);

        discreteScrollView =  findViewById(R.id.picker);
        // The adapter receives the array, the starting position, the carousel itself and a
        // "pattern" tag.
        discreteScrollView.setAdapter(new CategoryDataAdapter(this,patterntheme,position,discreteScrollView,"pattern",rewardedVideoAd));
        discreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
        // Each snap between items takes 350 ms, and the transformer shrinks items away from the
        // centre down to 85% of full size.
        discreteScrollView.setItemTransitionTimeMillis(350);
        discreteScrollView.scrollToPosition(position);
        discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.85f)
                .build());

        ll_pattern = findViewById(R.id.ll_pattern);
        ll_pin = findViewById(R.id.ll_pin);

        ll_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(HomeActivity.MY_PREFS_NAME,MODE_PRIVATE);
                // Preferences are read again on each tap, so a position saved since onCreate is
                // used; here the default is 0 rather than 25.
                final int position = preferences.getInt("patposition",0);

                discreteScrollView = findViewById(R.id.picker);
                // A fresh adapter replaces the current one, so switching back from pins restores
                // the pattern set.
                discreteScrollView.setAdapter(new CategoryDataAdapter(ThemeActivity.this,patterntheme,position,discreteScrollView,"pattern",rewardedVideoAd));
                discreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
                discreteScrollView.setItemTransitionTimeMillis(350);
                discreteScrollView.scrollToPosition(position);
                discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.85f)
                        .build());
            }
        });

        ll_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences(HomeActivity.MY_PREFS_NAME,MODE_PRIVATE);
                // Same rebuild as the pattern tab, but with the three pin drawables, the
                // "pinposition" key and a "pin" tag.
                final int position = preferences.getInt("pinposition",0);

                discreteScrollView = findViewById(R.id.picker);
                discreteScrollView.setAdapter(new CategoryDataAdapter(ThemeActivity.this,pintheme,position,discreteScrollView,"pin",rewardedVideoAd));
                discreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
                discreteScrollView.setItemTransitionTimeMillis(350);
                discreteScrollView.scrollToPosition(position);
                discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.85f)
                        .build());
            }
        });

        recyclerview = findViewById(R.id.recycler_theme);
        // A vertical, non-reversed list that shows the pattern set with the same start position
        // the carousel got in onCreate.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerview.setLayoutManager(layoutManager);
        CategoryDataAdapter dataAdapter = new CategoryDataAdapter(this,patterntheme,position,recyclerview,"pattern",rewardedVideoAd);
        recyclerview.setAdapter(dataAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the ad check on every resume means a native ad destroyed in onPause can be
        // loaded again when the user comes back.
        AdMobConsent();
    }

    private void rewardad(){

        // Builds a rewarded video ad and attaches a listener whose callbacks mostly show short
        // toasts for feedback.
        rewardedVideoAd = new RewardedVideoAd(this, "YOUR_PLACEMENT_ID");
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Both the error message and its code are shown to the user and logged under the
                // "videoaderror" tag.
                Toast.makeText(ThemeActivity.this, adError.getErrorMessage()+" Error "+adError.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e("videoaderror", adError.getErrorMessage()+" "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(ThemeActivity.this, "Load", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Toast.makeText(ThemeActivity.this, "Impression", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Toast.makeText(ThemeActivity.this, "complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoClosed() {
                Toast.makeText(ThemeActivity.this, "closed", Toast.LENGTH_SHORT).show();
            }
        };

        rewardedVideoAd.setAdListener(rewardedVideoAdListener);
        // The listener is set before loadAd so that the load and error callbacks reach it.
        rewardedVideoAd.loadAd();

    }

    /**
     * Walks a chain of stored flags to decide between loading a native ad, starting the consent
     * flow, or hiding the ad area.
     */
    private void AdMobConsent() {

        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        remove_ads = true;
        if (!remove_ads) {
            // When the device is offline, the ad area is hidden without trying a request.
            if (eu_consent_Class.isOnline(this)) {
                // Users flagged as EEA must have ADS_CONSENT_SET before any load; until then the
                // consent process runs, and this method neither loads nor hides.
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        // For consented EEA users and for non-EEA users alike, the
                        // GOOGLE_PLAY_STORE_USERS_ONLY flag decides between loading and hiding.
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadUnifiedNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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

    private void Hide_Ad_Layout()
    {
        // The layout is looked up on each call, so the field holds no value until this runs.
        rel_ad_layout = this.findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from eu_consent_Helper; the builder's listeners must be set before
        // build() is called.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // On success, the inflated view is filled first, and removeAllViews then
                        // ensures only the newest ad sits in the frame.
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        // Inflated without a parent because it is attached to the frame by hand
                        // two lines later.
                        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load is only logged; the ad area is left as it is.
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                }).build();

        Bundle extras = new Bundle();
        // The "npa" extra set to "1" is attached to the request only when SHOW_NON_PERSONALIZE_ADS
        // is true; otherwise a plain request is built.
        extras.putString("npa", "1");

        boolean non_personalized_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_personalized_ads) {
            admob_native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            admob_native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(admob_native_ad_request);

    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // The ad is kept so that onPause or onDestroy can destroy it later.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        // The lifecycle callback only defers to the default end-of-video handling.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view comes from the native_ad_unified layout and is registered with the ad
        // view below, so the SDK knows which view shows which asset.
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        View adIcon = adView.findViewById(R.id.ad_app_icon);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);

        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // The static image view is hidden, so image content is left to the registered media view.
        mainImageView.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // A missing icon removes its view from the layout (GONE), while the other missing assets
        // below only become INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These fixed visibilities are applied after the null checks and win over them: the body,
        // store and price end up GONE, while the stars and advertiser end up VISIBLE.
        adBody.setVisibility(View.GONE);

        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);

        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        // onPause sets the field to null after destroying the ad, so this only fires for an ad
        // that loaded after the last pause.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The held native ad is released each time the activity is paused, and dropped so that
        // onDestroy does not destroy it a second time.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
        }
    }
}
