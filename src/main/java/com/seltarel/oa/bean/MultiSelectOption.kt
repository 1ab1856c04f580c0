package com.seltarel.oa.bean

/**
 * An option of a multi-select list and whether it is picked.
 */
class MultiSelectOption(var name: String, var isSelected: Boolean)
