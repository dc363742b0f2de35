/*
 * Builds four branch tables indexed by TextDataModelName ordinal, each as long as the enum, so any
 * entry not set reads 0. Tables 0 and 1 hold the same numbering for app type, theme and template.
 * Table 2 covers system settings, three colour entries and the registration code. Table 3
 * renumbers just the three colour entries, and locals hold each constant so the later tables reuse
 * it.
 */
package app.developer;

import com.norneno.data.dto.textdata.TextDataModelName;

// Ordinal-to-branch tables for when-expressions over developer settings entries.
public final class DeveloperSettingsSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[TextDataModelName.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    /**
     * The same ordinal can carry a different number in each table: accent color is 2 in table 2
     * but 1 in table 3.
     */
    public static final int[] $EnumSwitchMapping$3;

    static {
        TextDataModelName appType = TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE;
        $EnumSwitchMapping$0[appType.ordinal()] = 1;
        TextDataModelName theme = TextDataModelName.DEVELOPER_SETTINGS_THEME;
        $EnumSwitchMapping$0[theme.ordinal()] = 2;
        TextDataModelName template = TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE;
        $EnumSwitchMapping$0[template.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$1[appType.ordinal()] = 1;
        $EnumSwitchMapping$1[theme.ordinal()] = 2;
        $EnumSwitchMapping$1[template.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[TextDataModelName.values().length];
        // DEVELOPER_SYSTEM_SETTINGS gets 1 here and appears in no other table.
        $EnumSwitchMapping$2[TextDataModelName.DEVELOPER_SYSTEM_SETTINGS.ordinal()] = 1;
        TextDataModelName accentColor = TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR;
        $EnumSwitchMapping$2[accentColor.ordinal()] = 2;
        TextDataModelName sideMenuIconsTitles = TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES;
        $EnumSwitchMapping$2[sideMenuIconsTitles.ordinal()] = 3;
        TextDataModelName sideMenuBackground = TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND;
        $EnumSwitchMapping$2[sideMenuBackground.ordinal()] = 4;
        $EnumSwitchMapping$2[TextDataModelName.DEVELOPER_SETTINGS_REGISTRATION_CODE.ordinal()] = 5;
        // Shifted numbering here: accent color 1, icons/titles 2, background 3, so a given branch
        // number means different constants in different tables.
        $EnumSwitchMapping$3 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$3[accentColor.ordinal()] = 1;
        $EnumSwitchMapping$3[sideMenuIconsTitles.ordinal()] = 2;
        $EnumSwitchMapping$3[sideMenuBackground.ordinal()] = 3;
    }
}
