/*
 * Groups waiting requests under the service id they belong to.
 */
package app.session

data class AuthorizeList (
    val serviceId: Int,
    val list: ArrayList<AuthorizeData>
)
