/*
 * An event class whose instances carry no data.
 */
package com.calnevio.lib.base

class EmptyEvent
