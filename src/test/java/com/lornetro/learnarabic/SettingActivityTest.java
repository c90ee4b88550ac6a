/*
 * Checks under Robolectric that choices made on the settings screen are kept and then shape the
 * word rows. The test reaches settings by tapping the main screen's "5" element, clicks a text
 * size, the "4" choice, a font color and the alarm box, then starts a second settings screen from
 * a null intent to see the same choices checked. Only after that does it open category 1 of the
 * detail screen, so the saved choices must already be in place when that row is built.
 */
package com.lornetro.learnarabic;

import static com.lornetro.learnarabic.MainActivityTest.start;
import static com.lornetro.learnarabic.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Searches the whole window by tag, so a choice is found wherever it sits in the layout; an
     * unknown tag yields null and the following call fails.
     */
    static RadioButton choice(SettingActivity settings, String tag) {
        return (RadioButton) settings.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void choicesAreKeptAndShapeTheWordRows() {
        Intent intent = tap(start(MainActivity.class, null), "5");
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = start(SettingActivity.class, intent);
        // The same string serves as the radio button's tag and, parsed at the end, as the expected
        // text color.
        String orange = ((GlobalClass) settings.getApplication()).fontColors[1];
        // A fresh run starts with medium checked, so clicking large is a real change.
        assertTrue(choice(settings, "medium").isChecked());
        choice(settings, "large").performClick();
        choice(settings, "4").performClick();
        choice(settings, orange).performClick();
        ((CheckBox) settings.findViewById(R.id.alarmCheck)).performClick();

        SettingActivity again = start(SettingActivity.class, null);
        assertTrue(choice(again, "large").isChecked());
        assertTrue(choice(again, "4").isChecked());
        assertTrue(choice(again, orange).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.alarmCheck)).isChecked());
        // Notifications were not touched, so they stay on.
        assertTrue(((CheckBox) again.findViewById(R.id.notificationsCheck)).isChecked());

        DetailActivity numbers = DetailActivityTest.open(1);
        View row = numbers.wordAdapter.getView(0, null, numbers.wordList);
        float scale = numbers.getResources().getDisplayMetrics().scaledDensity;
        TextView arabic = DetailActivityTest.text(row, R.id.arabicWord);
        TextView english = DetailActivityTest.text(row, R.id.englishWord);
        // Sizes are in sp, so they scale by scaledDensity: at a scale of 2, 72 sp is 144 px; the
        // 0.01 delta absorbs float rounding.
        assertEquals(72 * scale, arabic.getTextSize(), 0.01);
        assertEquals(38 * scale, english.getTextSize(), 0.01);
        assertEquals(Color.parseColor(orange), english.getCurrentTextColor());
        // The cast fails unless the row background is a plain ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        // The main screen that opened the category was started with the alarm off.
        assertNull(shadowOf(numbers.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
