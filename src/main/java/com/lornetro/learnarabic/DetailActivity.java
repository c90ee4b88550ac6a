/*
 * Shows the words of one category from the database, either as a flat list or, for "Vocabulary"
 * and "Conversations", as expandable topic groups whose rows load on a group click or a
 * notification open. A row tap plays one clip through playSound. Play-all chains clips through
 * playAllSound and completionListener, and resolveAudioName maps category, group and index to a
 * raw resource name. Next and back move catIndex through categoryNames and reload. Settings and
 * the selected row are written to the shared GlobalClass, and one delayed interstitial is
 * scheduled through a Handler unless ads are removed.
 */
package com.lornetro.learnarabic;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.lornetro.adapters.ExpandableWordAdapter;
import com.lornetro.adapters.IndexAdapter;
import com.lornetro.ads.AdCallback;
import com.lornetro.ads.AdManager;
import com.lornetro.helperClass.DatabaseCopier;
import com.lornetro.models.IndexItem;
import com.lornetro.prefs.AdFreeStore;
import com.lornetro.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailActivity extends Activity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AdCallback {


    ListView wordList;
    TextView headerText;
    public IndexAdapter wordAdapter;
    ExpandableListView expandableList;
    ExpandableWordAdapter expandableAdapter;
    LinearLayout headingLayout;
    DatabaseCopier dbHelper;
    GlobalClass globalState;
    AdManager adsManager;
    AdView adView;
    ImageView adImage;
    View separator;
    /**
     * 1-based category number used in audio names. It equals catIndex + 1 except after next/back,
     * when playAllClick resyncs it.
     */
    int categoryNumber;
    int audioResId;
    /**
     * 0-based index into globalState.categoryNames; indices 2 and 9 are handled as grouped
     * categories.
     */
    int catIndex = 0;
    int adDelay;
    MediaPlayer playAllSound, playSound;
    String itemName, audioName;
    String fontColor, backgroundColor;
    int fontIndex, fontEnglish, fontArabic;
    int rowIndex = 0;
    /**
     * 1-based index of the clip play-all is on; the highlighted row is currentPlayIndex - 1.
     */
    int currentPlayIndex = 1;
    String interstitialId;
    Activity activity;
    /**
     * Delay before the interstitial load fires: 20,000 ms, that is 20 seconds.
     */
    private final int defaultAdInterval = 1000 * 20;

    /**
     * Starts at 1. scheduleAd posts the interstitial only while adCount is at most 1, and both the
     * runnable and onAdClosed raise it, so later resumes stop scheduling.
     */
    int adCount;
    ArrayList groupItem = new ArrayList();
    ArrayList children = new ArrayList();

    /**
     * groupIndex is 0-based when openedAlarm is set, taken straight from the notification extra,
     * and groupPosition + 1 after a group click. resolveAudioName and scrollToPlayingRow use
     * openedAlarm to convert between the two.
     */
    int groupIndex, childIndex;
    int fontSize = 15;
    int arabicFont = 1;
    ArrayList singleList = new ArrayList();
    public static int selectedChildPos = 0;
    ImageButton nextButton, backButton;
    ImageView playAllButton;
    boolean playAllClicked = false;
    /**
     * Set by resolveAudioName when it skipped a missing clip; scrollToPlayingRow clears it.
     */
    boolean audioSkipped = false;
    /**
     * Set by next/back so that playAllClick recomputes categoryNumber from the new catIndex before
     * resolving audio.
     */
    boolean nextClicked = false;
    Handler handler;
    SettingsStore settings;
    Runnable showAdsRunnable;
    boolean loadBoolean = true;
    boolean groupedCategory = false;
    boolean paused = false;
    int prevSelected = -1;
    /**
     * openingAlarm is read from the launch intent. openedAlarm stays true until a group click or
     * category change and selects the 0-based group convention.
     */
    boolean openingAlarm = false;
    boolean openedAlarm = false;
    Context con = this;

    //initialize views
    public void initializeView() {
        activity = this;
        settings = new SettingsStore(this);
        dbHelper = new DatabaseCopier(this);

        separator = findViewById(R.id.seprtr);
        wordList = (ListView) findViewById(R.id.detailList);
        expandableList = (ExpandableListView) findViewById(R.id.expandableList);
        headerText = (TextView) findViewById(R.id.AppHeader);
        headingLayout = (LinearLayout) findViewById(R.id.heading);
        nextButton = (ImageButton) findViewById(R.id.next);
        backButton = (ImageButton) findViewById(R.id.back);
        playAllButton = (ImageView) findViewById(R.id.imagePlay);
        // categoryNumber is derived here; e.g. categoryNum 2 gives catIndex 2 and categoryNumber
        // 3.
        catIndex = getIntent().getIntExtra("categoryNum", 0);
        categoryNumber = catIndex + 1;
        itemName = getIntent().getStringExtra("itemName");
        headerText.setText(itemName);

        openingAlarm = getIntent().getBooleanExtra("alarmcheck", false);
        Typeface type = Typeface.createFromAsset(getAssets(), "BlissfulThinking.ttf");
        headerText.setTypeface(type);

        globalState = (GlobalClass) getApplication();
        globalState.currentCategory = itemName;

        playAllSound = new MediaPlayer();
        expandableList.setOnGroupClickListener(this);

        expandableList.setOnGroupExpandListener(expandListener);

        expandableList.setOnChildClickListener(this);


        // From a notification, only the vocabulary groups are built and the given group and child
        // are expanded and selected. loadItems is not called, so items stays empty.
        if (openingAlarm) {
            openingAlarm = false;
            openedAlarm = true;
            globalState.openedFromNotification = true;
            groupIndex = getIntent().getIntExtra("grouppos", 0);
            childIndex = getIntent().getIntExtra("childpos", 0);
            openAlarmItem();
        } else {

            // Play-all starts disabled for categories 3 and 10, the grouped ones. A child tap or a
            // group click enables it.
            if (catIndex + 1 == 3 || catIndex + 1 == 10)
                playAllButton.setEnabled(false);
            else
                playAllButton.setEnabled(true);
            loadItems(catIndex);
        }

        updateButtons();
        globalState.loadTypeface(getApplicationContext());
        String textSize = settings.getTextSize();
        HashMap colorSettings = settings.getColorSettings();
        HashMap fontSettings = settings.getFontSettings();

        fontColor = (String) colorSettings.get("fontColor");

        backgroundColor = (String) colorSettings.get("backgrndColor");

        // The four font settings are unboxed from Integer, so each key must be present or this
        // throws NullPointerException. A fontIndex of -1 means unset and falls back to 2.
        fontIndex = (Integer) fontSettings.get("fontIndex");
        fontArabic = (Integer) fontSettings.get("fontArabic");
        fontEnglish = (Integer) fontSettings.get("fontEnglish");
        arabicFont = (Integer) fontSettings.get("faceArabic");
        if (fontIndex == (-1))
            fontIndex = 2;
        // A size other than these three leaves fontSize and the global text sizes unchanged.
        if (textSize.equals("small")) {
            fontSize = 40;
            // fontIndex picks the entry in each size array; e.g. "medium" with fontIndex 2 uses
            // mediumArabicSizes[2] and mediumEnglishSizes[2].
            globalState.arabicTextSize = globalState.smallArabicSizes[fontIndex];
            globalState.englishTextSize = globalState.smallEnglishSizes[fontIndex];
        } else if (textSize.equals("medium")) {
            fontSize = 50;
            globalState.arabicTextSize = globalState.mediumArabicSizes[fontIndex];
            globalState.englishTextSize = globalState.mediumEnglishSizes[fontIndex];
        } else if (textSize.equals("large")) {
            fontSize = 30;
            globalState.arabicTextSize = globalState.largeArabicSizes[fontIndex];
            globalState.englishTextSize = globalState.largeEnglishSizes[fontIndex];
        }
        // An empty stored color means none was chosen and falls back to the first palette entry. A
        // null value would throw on equals.
        if (fontColor.equals("")) {
            globalState.textColor = globalState.fontColors[0];
        } else
            globalState.textColor = fontColor;
        if (backgroundColor.equals("")) {
            globalState.backgroundColor = globalState.backgroundColors[0];
        } else
            globalState.backgroundColor = backgroundColor;

    }

    /**
     * Rows of the flat list. The same list instance is cleared and refilled by loadItems and is
     * handed to the IndexAdapter once.
     */
    ArrayList items = new ArrayList();

    // plays a single row; while play-all runs, play-all continues from that row
    private void playRow(int position) {
        // While play-all runs, the tapped row becomes the new play-all position. Tapping position
        // 2 resumes from clip 3, and the completion chain continues from there.
        if (isPlaying) {
            stopSound();
            resolveAudioName(categoryNumber, position + 1);
            playAllButton.setImageResource(R.drawable.pause);
            if (audioResId > 0) {
                currentPlayIndex = position + 1;
                playAllSound.release();
                playAllSound = MediaPlayer.create(this, audioResId);
                playAllSound.setOnCompletionListener(completionListener);
                playAllSound.start();
                isPlaying = true;
                globalState.audioStarted = true;
                globalState.selectedIndex = position;
                wordAdapter.notifyDataSetChanged();
            }
        } else {
            // Otherwise one clip plays through playSound, and currentPlayIndex goes back to 1 so a
            // later play-all starts from the first clip.
            stopSound();
            globalState.selectedIndex = position;
            currentPlayIndex = 1;
            // Flat categories use aud_<category>_<row>, and grouped ones add groupIndex; e.g.
            // catIndex 4 with position 2 gives aud_5_3.
            String soundID = catIndex + 1 != 3 && catIndex + 1 != 10 ? "aud_" + (catIndex + 1) + "_" + (position + 1)
                    : "aud_" + (catIndex + 1) + "_" + groupIndex + "_" + (position + 1);
            // getIdentifier returns 0 when no raw resource has that name, which is what the > 0
            // checks test.
            audioResId = getResources().getIdentifier(soundID, "raw", getPackageName());
            if (audioResId > 0) {
                // The previous single-clip player is released before a new one is created, so only
                // one is held at a time.
                if (playSound != null)
                    playSound.release();
                playSound = MediaPlayer.create(this, audioResId);
                playSound.start();

                playSound.setOnCompletionListener(new AudioListener());

                globalState.audioStarted = true;
                wordAdapter.notifyDataSetChanged();

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                playSound.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Audio Not Ready", Toast.LENGTH_SHORT).show();
            }
            wordList.setSelection(position);
        }
    }

    /**
     * Fills items from the database for categoryNames[index] and switches between the flat list
     * and the expandable view. The sound and heading checks read catIndex, not index, so callers
     * must set catIndex first, as initializeView and buttonClick do.
     */
    private void loadItems(int index) {

        try {
            // Clears the shared lists and refreshes existing adapters first, so no view keeps
            // showing the previous category while the query runs.
            items.clear();
            children.clear();
            groupItem.clear();

            if (wordAdapter != null)
                wordAdapter.notifyDataSetChanged();

            if (expandableAdapter != null)
                expandableAdapter.notifyDataSetChanged();

            dbHelper.open();
            itemName = globalState.categoryNames[index];
            headerText.setText(itemName);
            Cursor cursor = dbHelper.getWords(itemName);

            if (cursor.moveToFirst()) {
                do {
                    IndexItem arItem = new IndexItem();
                    arItem.setWords(cursor.getString(cursor.getColumnIndex("english_word")),
                            cursor.getString(cursor.getColumnIndex("arabic_word")), cursor.getString(cursor.getColumnIndex("transliteration_word")));

                    items.add(arItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Grouped categories show only topic names as groups; children stays empty until
            // onGroupClick loads a topic's rows.
            if (itemName.equals("Vocabulary")) {
                wordList.setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);
                globalState.soundEnabled = true;
                headingLayout.setVisibility(View.GONE);
                groupedCategory = true;

                for (int i = 0; i < globalState.vocabularyTopics.length; i++) {
                    String topic = globalState.vocabularyTopics[i];

                    groupItem.add(topic);

                }
                expandableAdapter = new ExpandableWordAdapter(this, groupItem, children);
                expandableList.setAdapter(expandableAdapter);
            } else if (itemName.equals("Conversations")) {
                wordList.setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);

                globalState.soundEnabled = false;
                headingLayout.setVisibility(View.GONE);
                groupedCategory = true;

                for (int i = 0; i < globalState.conversationTopics.length; i++) {
                    String topic = globalState.conversationTopics[i];

                    groupItem.add(topic);
                }
                expandableAdapter = new ExpandableWordAdapter(this, groupItem, children);
                expandableList.setAdapter(expandableAdapter);
            } else {
                wordList.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.GONE);
                groupedCategory = false;

                // For flat categories, sound and the column heading are on for catIndex 0 to 2 and
                // for 5 and 8, and off for the rest.
                if (catIndex <= 2) {

                    globalState.soundEnabled = true;
                    headingLayout.setVisibility(View.VISIBLE);
                } else if (catIndex > 2) {
                    wordList.setSelection(0);
                    globalState.soundEnabled = false;
                    headingLayout.setVisibility(View.GONE);
                }

                if (catIndex == 5 || catIndex == 8) {
                    globalState.soundEnabled = true;
                    headingLayout.setVisibility(View.VISIBLE);
                }


                // The adapter is created once and keeps a reference to items, so later loads only
                // scroll back to the top. The scroll is posted so it runs after the list has laid
                // out.
                if (wordAdapter == null) {

                    wordAdapter = new IndexAdapter(this, items, false);

                    wordList.setAdapter(wordAdapter);

                } else {

                    wordList.post(new Runnable() {
                        @Override
                        public void run() {
                            wordList.setSelection(0);
                        }
                    });
                }
            }
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the vocabulary groups and loads only the topic at groupIndex, which is 0-based here,
     * then expands it and selects childIndex.
     */
    private void openAlarmItem() {

        children.clear();
        groupItem.clear();

        if (expandableAdapter != null)
            expandableAdapter.notifyDataSetChanged();


        wordList.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);

        globalState.soundEnabled = true;
        headingLayout.setVisibility(View.GONE);
        groupedCategory = true;

        for (int i = 0; i < globalState.vocabularyTopics.length; i++) {
            String topic = globalState.vocabularyTopics[i];

            groupItem.add(topic);

        }
        dbHelper.open();
        String contentItem;
        // groupIndex comes from the intent unchecked; a value outside vocabularyTopics makes get
        // throw IndexOutOfBoundsException.
        contentItem = (String) groupItem.get(groupIndex);
        globalState.currentTopic = contentItem;

        if (contentItem != null) {
            Cursor cursorChild = dbHelper.getWordsWithSubcategory(contentItem);
            ArrayList itemsChild = new ArrayList();
            if (cursorChild.moveToFirst()) {
                do {
                    IndexItem arItem = new IndexItem();
                    arItem.setWords(cursorChild.getString(cursorChild.getColumnIndex("english_word")),
                            cursorChild.getString(cursorChild.getColumnIndex("arabic_word")), cursorChild.getString(cursorChild.getColumnIndex("transliteration_word")));
                    arItem.setSubcategory(cursorChild.getString(cursorChild.getColumnIndex("subcategory")));
                    itemsChild.add(arItem);
                } while (cursorChild.moveToNext());
            }

            cursorChild.close();
            if (!itemsChild.isEmpty()) {
                // When the first row belongs to this topic, the same list is added groupIndex + 1
                // times, so children's entry at groupIndex holds its words; e.g. groupIndex 2
                // gives three references.
                for (int j = 0; j <= groupIndex; j++) {
                    if (((IndexItem) itemsChild.get(0)).getSubcategory().equals(contentItem)) {
                        children.add(itemsChild);
                    }
                }
            }
        }
        dbHelper.close();
        expandableAdapter = new ExpandableWordAdapter(this, groupItem, children);
        expandableList.setAdapter(expandableAdapter);

        // Expanding and selecting must follow setAdapter so they apply to the new adapter's
        // groups.
        expandableList.expandGroup(groupIndex);

        // selectedChildPos is static, so it is shared by every instance of this activity.
        selectedChildPos = childIndex;
        expandableList.setSelectedChild(groupIndex, childIndex, false);

        expandableAdapter.notifyDataSetChanged();

    }

    /**
     * The manager is created even when ads are removed, because onPause calls
     * isInterstitialShowing on it unconditionally. The handler and runnable exist only when ads
     * are active.
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        adImage = (ImageView) findViewById(R.id.adimg);
        adImage.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        adsManager = new AdManager(DetailActivity.this, adView);

        if (!globalState.adRemoved) {
            adCount = 1;
            adDelay = defaultAdInterval;
            adsManager.setCallback(DetailActivity.this);
            interstitialId = getResources().getString(R.string.inter_id);
            handler = new Handler();
            showAdsRunnable = new

                    Runnable() {
                        @Override
                        public void run() {

                            // Raising adCount here makes later scheduleAd calls cancel instead of
                            // re-posting, so the delayed load fires at most once per activity
                            // instance.
                            adCount = adCount + 1;
                            adsManager.loadInterstitial(interstitialId);
                        }
                    };
        }
    }

    private ExpandableListView.OnGroupExpandListener expandListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int groupPosition) {

            // Records the last expanded group position in prevSelected.
            prevSelected = groupPosition;

        }
    };

    // moves play-all on to the next clip
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Advances to the next 1-based clip, and resolveAudioName may skip one missing clip,
            // pushing currentPlayIndex one further. E.g. after clip 4, clip 5 is tried and then
            // clip 6; if both are missing, audioResId stays 0 and play-all stops.
            currentPlayIndex = currentPlayIndex + 1;
            resolveAudioName(categoryNumber, currentPlayIndex);
            if (audioResId > 0) {
                playAllSound.release();
                playAllSound = MediaPlayer.create(DetailActivity.this, audioResId);
                // Re-registering this listener on the new player is what keeps the chain going.
                playAllSound.setOnCompletionListener(this);
                playAllSound.start();
                scrollToPlayingRow();
            } else {
                stopSound();
            }
        }
    };

    /**
     * True while play-all is active; stopSound and the pause branch of playAllClick reset it.
     */
    boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen width feeds the group indicator position set below.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setContentView(R.layout.activity_detail);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initializeView must run first, because setupAds reads globalState, which initializeView
        // sets.
        initializeView();
        setupAds();

        int width = metrics.widthPixels;

        // setIndicatorBoundsRelative exists from API 18. Both calls place the expand indicator
        // between 35 dp and 5 dp from the right edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expandableList.setIndicatorBounds(width - dpToPx(35), width - dpToPx(5));
        } else {
            expandableList.setIndicatorBoundsRelative(width - dpToPx(35), width - dpToPx(5));
        }


        wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View vw, int position, long id) {
                playRow(position);
            }
        });
    }

    // highlights and scrolls to the row that play-all is on
    public void scrollToPlayingRow() {
        // currentPlayIndex is 1-based, while child and row positions are 0-based.
        final int childPosition = currentPlayIndex - 1;

        // Both branches do the same highlighting; the second also clears audioSkipped once the
        // skip has been consumed.
        if (!audioSkipped) {
            if (categoryNumber == 3 || categoryNumber == 10) {

                globalState.selectedIndex = currentPlayIndex - 1;
                expandableAdapter.notifyDataSetChanged();

                expandableList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Converts groupIndex back to a 0-based group position: it is already
                        // 0-based after a notification open and 1-based after a group click. The
                        // call is posted so the selection runs after the adapter refresh is laid
                        // out.
                        expandableList.setSelectedChild(openedAlarm ? groupIndex : groupIndex - 1, childPosition, true);
                    }
                });
            } else {
                globalState.selectedIndex = currentPlayIndex - 1;
                wordAdapter.notifyDataSetChanged();
                wordList.setSelection(currentPlayIndex - 1);
            }
        } else {
            audioSkipped = false;
            if (categoryNumber == 3 || categoryNumber == 10) {

                globalState.selectedIndex = currentPlayIndex - 1;
                expandableAdapter.notifyDataSetChanged();

                expandableList.post(new Runnable() {
                    @Override
                    public void run() {
                        expandableList.setSelectedChild(openedAlarm ? groupIndex : groupIndex - 1, childPosition, true);
                    }
                });
            } else {
                globalState.selectedIndex = currentPlayIndex - 1;
                wordAdapter.notifyDataSetChanged();
                wordList.setSelection(currentPlayIndex - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases both players and clears the shared selected row so it does not carry
        // into the next screen.
        stopSound();
        if (playSound != null)
            playSound.release();
        playAllSound.release();
        globalState.selectedIndex = -1;
        if (wordAdapter != null && expandableAdapter != null) {
            wordAdapter.notifyDataSetChanged();
            expandableAdapter.notifyDataSetChanged();
        }
        if (!globalState.adRemoved) {
            adsManager.destroy();
            adsManager.release();
        }
    }

    /**
     * Handles a child tap in a grouped category the same way playRow handles a row tap. During
     * play-all the tapped child becomes the new play-all position; otherwise one clip plays.
     * Returns false, leaving the click unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        if (isPlaying) {
            stopSound();
            playAllButton.setEnabled(true);
            resolveAudioName(categoryNumber, childPosition + 1);
            playAllButton.setImageResource(R.drawable.pause);
            if (audioResId > 0) {
                currentPlayIndex = childPosition + 1;
                playAllSound.release();
                playAllSound = MediaPlayer.create(this, audioResId);
                playAllSound.setOnCompletionListener(completionListener);
                playAllSound.start();
                isPlaying = true;
                globalState.audioStarted = true;
                globalState.selectedIndex = childPosition;
                expandableAdapter.notifyDataSetChanged();
            }
        } else {
            stopSound();
            globalState.selectedIndex = childPosition;
            playAllButton.setEnabled(true);
            // The group part is groupPosition + 1, taken from the click; e.g. catIndex 2, group 0
            // and child 4 give aud_3_1_5.
            String soundID = "aud_" + (catIndex + 1) + "_" + (groupPosition + 1) + "_" + (childPosition + 1);
            audioResId = getResources().getIdentifier(soundID, "raw", getPackageName());
            if (audioResId > 0) {
                if (playSound != null)
                    playSound.release();
                playSound = MediaPlayer.create(this, audioResId);
                playSound.start();
                playSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopSound();
                        expandableAdapter.notifyDataSetChanged();
                    }
                });
                globalState.audioStarted = true;
                expandableAdapter.notifyDataSetChanged();
                playSound.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Audio Not Found", Toast.LENGTH_SHORT).show();
            }
            expandableList.setSelectedChild(groupPosition, childPosition, true);
        }
        return false;
    }

    /**
     * Loads the clicked topic's rows from the database and expands the group by hand. Returns true
     * so the list skips its own expand or collapse.
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, final int groupPosition, long id) {

        globalState.selectedIndex = 0;
        groupedCategory = true;

        // Leaves notification mode, so groupIndex switches to the 1-based convention set below.
        openedAlarm = false;

        expandableList.post(new Runnable() {

            public void run() {

                expandableList.setSelectedGroup(groupPosition);

            }
        });


        children.clear();
        dbHelper.open();
        // A running play-all is stopped and reset to the first clip; otherwise play-all is enabled
        // for this topic.
        if (isPlaying) {
            currentPlayIndex = 1;
            expandableList.setSelection(0);
            stopSound();
            resolveAudioName(categoryNumber, currentPlayIndex);

        } else
            playAllButton.setEnabled(true);

        // Stored 1-based: group 0 gives groupIndex 1, so resolveAudioName builds
        // aud_<category>_1_<n>.
        groupIndex = groupPosition + 1;
        String contentItem;
        contentItem = (String) groupItem.get(groupPosition);

        globalState.currentTopic = contentItem;
        if (itemName.equals("Conversations"))
            globalState.soundEnabled = false;
        else
            globalState.soundEnabled = true;

        if (contentItem != null) {
            Cursor cursorChild = dbHelper.getWordsWithSubcategory(contentItem);
            ArrayList itemsChild = new ArrayList();
            if (cursorChild.moveToFirst()) {
                do {
                    IndexItem arItem = new IndexItem();
                    arItem.setWords(cursorChild.getString(cursorChild.getColumnIndex("english_word")),
                            cursorChild.getString(cursorChild.getColumnIndex("arabic_word")), cursorChild.getString(cursorChild.getColumnIndex("transliteration_word")));
                    arItem.setSubcategory(cursorChild.getString(cursorChild.getColumnIndex("subcategory")));
                    itemsChild.add(arItem);
                } while (cursorChild.moveToNext());
            }

            cursorChild.close();
            if (!itemsChild.isEmpty()) {
                // Uses the same scheme as openAlarmItem: groupPosition + 1 references to one list,
                // so the entry at groupPosition holds this topic. The adapter is rebuilt only when
                // the topic has rows.
                for (int j = 0; j <= groupPosition; j++) {
                    if (((IndexItem) itemsChild.get(0)).getSubcategory().equals(contentItem)) {
                        children.add(itemsChild);
                    }
                }
                expandableAdapter = new ExpandableWordAdapter(this, groupItem, children);

                expandableList.setAdapter(expandableAdapter);
            }
        }
        dbHelper.close();
        expandableListView.expandGroup(groupPosition);


        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When an interstitial is showing at pause time, audio keeps playing and paused stays
        // false; otherwise playback stops.
        paused = true;
        if (!adsManager.isInterstitialShowing()) {

            stopSound();
            if (wordAdapter != null && expandableAdapter != null) {
                wordAdapter.notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        } else
            paused = false;

        // The pending interstitial load is cancelled while in the background. onResume re-posts it
        // through scheduleAd, restarting the full delay.
        if (!globalState.adRemoved) {
            handler.removeCallbacks(showAdsRunnable);
            adsManager.pause();
        }
    }

    /**
     * Removing before posting avoids stacking duplicate callbacks across resumes. Once adCount
     * passes 1, scheduleAd only cancels.
     */
    private void scheduleAd() {
        if (adCount <= 1) {
            handler.removeCallbacks(showAdsRunnable);
            handler.postDelayed(showAdsRunnable, adDelay);
        } else {
            handler.removeCallbacks(showAdsRunnable);
        }
    }

    /**
     * Builds the purchase store once, keeping it on the shared application object so later calls
     * skip the lookup, and caches its result in adRemoved.
     */
    private boolean checkAdsDisabled() {
        if (globalState.purchaseChecker == null) {
            globalState.purchaseChecker = new AdFreeStore(this);
            globalState.adRemoved = globalState.purchaseChecker.isAdFree();
        }
        return globalState.adRemoved;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        // With ads active, loads the banner and schedules the interstitial; otherwise both ad
        // views stay hidden.
        if (!checkAdsDisabled()) {
            adsManager.loadAd();
            scheduleAd();
        } else {
            adView.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
        }
    }

    // falls back to the next clip when the requested one is missing
    public void resolveAudioName(int category, int index) {

        // Grouped categories 3 and 10 include a 1-based group part. After a notification open,
        // groupIndex is 0-based and gets 1 added; otherwise it is used as is. E.g. category 3
        // after a click on group 1 (groupIndex 2) with index 4 gives aud_3_2_4.
        if (category == 3 || category == 10) {
            if (openedAlarm)
                audioName = "aud_" + category + "_" + (groupIndex + 1) + "_" + index;
            else
                audioName = "aud_" + category + "_" + groupIndex + "_" + index;
        } else {
            audioName = "aud_" + category + "_" + index;
        }

        audioResId = getResources().getIdentifier(audioName, "raw", getPackageName());
        // Only one fallback step is tried: currentPlayIndex becomes index + 1 and audioSkipped is
        // set. If that clip is also missing, audioResId ends as 0, which callers treat as the end
        // of play-all.
        if (audioResId == 0) {
            audioSkipped = true;
            if (category == 3 || category == 10) {
                currentPlayIndex = index + 1;
                audioName = "aud_" + category + "_" + (openedAlarm ? groupIndex + 1 : groupIndex) + "_" + currentPlayIndex;
            } else {
                currentPlayIndex = index + 1;
                audioName = "aud_" + category + "_" + currentPlayIndex;
            }
        }

        // The lookup repeats so audioResId always matches the final name.
        audioResId = getResources().getIdentifier(audioName, "raw", getPackageName());
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; e.g. 35 dp at density 1.5 gives
     * 52.5 + 0.5 = 53 px.
     */
    public int dpToPx(float dps) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    /**
     * Counting the close moves adCount past 1, so scheduleAd stops re-posting the interstitial.
     */
    @Override
    public void onAdClosed() {
        adCount = adCount + 1;
        handler.removeCallbacks(showAdsRunnable);
    }

    /**
     * The view's tag selects the action: 1 advances catIndex and 2 moves it back. A non-numeric
     * tag throws outside the try blocks.
     */
    public void buttonClick(View v) {
        int tapped = Integer.parseInt(v.getTag().toString());

        switch (tapped) {

            case 1:
                try {

                    stopSound();
                    nextClicked = true;
                    openedAlarm = false;
                    globalState.selectedIndex = -1;

                    // categoryNumber is left unchanged here; nextClicked makes playAllClick resync
                    // it from catIndex.
                    catIndex = catIndex + 1;
                    if (catIndex < globalState.categoryNames.length)
                        globalState.currentCategory = globalState.categoryNames[catIndex];


                    // catIndex 2 and 9 are the grouped categories, where play-all stays disabled
                    // until a topic is opened.
                    if (catIndex == 2 || catIndex == 9) {
                        groupedCategory = true;
                    } else {
                        groupedCategory = false;
                    }
                    if (groupedCategory == false)
                        playAllButton.setEnabled(true);
                    else
                        playAllButton.setEnabled(false);
                    playAllButton.setImageResource(R.drawable.play);
                    currentPlayIndex = 1;

                    loadItems(catIndex);
                    updateButtons();

                    // Posted so both lists scroll to the top after the reload has been laid out.
                    wordList.post(new Runnable() {
                        @Override
                        public void run() {

                            wordList.setSelection(0);
                            expandableList.setSelection(0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:

                try {
                    stopSound();
                    nextClicked = true;
                    openedAlarm = false;
                    globalState.selectedIndex = -1;

                    catIndex = catIndex - 1;


                    // Guards the array read at -1. updateButtons disables back at catIndex 0,
                    // which normally keeps catIndex from reaching -1.
                    if (catIndex != -1) {
                        if (catIndex < globalState.categoryNames.length)
                            globalState.currentCategory = globalState.categoryNames[catIndex];
                    }
                    if (catIndex == 2 || catIndex == 9) {
                        groupedCategory = true;
                    } else
                        groupedCategory = false;
                    if (groupedCategory == false)
                        playAllButton.setEnabled(true);
                    else
                        playAllButton.setEnabled(false);
                    playAllButton.setImageResource(R.drawable.play);
                    currentPlayIndex = 1;
                    loadItems(catIndex);
                    updateButtons();

                    wordList.post(new Runnable() {
                        @Override
                        public void run() {

                            wordList.setSelection(0);
                            expandableList.setSelection(0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Disables back on the first category and next at catIndex 9, swapping in the hover
     * backgrounds. Otherwise it re-enables whichever button was disabled.
     */
    public void updateButtons() {
        if (catIndex == 0) {
            backButton.setBackgroundResource(R.drawable.back_hover);
            backButton.setEnabled(false);
        } else if (catIndex == 9) {
            nextButton.setBackgroundResource(R.drawable.next_hover);
            nextButton.setEnabled(false);
        } else {
            if (!nextButton.isEnabled()) {
                nextButton.setBackgroundResource(R.drawable.next);
                nextButton.setEnabled(true);
            }
            if (!backButton.isEnabled()) {
                backButton.setBackgroundResource(R.drawable.back);
                backButton.setEnabled(true);
            }
        }
    }

    /**
     * Pauses and rewinds rather than releasing, so the players can be restarted. The play-all
     * state and icon reset only when play-all was active.
     */
    public void stopSound() {

        if (playSound != null && playSound.isPlaying()) {
            playSound.pause();
            playSound.seekTo(0);
        }
        if (playAllSound != null && isPlaying == true) {
            isPlaying = false;

            playAllSound.pause();
            playAllSound.seekTo(0);

            playAllButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Toggles play-all. Starting resolves the clip at currentPlayIndex and attaches
     * completionListener. Pausing keeps currentPlayIndex, so the next start re-creates the player
     * and replays that clip from its beginning.
     */
    public void playAllClick(View v) {

        if (isPlaying == false) {
            globalState.openedFromNotification = false;

            playAllButton.setImageResource(R.drawable.pause);
            if (nextClicked == false) {
                resolveAudioName(categoryNumber, currentPlayIndex);

            } else {
                nextClicked = false;
                // After next/back, categoryNumber is brought in line with catIndex before the clip
                // name is built.
                if (catIndex <= 9)
                    categoryNumber = catIndex + 1;
                resolveAudioName(categoryNumber, currentPlayIndex);
            }
            if (audioResId > 0) {
                if (playAllSound != null) {
                    playAllSound.release();
                }
                playAllSound = MediaPlayer.create(DetailActivity.this, audioResId);

                playAllSound.start();
                isPlaying = true;
                globalState.audioStarted = true;
                scrollToPlayingRow();
                playAllSound.setOnCompletionListener(completionListener);
            } else
                playAllButton.setImageResource(R.drawable.play);

        } else {
            isPlaying = false;

            playAllSound.pause();
            playAllButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Completion handler for single clips in the flat list. It rewinds through stopSound and
     * refreshes the rows, and any exception, such as one from a null adapter, is ignored.
     */
    class AudioListener implements
            MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {

                stopSound();

                wordAdapter.notifyDataSetChanged();

            } catch (Exception e) {
            }

        }
    }

}
