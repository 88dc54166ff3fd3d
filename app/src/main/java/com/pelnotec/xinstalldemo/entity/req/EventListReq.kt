/*
 * Body for eventList: the paging fields inherited from PageReq plus an appkey string.
 */
package com.pelnotec.xinstalldemo.entity.req

class EventListReq: PageReq() {
    var appkey: String = "YOUR_APP_KEY"
}
