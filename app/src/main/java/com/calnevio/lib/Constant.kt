/*
 * Collects app-wide request codes, intent extra keys, a result key and a countdown value as
 * companion members.
 */
package com.calnevio.lib

class Constant {
    companion object {

        private const val BASE = 1000
        const val REQUEST_CODE_MODIFYNICKNAME = BASE + 1
        const val REQUEST_CODE_RECORD_VIDEO = BASE + 2
        const val INTENT_DATA_RIDS = "intent_data_rids"
        const val INTENT_DATA_ANCHORS = "intent_data_anchors"
        const val RESULT_KEY_NAME = "name"


        /**
         * The setter is private, so only code inside Constant can change this value.
         */
        var COUNT_DOWN_TIME: Long = 60
            private set
    }
}
