/*
 * Builds four radio groups at runtime from string arrays, preselects each group and two checkboxes
 * from SettingsStore, and writes every change straight back. All radio groups share
 * onCheckedChanged(RadioGroup, int), which reads the chosen value from the button's tag and picks
 * the setter by group id. Both checkboxes share the CompoundButton overload. Colour options come
 * from the palettes on GlobalClass. Listeners are attached only after the initial check, so
 * preselecting stores nothing.
 */
package com.lornetro.learnarabic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lornetro.prefs.SettingsStore;

import java.util.HashMap;

/**
 * Text size, size step, font and background colour, and the daily word alarm and notifications.
 * Each choice is stored in SettingsStore as it is made.
 */
public class SettingActivity extends Activity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These strings are stored verbatim as the text size and compared with getTextSize for the
     * initial check.
     */
    static final String[] TEXT_SIZES = {"small", "medium", "large"};
    /**
     * Kept as strings so they can be button labels; they are parsed back to an int index 0 to 5
     * when chosen.
     */
    static final String[] FONT_STEPS = {"0", "1", "2", "3", "4", "5"};

    SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        GlobalClass app = (GlobalClass) getApplication();
        settings = new SettingsStore(this);

        HashMap colors = settings.getColorSettings();
        // getFontSettings stores boxed ints, so this unboxes; it is -1 when never chosen.
        int fontIndex = (Integer) settings.getFontSettings().get("fontIndex");
        addChoices(R.id.textSizeGroup, TEXT_SIZES, settings.getTextSize());
        // With no stored step (-1), button "2" is checked, but nothing is saved until the user
        // picks one.
        addChoices(R.id.fontIndexGroup, FONT_STEPS, FONT_STEPS[fontIndex == -1 ? 2 : fontIndex]);
        // "" means the first palette entry, as DetailActivity reads it.
        String fontColor = (String) colors.get("fontColor");
        String backgroundColor = (String) colors.get("backgrndColor");
        // An unset colour ("") checks the first palette entry without storing it.
        addChoices(R.id.fontColorGroup, app.fontColors, fontColor.equals("") ? app.fontColors[0] : fontColor);
        addChoices(R.id.backgroundColorGroup, app.backgroundColors, backgroundColor.equals("") ? app.backgroundColors[0] : backgroundColor);

        CheckBox alarm = (CheckBox) findViewById(R.id.alarmCheck);
        alarm.setChecked(settings.isAlarmEnabled());
        alarm.setOnCheckedChangeListener(this);
        CheckBox notifications = (CheckBox) findViewById(R.id.notificationsCheck);
        notifications.setChecked(settings.isNotificationsEnabled());
        notifications.setOnCheckedChangeListener(this);
    }

    /** One radio button per option, the stored one checked; colours are shown in their colour. */
    private void addChoices(int groupId, String[] options, String selected) {
        RadioGroup group = (RadioGroup) findViewById(groupId);
        for (String option : options) {
            RadioButton button = new RadioButton(this);
            button.setText(option);
            // The listener reads this tag, not the label, to know which value to save.
            button.setTag(option);
            if (groupId == R.id.fontColorGroup) {
                // Font colour choices are drawn in their own colour on white, and background
                // choices as black text on their colour. A palette entry that Color.parseColor
                // rejects throws IllegalArgumentException here.
                button.setTextColor(Color.parseColor(option));
                button.setBackgroundColor(Color.WHITE);
            } else if (groupId == R.id.backgroundColorGroup) {
                button.setTextColor(Color.BLACK);
                button.setBackgroundColor(Color.parseColor(option));
            }
            // Adding must come first: RadioGroup gives a child without an id a generated one when
            // it is added, and check needs that id.
            group.addView(button);
            if (option.equals(selected))
                group.check(button.getId());
        }
        // Set after the loop, so the check calls above do not trigger a save.
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag holds the exact option string set in addChoices.
        String choice = (String) group.findViewById(checkedId).getTag();
        if (group.getId() == R.id.textSizeGroup)
            settings.setTextSize(choice);
        else if (group.getId() == R.id.fontIndexGroup)
            settings.setFontIndex(Integer.parseInt(choice));
        else if (group.getId() == R.id.fontColorGroup)
            settings.setFontColor(choice);
        else
            settings.setBackgroundColor(choice);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any other checkbox is taken to be the notifications one.
        if (button.getId() == R.id.alarmCheck)
            settings.setAlarmEnabled(checked);
        else
            settings.setNotificationsEnabled(checked);
    }
}
