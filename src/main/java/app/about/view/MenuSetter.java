/*
 * Stores an AboutCommand into an AboutFragment's aboutCommand field, with no checks on the value.
 */
package app.about.view;

public final class MenuSetter {
    public static void setAboutCommand(AboutFragment __instance, com.norneno.domain.command.AboutCommand __binding_value) {
        __instance.aboutCommand = __binding_value;
    }
}
