/*
 * The states a StatusWatcher goes through: UN_INIT at construction, INITING in init, then
 * INIT_SUCCESS or INIT_FAIL.
 */
package com.pelnotec.xinstall.sdk.biz;

public enum InitStatus {
    UN_INIT, INITING, INIT_SUCCESS, INIT_FAIL
}
