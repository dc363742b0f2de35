/*
 * Keeps the signed-in user's data in the "user" preferences file, with in-memory caches for the
 * User and Client objects and a map of login tokens keyed by location zone. The token for the
 * current LocationPrefs zone decides whether a client exists, so changing zone changes the visible
 * session without deleting the others. Setters write the cache and the JSON in preferences
 * together.
 */
package app.prefs

import com.norneno.data.dto.Client
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address

object UserSession : BasePreferences() {

    private var cachedUser: User? = null
    private var cachedClient: Client? = null
    /**
     * Zone-to-token map, loaded from preferences on first use.
     */
    private var loginTokens: MutableMap<String, String> = mutableMapOf()

    override val preferencesName: String get() {
        return "user"
    }

    /**
     * Reloads whenever the map is empty, so a session with no saved tokens reads preferences on
     * each call.
     */
    private fun getLoginTokens(): MutableMap<String, String> {
        if (loginTokens.isEmpty()) {
            loginTokens = getStringMap("KEY_4") as MutableMap<String, String>
        }
        return loginTokens
    }

    fun hasToken(): Boolean {
        return token.isNullOrEmpty().not()
    }

    fun saveToken(token: String?) {
        val zone = LocationPrefs.zone
        // Without a zone there is no key, so nothing is saved.
        if (zone.isEmpty()) return

        // A null token is stored as well, so the map is treated as holding nullable values
        val tokens = getLoginTokens() as MutableMap<String, String?>
        tokens[zone] = token
        putStringMap("KEY_4", getLoginTokens())
        // Saving a null or empty token also drops the stored client and resets the user to an
        // empty User.
        if (token.isNullOrEmpty()) {
            client = null
            user = User()
        }
    }

    val clientBalance: Double
        get() {
            return client?.balance ?: 0.0
        }

    var client: Client?
        get() {
            // Without a token for the current zone, null is returned even if a client is stored.
            if (hasToken().not()) return null

            var currentUser = cachedClient
            if (currentUser == null) {
                currentUser = getObject("KEY_5", Client::class.java)
                cachedClient = currentUser
            }
            return currentUser
        }
        set(client: Client?) {
            cachedClient = client
            putString("KEY_5", toJson(client))
        }

    var lastSyncTime: Long
        get() = getLong("KEY_3", 0L)
        set(time: Long) = putLong("KEY_3", time)

    val token: String?
        get() {
            val zone = LocationPrefs.zone
            return getLoginTokens()[zone]
        }

    var user: User
        get() {
            var currentUser = cachedUser
            if (currentUser == null) {
                // Falls back to an empty User, so this getter never returns null.
                currentUser = getObject("KEY_1", User::class.java) ?: User()
                cachedUser = currentUser
            }
            return currentUser
        }
        set(value) {
            cachedUser = value
            putString("KEY_1", toJson(value))
        }

    var address: Address
        get() = user.address
        set(address: Address) {
            // Changes a copy of the user and assigns it back, so the setter saves the new JSON.
            val userTemp = user
            userTemp.address = address
            user = userTemp
        }

    override fun clear() {
        // Reads the tokens before the wipe and writes them back after it, so clearing user data
        // keeps every zone's login.
        val loginTokens = getStringMap("KEY_4")
        super.clear()
        putStringMap("KEY_4", loginTokens)
        cachedClient = null
        user.clear()
    }

    fun clearPhone() {
        val userTemp = user
        userTemp.phone = null
        user = userTemp
    }

    fun clearToken() {
        saveToken(null)
    }

    fun clearAddress() {
        address = Address()
    }

    val instance: UserSession
        @JvmName("instance") get() = this

    fun getInstance() = this

    @JvmName("userValue")
    fun getUser() = user

    @JvmName("clientValue")
    fun getClient() = client

    @JvmName("putAddress")
    fun setAddress(address: Address) {
        this.address = address
    }
}
