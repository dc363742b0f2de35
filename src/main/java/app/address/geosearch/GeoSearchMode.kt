/*
 * Modes of the map picker: a new address, or two ways of editing one.
 */
package app.address.geosearch

enum class GeoSearchMode {
    NEW_ADDRESS,
    ACCEPT_ADDRESS,
    UPDATE_ADDRESS;
}
