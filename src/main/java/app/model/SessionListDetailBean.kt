/*
 * Holds one conversation entry with its member and paging fields and gives it value semantics:
 * equality, hash and text output each cover all seventeen fields in the same order, so two
 * instances with equal fields act as the same map key or set member.
 */
package app.model

/**
 * There are no constructor parameters and every setter is private, so Kotlin callers can read only
 * the three conversation fields and cannot assign any field.
 */
class SessionListDetailBean {
    var conId: String? = null
        private set
    var convName: String? = null
        private set
    var convPictureUrl: String? = null
        private set
    /**
     * Typed Any?, so equals and hashCode depend on the runtime type this holds, as with quitTime
     * and type.
     */
    private var fromUserId: Any? = null
    private var headImg: String? = null
    private var id = 0
    private var isDisturb: String? = null
    private var isFounder: String? = null
    private var isQuit: String? = null
    private var joinTime: String? = null
    private var page = 0
    private var pageSize = 0
    private var quitTime: Any? = null
    private var showAllData = false
    private var type: Any? = null
    private var userId: String? = null
    private var userName: String? = null

    override fun toString(): String {
        return "SessionListDetailBean(conId=$conId, convName=$convName, convPictureUrl=$convPictureUrl, fromUserId=$fromUserId, headImg=$headImg, id=$id, isDisturb=$isDisturb, isFounder=$isFounder, isQuit=$isQuit, joinTime=$joinTime, page=$page, pageSize=$pageSize, quitTime=$quitTime, showAllData=$showAllData, type=$type, userId=$userId, userName=$userName)"
    }

    /**
     * Null fields go through Kotlin's nullable hashCode extension and count as 0, ints are added
     * unchanged and showAllData counts as 1 or 0. A fresh instance therefore hashes to 0, since
     * every step is 31 * 0 + 0.
     */
    override fun hashCode(): Int {
        var result = conId.hashCode()
        result = 31 * result + convName.hashCode()
        result = 31 * result + convPictureUrl.hashCode()
        result = 31 * result + fromUserId.hashCode()
        result = 31 * result + headImg.hashCode()
        result = 31 * result + id
        result = 31 * result + isDisturb.hashCode()
        result = 31 * result + isFounder.hashCode()
        result = 31 * result + isQuit.hashCode()
        result = 31 * result + joinTime.hashCode()
        result = 31 * result + page
        result = 31 * result + pageSize
        result = 31 * result + quitTime.hashCode()
        result = 31 * result + (if (showAllData) 1 else 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        return result
    }

    /**
     * Compares each field with ==, which is null-safe, and returns at the first difference. It
     * checks exactly the fields hashCode mixes, so equal beans always share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionListDetailBean) return false

        if (conId != other.conId) return false
        if (convName != other.convName) return false
        if (convPictureUrl != other.convPictureUrl) return false
        if (fromUserId != other.fromUserId) return false
        if (headImg != other.headImg) return false
        if (id != other.id) return false
        if (isDisturb != other.isDisturb) return false
        if (isFounder != other.isFounder) return false
        if (isQuit != other.isQuit) return false
        if (joinTime != other.joinTime) return false
        if (page != other.page) return false
        if (pageSize != other.pageSize) return false
        if (quitTime != other.quitTime) return false
        if (showAllData != other.showAllData) return false
        if (type != other.type) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false

        return true
    }
}
