/*
 * Carries a list of RecordListItem entries in one property.
 */
package com.seltarel.oa.bean

class MineRecordDto {
    /**
     * Starts null, and both the list and each element may be null.
     */
    var list: List<RecordListItem?>? = null
}
