package com.pelnotec.xinstall.sdk.net;

public enum ReqStat {
    /** HTTP 200 with code 0. */
    SUCCESS,
    /** HTTP 200 with any other code. */
    RESP200,
    /** HTTP 588: reporting is banned for good. */
    RESP588,
    /** No connection, or an answer that is not 200 or 588. */
    RESPUNCONNECT
}
