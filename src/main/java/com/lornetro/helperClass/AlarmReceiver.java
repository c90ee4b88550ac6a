/*
 * Posts a notification, when the user's settings allow it, that opens MainActivity at a randomly
 * chosen word. onReceive stores the context and the notification setting, then calls
 * showNotification. showNotification draws a group and a child index with generateRandom, packs
 * them as intent extras and posts the notification under request code 1.
 */
package com.lornetro.helperClass;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornetro.learnarabic.MainActivity;
import com.lornetro.learnarabic.R;
import com.lornetro.prefs.SettingsStore;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    Context context;
    SettingsStore settings;
    Notification notification;
    int requestCode;
    boolean isEnabled=false;
    int lowerLimit=0;
    /**
     * Child count for each of the 8 groups; group n picks a child index below topicWordCounts[n].
     */
    int[] topicWordCounts=new int[]{9,4,17,12,26,33,15,17};
    int upperLimit;

    /**
     * Returns a value in [lowerLimit, upperLimit). Callers set upperLimit first, and it must
     * exceed lowerLimit or nextInt throws.
     */
    private int generateRandom() {
        Random rand = new Random();
        return rand.nextInt(upperLimit - lowerLimit) + lowerLimit;
    }

    public void showNotification() {

        // The group is drawn from 0..7, then the child from below that group's count; e.g. group 2
        // gives a child in 0..16.
        upperLimit = 8;
        int groupNum = generateRandom();

        upperLimit = topicWordCounts[groupNum];
        int childNum = generateRandom();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkAlarm", true);

        intent.putExtra("groupposition", groupNum);
        intent.putExtra("childposition", childNum);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // the new extras are the ones delivered.
        PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification = new Notification.Builder(context)
                .setContentTitle("Arabic Word of the Day")
                .setContentText("Learn Arabic")
                .setTicker("Arabic Word of the Day")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .build();

        // The notification is built either way but posted only when enabled. Reusing request code
        // 1 as the id replaces a notification that is still showing.
        if(isEnabled) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(requestCode, notification);
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        requestCode=1;
        settings=new SettingsStore(context);
        isEnabled=settings.isNotificationsEnabled();
        showNotification();
    }


}
