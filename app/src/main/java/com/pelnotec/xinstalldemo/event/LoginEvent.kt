package com.pelnotec.xinstalldemo.event

/**
 * Posted on EventBus when a user has registered.
 */
class LoginEvent
