/*
 * Open, empty base class that gives request types the shared Request supertype.
 */
package com.calnevio.lib.base

open class BaseRequest : Request {

}
