package com.jalmevan.shortcut.creator.dp;

/**
 * Shared ad state. The ad unit ids are filled from native code in FireBaseInitializeApp.onCreate.
 */
public class EUGeneralHelper {
    public static boolean is_show_open_ad;
    public static boolean is_show_interstitial_ad;
    public static boolean is_ad_closed;

    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static String ad_mob_pub_id;
    public static String ad_mob_app_id;
    public static String ad_mob_banner_ad_id;
    public static String ad_mob_banner_rectangle_ad_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String ad_mob_app_open_ad_id;
}
