/*
 * Stores a LocationSelector as a LocationsFragment's presenter field.
 */
package app.locations.ui;

public final class LocationDataSetter {
    public static void setPresenter(LocationsFragment __instance,
            app.session.LocationSelector __binding_value) {
        __instance.presenter = __binding_value;
    }
}
