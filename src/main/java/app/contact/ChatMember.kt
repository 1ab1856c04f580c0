package app.contact

import sorting.SortableItem

/**
 * A colleague in the contact list (oa/base/getAllUser) or a member of a group chat, sorted by the
 * pinyin of the name. checked is the selection state of the chooser lists.
 */
class ChatMember : SortableItem() {
    var id: Long = 0
    var name: String = ""
    var headImg: String = ""
    var checked: Boolean = false

    // Other names the callers use for the same fields.
    var userId: Long get() = id; set(value) { id = value }
    var userName: String get() = name; set(value) { name = value }
    var avatar: String get() = headImg; set(value) { headImg = value }
    var selected: Boolean get() = checked; set(value) { checked = value }

    override fun getSortText(): String = name
}
