package com.pelnotec.xinstallapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Keep this package and class name: the package matches the application id com.pelnotec.xinstallapp.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
