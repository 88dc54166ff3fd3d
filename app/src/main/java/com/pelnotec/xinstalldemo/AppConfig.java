/*
 * Holds the app key and the server and web-page addresses the app uses, choosing between a
 * development set and a production set when the class loads. The static block picks one set from
 * BuildConfig.IS_DEV. It then builds the two news-page URLs by appending paths to URL_PRE, so both
 * branches must assign URL_PRE before those two lines run.
 */
package com.pelnotec.xinstalldemo;

public class AppConfig {
    /**
     * Copied from BuildConfig at class load and not affected by the IS_DEV switch.
     */
    public static String APP_KEY = BuildConfig.APP_KEY;
    private static final String URL_PRO = "https://admin-api.example/app/admin/";

    /**
     * 测试地址
     */
    private static final String URL_DEV = "https://dev-site.example/app/admin/";

    /**
     * Empty until the static block runs; fields are public and mutable, so later writes override
     * it.
     */
    public static String BASE_URL = "";
    public static String CHANG_JING_HUAN_YUAN_URL = "";
    public static String CHAN_PIN_JIAN_JIE_URL = "";
    public static String LI_JI_YAO_QING = "";
    public static String PC_URL = "";
    public static String SHARE_URL = "";
    /**
     * This initial value has no trailing slash and is always replaced in the static block.
     */
    public static String URL_PRE = "https://www.site.example";
    /**
     * Both branches of the static block overwrite this value, so after class load callers never
     * see this placeholder path.
     */
    public static String YAO_QING_MING_XI = "https://admin-h5.dev-portal.example/share_report/YOUR_APP_KEY/XinDemo00000000000";
    public static String YI_JIAN_LA_QI_URL = "";

    static {
        // Every environment-dependent URL is fixed once, when the class loads, from
        // BuildConfig.IS_DEV.
        if (BuildConfig.IS_DEV) {
            BASE_URL = URL_DEV;
            URL_PRE = "https://dev-site.example/";
            YAO_QING_MING_XI = "https://admin-h5.dev-portal.example/share_report/";
            SHARE_URL = "https://admin-h5.dev-portal.example/share_report/";
            // The source query value is percent-encoded so that its own ?, = and / characters stay
            // inside one parameter.
            PC_URL = "https://dev-portal.example/admin/channel/event_stats?experience=1&source=channel%2Fevent_stats%3Fexperience%3D1";
            CHAN_PIN_JIAN_JIE_URL = "https://dev-portal.example/app-client/home";
            LI_JI_YAO_QING = "https://dev-site.example/experience/?XinShareId=XinDemo";
        } else {
            BASE_URL = URL_PRO;
            URL_PRE = "https://site.example/";
            YAO_QING_MING_XI = "https://admin-h5.site.example/share_report/";
            SHARE_URL = "https://admin-h5.site.example/share_report/";
            PC_URL = "https://site.example/admin/channel/event_stats?experience=1&source=channel%2Fevent_stats%3Fexperience%3D1";
            CHAN_PIN_JIAN_JIE_URL = "https://site.example/app-client/home";
            LI_JI_YAO_QING = "https://site.example/experience/?XinShareId=XinDemo";
        }
        YI_JIAN_LA_QI_URL = URL_PRE + "app_news_page/news1";
        CHANG_JING_HUAN_YUAN_URL = URL_PRE + "app_news_page/news2";
    }
}
