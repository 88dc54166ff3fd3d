package com.calnevio.lib.base

/**
 * describe: 解析参数-数据
 */
interface Response
