package com.calnevio.lib.base

/**
 * describe: 用户参数
 */
interface Request
