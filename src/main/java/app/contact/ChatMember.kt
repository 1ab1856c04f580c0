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

    override fun getSortText(): String = name
}
