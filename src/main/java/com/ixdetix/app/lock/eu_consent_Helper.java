package com.ixdetix.app.lock;

/**
 * Ad unit ids and page switches read by the (switched-off) ad code. The ids are Google's published
 * test units, so no live ad can be served from them.
 */
public class eu_consent_Helper {

    /**
     * Compile-time constants: classes that read them keep the old value until they are rebuilt.
     */
    public static final String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    /** "yes" lets a screen load its interstitial as well as its native ad. */
    public static final String page1 = "yes";
}
