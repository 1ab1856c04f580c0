package com.seltarel.oa.http

/**
 * Numeric response codes kept as compile-time constants, each named after its value.
 */
class HttpCodeTable {
    companion object {
        const val httpCode_1001 = 1001

        const val httpCode_9999 = 9999

        const val httpCode_200 = 200
    }
}
