/*
 * Holds a mutable, nullable id and head image URL pair.
 */
package app.contact

data class ChooseUserInfo(
    var id: String?,
    var headUrl: String?
)
