package com.pelnotec.xinstalldemo.entity.req

/**
 * 空对象，补齐post无参数要求
 */
class EmptyReq {

}
