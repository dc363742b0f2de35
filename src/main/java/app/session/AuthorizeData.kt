/*
 * One waiting request: an id plus optional token and error callbacks.
 */
package app.session

data class AuthorizeData (
    val id: Int,
    val success: ((String) -> Unit)?,
    val error: ((String) -> Unit)?
)
