/*
 * Runs the home screen: it fills a list of learning categories from string resources, opens the
 * detail screen for a tapped entry, and handles the About, Instructions, Share, More apps,
 * Settings and Remove ads buttons by their view tag. A single navigating flag blocks repeated
 * launches until onResume clears it. It also keeps a daily 8 AM reminder scheduled or cancelled to
 * match the stored setting, and when started with a checkAlarm extra it forwards straight to one
 * detail entry and closes itself. Ad views follow the shared adRemoved flag, as on the other
 * screens.
 */
package com.lornetro.learnarabic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lornetro.adapters.IndexAdapter;
import com.lornetro.ads.AdManager;
import com.lornetro.helperClass.AlarmReceiver;
import com.lornetro.models.IndexItem;
import com.lornetro.prefs.AdFreeStore;
import com.lornetro.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {

    ListView indexList;
    TextView headerText;

    ListAdapter indexAdapter;
    ImageView adImage;
    ImageView removeAdImage;
    GlobalClass app;
    AdManager adManager;

    ArrayList items = new ArrayList();

    String[] itemNames;
    String[] imageTexts;
    String[] itemColors;

    SettingsStore preferenceStore;

    AdView adView;
    Activity activity;
    boolean navigating = false;


    boolean alarmEnabled = false;
    /**
     * Scheduling again whenever the setting is on is allowed, because an alarm set with an equal
     * PendingIntent replaces the earlier one. The forward to the detail screen happens only for a
     * launch carrying checkAlarm=true.
     */
    private void checkAlarmState(){
        alarmEnabled = preferenceStore.isAlarmEnabled();
        if(alarmEnabled){
            scheduleDefaultAlarm();
            if(getIntent().getBooleanExtra("checkAlarm",false))
                openDetailFromAlarm();
        }else{
            cancelAlarm();
        }
    }

    private void setupAds() {
        adView = (AdView) this.findViewById(R.id.adView);
        adImage = (ImageView) this.findViewById(R.id.adimg);
        adImage.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);

        if (!app.adRemoved) {
            adManager = new AdManager(MainActivity.this, adView);
        }
    }

    /**
     * Relies on itemColors and imageTexts having at least as many entries as itemNames; a shorter
     * array throws ArrayIndexOutOfBoundsException. Entries are appended, so a second call would
     * list each item twice.
     */
    private void loadIndexItems() {
        for (int i = 0; i < itemNames.length; i++) {
            IndexItem indexItem = new IndexItem();
            indexItem.setData(itemNames[i], itemColors[i], imageTexts[i]);
            items.add(indexItem);
        }
    }

    /**
     * Same once-per-process check as on the other screens; here onResume is its only caller.
     */
    private boolean checkAdRemoved() {
        if (app.purchaseChecker == null) {
            app.purchaseChecker = new AdFreeStore(this);
            app.adRemoved = app.purchaseChecker.isAdFree();
        }
        return app.adRemoved;
    }

    /**
     * Builds the next occurrence of a 12-hour clock time. Calendar.HOUR counts 0 to 11 within each
     * half of the day, so hour 12 is stored as 0: 12 with "am" is midnight and 12 with "pm" is
     * noon. Any timeMode other than "am" means PM, and a null timeMode throws
     * NullPointerException.
     */
    public Calendar buildAlarmTime(int hour, int min, String timeMode) {
        Calendar calendar = Calendar.getInstance();
        if (hour == 12)
            calendar.set(Calendar.HOUR, 0);
        else
            calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (timeMode.equals("am")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }

        // A time already past today moves forward one day. Called at 9:30 with 8, 0, "am", today's
        // 08:00:00.000 is earlier than now, so 86,400,000 ms is added and tomorrow at 08:00 is
        // returned.
        if (System.currentTimeMillis() > calendar.getTimeInMillis())
            calendar.setTimeInMillis(AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis());

        return calendar;
    }

    /**
     * The three parallel string arrays are loaded before the list is built, because loadIndexItems
     * reads them. preferenceStore is created here, so checkAlarmState has to run after this call.
     */
    void initViews() {
        itemNames = getResources().getStringArray(R.array.indexItemsNames);
        itemColors = getResources().getStringArray(R.array.indexColors);
        imageTexts = getResources().getStringArray(R.array.indexImageText);

        headerText = (TextView) this.findViewById(R.id.AppHeader);
        Typeface mFont = Typeface.createFromAsset(this.getAssets(), "BlissfulThinking.ttf");
        headerText.setTypeface(mFont);

        indexList = (ListView) findViewById(R.id.indexList);
        loadIndexItems();
        indexAdapter = new IndexAdapter(this, items, true);
        indexList.setAdapter(indexAdapter);

        removeAdImage = (ImageView) this.findViewById(R.id.imageremoveAd);

        preferenceStore = new SettingsStore(MainActivity.this);
    }

    /**
     * Fires AlarmReceiver every day from the given time and wakes the device if it is asleep.
     * Request code 111 and the target class must match those in cancelAlarm, or the cancel would
     * not find this alarm. FLAG_UPDATE_CURRENT keeps one PendingIntent and refreshes its extras.
     */
    public void scheduleAlarm(Calendar time) {

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("ID", String.valueOf(111));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Opens the system chooser with a plain-text message that carries a store link built from the
     * package name.
     */
    public void shareApp() {
        String appPackageName = "com.lornetro.learnarabic";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Learn Arabic");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I just found this beautiful Arabic App \"Learn Arabic\" - Download here: https://play.google.com/store/apps/details?id="+appPackageName);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public void openDeveloperPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")));
    }

    public void scheduleDefaultAlarm() {
        Calendar alarmTime = buildAlarmTime(8, 0, "am");
        scheduleAlarm(alarmTime);
    }

    /**
     * Rebuilds an equal PendingIntent to identify the scheduled alarm, removes the alarm from
     * AlarmManager, then cancels the PendingIntent itself so it cannot be sent later.
     */
    public void cancelAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("ID", String.valueOf(111));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Reads the group and child positions from the launching intent, defaulting both to 0, and
     * always opens detail category 2, taking its name from the third loaded index item. finish()
     * closes the home screen, so Back from the detail screen does not return here.
     */
    public void openDetailFromAlarm() {

        int groupPosition = getIntent().getIntExtra("groupposition", 0);
        int childPosition = getIntent().getIntExtra("childposition", 0);
        boolean alarmCheck = getIntent().getBooleanExtra("checkAlarm", false);

        Intent intent = new Intent(MainActivity.this, DetailActivity.class);
        intent.putExtra("categoryNum", 2);
        intent.putExtra("alarmcheck", alarmCheck);
        String itemName = ((IndexItem) items.get(2)).getName();
        intent.putExtra("itemName", itemName);
        intent.putExtra("grouppos", groupPosition);
        intent.putExtra("childpos", childPosition);
        startActivity(intent);
        finish();
    }
    /**
     * Only the result code is checked, and RemoveAdsActivity is the only screen this class starts
     * for a result. On success, ads are paused and the ad, its placeholder image and the remove-ad
     * button are hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (adManager != null) {
                adManager.pause();
            }
            adImage.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            removeAdImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        activity = this;
        app = (GlobalClass) getApplication();
        initViews();
        setupAds();
        // Taps are ignored while navigating is true. The flag is cleared only in onResume, so it
        // stays set even when no detail screen is started.
        indexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!navigating) {

                    navigating = true;

                    IndexItem item = (IndexItem) items.get(position);
                    // Maps the tapped item back to its position in the resource array by
                    // case-insensitive name. If names repeat, the last match wins, and with no
                    // match nothing is opened.
                    itemNames = getResources().getStringArray(R.array.indexItemsNames);
                    int pos = -1;
                    for (int i = 0; i < itemNames.length; i++) {
                        if (itemNames[i].equalsIgnoreCase(item.getName()))
                            pos = i;
                    }
                    if (pos != -1) {
                        Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                        intent.putExtra("categoryNum", pos);
                        intent.putExtra("itemName", item.getName());
                        intent.putExtra("grouppos", 0);
                        intent.putExtra("childpos", 0);
                        intent.putExtra("category","index");
                        startActivity(intent);
                    }
                }
            }

        });
        // Called last so the list and preferenceStore already exist; when it forwards from a
        // reminder, this activity finishes straight after creating.
        checkAlarmState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!app.adRemoved) {
            adManager.destroy();
        }
    }

    /**
     * The view's tag must be an integer string from 1 to 6. A non-numeric or missing tag throws,
     * and any other number does nothing. Each case sets navigating first, so a second tap before
     * onResume cannot start another screen.
     */
    public void onIndexButtonClick(View v){
        int index  = Integer.parseInt(v.getTag().toString());
        switch (index) {
            case 1: // About
                if (!navigating) {
                    navigating = true;
                    startActivity(new Intent(this, AboutActivity.class));
                }
                break;

            case 2: // Instructions
                if (!navigating) {
                    navigating = true;
                    startActivity(new Intent(this, InstructionActivity.class));
                }
                break;
            case 3: // Share
                if (!navigating) {
                    navigating = true;
                    shareApp();
                }
                break;

            case 4: // more apps
                if (!navigating) {
                    navigating = true;
                    openDeveloperPage();
                }
                break;

            case 5: // Settings
                if (!navigating) {
                    navigating = true;
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;

            // Started for a result so that onActivityResult can hide the ad views when the
            // purchase screen reports RESULT_OK.
            case 6: // remove ad
                if (!navigating) {
                    navigating = true;
                    startActivityForResult(new Intent(this, RemoveAdsActivity.class), AD_REMOVE);
                }
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!app.adRemoved) {
            adManager.pause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // If the app is ad-free, all three ad-related views are hidden. Either way navigating is
        // reset, so taps work again after returning to this screen.
        if(!checkAdRemoved()){
            adManager.resume();
        }else{
            removeAdImage.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
        }
        navigating = false;
    }

    private static int AD_REMOVE = 0;

}
