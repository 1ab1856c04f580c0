/*
 * Carries a list of ListItem entries in one data property.
 */
package com.seltarel.oa.bean

class MessageDto {
    /**
     * Starts null, and both the list and its elements may be null.
     */
    var data: List<ListItem?>? = null
}
