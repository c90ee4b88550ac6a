/*
 * Checks the daily word notification from alarm to screen. Starting the main screen must schedule
 * a repeating wake-up alarm for the next 08:00. Firing it posts notification 1, and that
 * notification's tap intent, handed back to the main screen, must start the detail screen with the
 * chosen topic expanded and the chosen word selected. A second test turns notifications off and
 * calls the receiver directly, expecting nothing posted.
 */
package com.lornetro.learnarabic;

import static com.lornetro.learnarabic.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lornetro.helperClass.AlarmReceiver;
import com.lornetro.prefs.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {

    /**
     * Expected word count per topic, indexed by the intent's groupposition; a position outside 0
     * to 7 throws here.
     */
    static final int[] TOPIC_SIZES = {9, 4, 17, 12, 26, 33, 15, 17};

    @Test
    public void theDailyAlarmPostsTheWordAndItsTapOpensIt() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Requiring a future time means a run after 08:00 only passes if the alarm is set for the
        // next day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // send() fires the alarm's PendingIntent; idling the main looper delivers the broadcast
        // before the notification is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Arabic Word of the Day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // A missing extra reads as -1, which then fails on the TOPIC_SIZES lookup.
        int topic = tapped.getIntExtra("groupposition", -1);
        int word = tapped.getIntExtra("childposition", -1);
        Intent detail = shadowOf(start(MainActivity.class, tapped)).getNextStartedActivity();
        DetailActivity words = start(DetailActivity.class, detail);
        assertTrue(words.expandableList.isGroupExpanded(topic));
        assertEquals(TOPIC_SIZES[topic], words.expandableList.getExpandableListAdapter().getChildrenCount(topic));
        // selectedChildPos is static, so it holds the word chosen by the most recent detail
        // screen.
        assertEquals(word, DetailActivity.selectedChildPos);
    }

    @Test
    public void nothingIsPostedWithNotificationsOff() {
        Context context = RuntimeEnvironment.getApplication();
        new SettingsStore(context).setNotificationsEnabled(false);
        // An empty intent is enough because the receiver is called directly, after the setting has
        // been stored.
        new AlarmReceiver().onReceive(context, new Intent());
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
    }
}
