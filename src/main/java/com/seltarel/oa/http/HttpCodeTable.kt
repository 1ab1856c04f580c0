package com.seltarel.oa.http

/**
 * Numeric response codes kept as compile-time constants.
 */
class HttpCodeTable {
    companion object {
        const val TOKEN_INVALID = 1001

        const val httpCode_9999 = 9999

        const val SUCCESS = 200
    }
}
