/*
 * Body for setPassword, with a single nullable password field.
 */
package com.pelnotec.xinstalldemo.entity.req

class SetPswReq {
    var password:String?= null
}
