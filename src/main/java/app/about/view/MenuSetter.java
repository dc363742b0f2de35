package app.about.view;

public final class MenuSetter {
    public static void setMenuSource(AboutFragment __instance, com.norneno.domain.command.AboutCommand __binding_value) {
        __instance.getAboutCommand = __binding_value;
    }
}
