/*
 * Body for addSuggestionContent, carrying nullable from and content strings.
 */
package com.pelnotec.xinstalldemo.entity.req

class SuggestionReq {
    var from: String? = null
    var content: String? = null
}
