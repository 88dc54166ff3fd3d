package com.pelnotec.xinstalldemo.entity

/**
 * isForce: 1 the update is forced, 2 it is offered, 0 none. downUrl is the apk.
 */
class VersionResp {
    var isForce: Int = 0
    var downUrl: String = ""
}
