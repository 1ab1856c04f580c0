/*
 * Holds a title plus DepWorkerParent children and DepUserVos entries.
 */
package com.seltarel.oa.bean

import java.util.ArrayList

class DepHeadModel {
    var title: String = ""
    var children = ArrayList<DepWorkerParent>()
    var userVos = ArrayList<DepUserVos>()
}
