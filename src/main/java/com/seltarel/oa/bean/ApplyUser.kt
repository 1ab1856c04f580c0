/*
 * Holds applyRemainCount as a non-null String that starts empty, not as a number.
 */
package com.seltarel.oa.bean

class ApplyUser {
    var applyRemainCount: String = ""
}
