/*
 * Thin wrapper over the "settings" SharedPreferences file, with one getter and one setter per
 * choice. Colours are returned together in a HashMap keyed by fontColor and backgrndColor. Font
 * values come back as a HashMap of Integers under the four FONT_KEYS. Each setter applies its
 * single key immediately. Unset text size defaults to medium, and the alarm and notifications
 * default to on.
 */
package com.lornetro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The choices made on the settings screen, kept in SharedPreferences. Unset colours are "" and an
 * unset font index is -1; DetailActivity turns those into its defaults.
 */
public class SettingsStore {

    static final String TEXT_SIZE = "textSize";
    static final String FONT_COLOR = "fontColor";
    /**
     * Used both as the preference key and as the map key SettingActivity looks up, so changing it
     * loses saved colours and breaks that lookup.
     */
    static final String BACKGROUND_COLOR = "backgrndColor";
    static final String FONT_INDEX = "fontIndex";
    /**
     * Only FONT_INDEX has a setter in this class; the other three read -1 until a value is stored
     * under them.
     */
    static final String[] FONT_KEYS = {FONT_INDEX, "fontArabic", "fontEnglish", "faceArabic"};
    static final String ALARM = "alarmEnabled";
    static final String NOTIFICATIONS = "notificationsEnabled";

    SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** "small", "medium" or "large". */
    public String getTextSize() {
        // "medium" is used until a size has been saved.
        return preferences.getString(TEXT_SIZE, "medium");
    }

    public void setTextSize(String size) {
        preferences.edit().putString(TEXT_SIZE, size).apply();
    }

    public HashMap getColorSettings() {
        // A new map on each call, so changing it writes nothing back.
        HashMap colors = new HashMap();
        colors.put(FONT_COLOR, preferences.getString(FONT_COLOR, ""));
        colors.put(BACKGROUND_COLOR, preferences.getString(BACKGROUND_COLOR, ""));
        return colors;
    }

    public void setFontColor(String color) {
        preferences.edit().putString(FONT_COLOR, color).apply();
    }

    public void setBackgroundColor(String color) {
        preferences.edit().putString(BACKGROUND_COLOR, color).apply();
    }

    /** Integer values; -1 where nothing was chosen. */
    public HashMap getFontSettings() {
        HashMap fonts = new HashMap();
        for (String key : FONT_KEYS)
            fonts.put(key, preferences.getInt(key, -1));
        return fonts;
    }

    /** Size step 0-5 into GlobalClass's size arrays. */
    public void setFontIndex(int index) {
        preferences.edit().putInt(FONT_INDEX, index).apply();
    }

    public boolean isAlarmEnabled() {
        // On by default until the user clears it.
        return preferences.getBoolean(ALARM, true);
    }

    public void setAlarmEnabled(boolean enabled) {
        preferences.edit().putBoolean(ALARM, enabled).apply();
    }

    public boolean isNotificationsEnabled() {
        // On by default, like the alarm.
        return preferences.getBoolean(NOTIFICATIONS, true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean(NOTIFICATIONS, enabled).apply();
    }
}
