package com.pelnotec.xinstalldemo.event

/**
 * Posted on EventBus when the user has logged out or closed the account.
 */
class LogouEvent
