package com.seltarel.oa.bean

/**
 * One cell of a filter grid: a group title (type = the group: 1 urgency, 2 message type,
 * 3 status) or, with type 0, an option of the group above it (id = the value sent, name = label).
 */
class GridItemBean {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var type: Int = 0
    var isChoice: Boolean = false
    var isMultiChoice: Boolean = false
    var isAllChoice: Boolean = false

    constructor(type: Int, title: String) {
        this.type = type
        this.title = title
    }

    constructor(id: String, name: String) {
        this.id = id
        this.name = name
    }
}
