/*
 * Describes one page of conversation results: a list of SessionListDetailBean plus row bounds,
 * page counts and navigation numbers, of which only hasNextPage and list are readable from
 * outside. Equality and hashing cover all eighteen fields, so comparing two pages also compares
 * their lists element by element through SessionListDetailBean.equals and hashCode.
 */
package app.model

class SessionListInfo {
    private var endRow = 0
    var hasNextPage = false
        private set
    private var hasPreviousPage = false
    private var isFirstPage = false
    private var isLastPage = false
    /**
     * Null and empty are different values here. equals tells them apart, and the hash mixes in 0
     * for null but 1 for an empty list, which is the starting value of List.hashCode.
     */
    var list: List<SessionListDetailBean>? = null
        private set
    private var navigateFirstPage = 0
    private var navigateLastPage = 0
    private var navigatePages = 0
    private var navigatepageNums: List<Int>? = null
    private var nextPage = 0
    private var pageNum = 0
    private var pageSize = 0
    private var pages = 0
    private var prePage = 0
    private var size = 0
    private var startRow = 0
    private var total = 0

    override fun toString(): String {
        return "SessionListInfo(endRow=$endRow, hasNextPage=$hasNextPage, hasPreviousPage=$hasPreviousPage, isFirstPage=$isFirstPage, isLastPage=$isLastPage, list=$list, navigateFirstPage=$navigateFirstPage, navigateLastPage=$navigateLastPage, navigatePages=$navigatePages, navigatepageNums=$navigatepageNums, nextPage=$nextPage, pageNum=$pageNum, pageSize=$pageSize, pages=$pages, prePage=$prePage, size=$size, startRow=$startRow, total=$total)"
    }

    override fun hashCode(): Int {
        // Seeding with endRow and multiplying by 31 before each field makes the hash depend on
        // field order, and Int arithmetic wraps on overflow without error. For example, endRow = 1
        // with every other field at its default gives 1 after this line and 31 after the next,
        // since a false hasNextPage adds 0.
        var result = endRow
        result = 31 * result + (if (hasNextPage) 1 else 0)
        result = 31 * result + (if (hasPreviousPage) 1 else 0)
        result = 31 * result + (if (isFirstPage) 1 else 0)
        result = 31 * result + (if (isLastPage) 1 else 0)
        // A null list hashes as 0, matching equals, which also accepts null here.
        result = 31 * result + (list?.hashCode() ?: 0)
        result = 31 * result + navigateFirstPage
        result = 31 * result + navigateLastPage
        result = 31 * result + navigatePages
        // A null navigatepageNums hashes as 0 as well.
        result = 31 * result + (navigatepageNums?.hashCode() ?: 0)
        result = 31 * result + nextPage
        result = 31 * result + pageNum
        result = 31 * result + pageSize
        result = 31 * result + pages
        result = 31 * result + prePage
        result = 31 * result + size
        result = 31 * result + startRow
        result = 31 * result + total
        return result
    }

    /**
     * Checks the same eighteen fields as hashCode and stops at the first mismatch. list and
     * navigatepageNums compare by content in order, so two pages holding the same beans in a
     * different order are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionListInfo) return false

        if (endRow != other.endRow) return false
        if (hasNextPage != other.hasNextPage) return false
        if (hasPreviousPage != other.hasPreviousPage) return false
        if (isFirstPage != other.isFirstPage) return false
        if (isLastPage != other.isLastPage) return false
        if (list != other.list) return false
        if (navigateFirstPage != other.navigateFirstPage) return false
        if (navigateLastPage != other.navigateLastPage) return false
        if (navigatePages != other.navigatePages) return false
        if (navigatepageNums != other.navigatepageNums) return false
        if (nextPage != other.nextPage) return false
        if (pageNum != other.pageNum) return false
        if (pageSize != other.pageSize) return false
        if (pages != other.pages) return false
        if (prePage != other.prePage) return false
        if (size != other.size) return false
        if (startRow != other.startRow) return false
        if (total != other.total) return false

        return true
    }


}
