package com.seltarel.oa.bean

import com.seltarel.base.widget.tablayout.CustomTabEntity

/**
 * A bottom tab of the main screen: its title and its icons when selected and not.
 */
class TabEntity(private val title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
