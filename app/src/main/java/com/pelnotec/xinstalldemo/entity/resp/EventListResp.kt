/*
 * Payload of eventList: a nullable list of events plus nullable Pagination details.
 */
package com.pelnotec.xinstalldemo.entity.resp

data class EventListResp(
    var eventList: List<EventListRespEvent>?,
    var pagination: Pagination?
)
