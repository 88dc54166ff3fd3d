package com.pelnotec.xinstalldemo.network

/**
 * The state of a LoadResource.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
