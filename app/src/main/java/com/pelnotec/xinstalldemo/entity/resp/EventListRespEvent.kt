/*
 * One entry of EventListResp.eventList; every property is nullable, so callers must handle null
 * for each.
 */
package com.pelnotec.xinstalldemo.entity.resp

data class EventListRespEvent(
    //应用key
    var appkey: String?,
    var createTime: String?,
    var eventCode: String?,
    var id: Int?,
    var isShare: Int?,
    var isSub: Int?,
    var name: String?,
    var nid: Int?,
    var tableName: String?,
    var totalEvent: Int?
)
