/*
 * Constant strings used as keys for cached values.
 */
package com.calnevio.lib.base

object CacheKey {
    val USER_INFO = "user_info"
    val VEHICLE_METER_MAC = "vehicle_mac"
    val APP_UNIT = "app_unit"
    val DRIVING_BEHAVIOR = "driving_behavior"
    val INIT_PRIVCY = "init_privcy"
}
