// Stand-in for the Umeng share SDK (com.umeng.socialize): WeChat app settings, unused because no share reaches WeChat.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
