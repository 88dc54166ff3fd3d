/*
 * Holds the string keys for flags that record one-time events: first install and login, the first
 * install-parameter fetch, a reported invite, and which demo features the user has already
 * clicked.
 */
package com.pelnotec.xinstalldemo

object SpKey {
    /**
     * 第一次安装并登录
     */
    val IS_FITST_INSTALL_AND_LOGIN = "is_fitst_install_and_login"

    /**
     * 第一次获取安装传参
     */
    val IS_FITST_GET_INSTALL_PARAM = "is_fitst_get_install_param"

    /**
     * 已经上报了邀请信息
     */
    val HAS_REPORT_INVITE = "has_report_invite"

    /**
     * 已经点击过面对面邀请码
     */
    val HAS_CLICK_MIANTIAN_YAOQINGMA = "has_click_miantian_yaoqingma"

    /**
     * 已经点击了场景还原
     */
    val HAS_CLICK_CHANGJING_HUANYUAN = "has_click_changjing_huanyuan"

    /**
     * 已经点击了事件
     */
    val HAS_CLICK_SHIJIAN = "has_click_shijian"

    /**
     * 已经点击了一键拉起
     */
    val HAS_CLICK_YIJIAN_LAQI = "has_click_yijian_laqi"
}
