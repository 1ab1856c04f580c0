/*
 * Recursive tree node: each carries id, title, parent and manager fields, its own DepUserVos list,
 * and nested DepWorkerParent children.
 */
package com.seltarel.oa.bean

import java.util.ArrayList

class DepWorkerParent {
    var id: Int = 0
    var title: String = ""
    var parentId: String = ""
    var manager: String = ""
    var children = ArrayList<DepWorkerParent>()
    var userVos = ArrayList<DepUserVos>()
}
