/*
 * Robolectric tests that open DetailActivity the way a user does: they click a row in
 * MainActivity's category list and launch the intent it started. They then check word rows, clip
 * playback, play-all, category paging, player release and ad timing. The @Before hook makes every
 * media source report a fixed 500 ms duration; the play-all test depends on that when it advances
 * the looper past one clip. Tests read the activity's package-visible fields directly, and use
 * GlobalClass.selectedIndex for the highlighted row.
 */
package com.lornetro.learnarabic;

import static com.lornetro.learnarabic.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetro.models.IndexItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void clipsDecode() {
        // MediaInfo(500, 0) means a 500 ms duration and no preparation delay, so each player
        // completes after 500 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Taps the category's row on the main screen and starts what that asks for. */
    static DetailActivity open(int category) {
        return openScreen(category).get();
    }

    static ActivityController<DetailActivity> openScreen(int category) {
        // A fresh MainActivity each call, so every opened screen starts from the main list.
        MainActivity main = start(MainActivity.class, null);
        ((ListView) main.findViewById(R.id.indexList)).performItemClick(null, category, category);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so work begun on resume, such as the ad timer, is
        // already scheduled.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    static int playing(MediaPlayer player) {
        assertTrue(player.isPlaying());
        // Returns the raw resource id the shadow was given, so tests compare against R.raw
        // constants.
        return shadowOf(player).getSourceResId();
    }

    @Test
    public void aCategoryListsItsWordsFromTheDatabase() {
        DetailActivity numbers = open(1);
        assertEquals("Numbers", ((TextView) numbers.findViewById(R.id.AppHeader)).getText().toString());
        // Numbers has ten words; getView(2) builds the third row.
        assertEquals(10, numbers.wordAdapter.getCount());
        View row = numbers.wordAdapter.getView(2, null, numbers.wordList);
        assertEquals("Three", text(row, R.id.englishWord).getText().toString());
        assertEquals("ثلاثة", text(row, R.id.arabicWord).getText().toString());
        assertEquals("thalātha", text(row, R.id.transliterationWord).getText().toString());
        // Numbers rows show the sound mark; the Sentences check below expects it hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.soundMark).getVisibility());
    }

    @Test
    public void aTopicTapListsItsWordsAndAChildTapPlaysIt() {
        DetailActivity vocabulary = open(2);
        ExpandableListView list = vocabulary.expandableList;
        // Eight topics, and group 4 has no children until it is opened.
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(4));
        // Play-all stays disabled while no topic is open.
        assertFalse(vocabulary.playAllButton.isEnabled());

        // With every group collapsed, flat position 4 is group 4's header.
        list.performItemClick(null, 4, 4);
        assertTrue(list.isGroupExpanded(4));
        assertEquals(26, list.getExpandableListAdapter().getChildrenCount(4));
        assertEquals("Bread", ((IndexItem) list.getExpandableListAdapter().getChild(4, 0)).getEnglish());

        // Once group 4 is open its header sits at flat position 4 and its children follow, so 4 +
        // 1 + 2 is child 2, the third word, whose clip is aud_3_5_3.
        list.performItemClick(null, 4 + 1 + 2, 2);
        assertEquals(R.raw.aud_3_5_3, playing(vocabulary.playSound));

        vocabulary.playAllButton.performClick();
        // Runs posted work so that play-all actually starts its first clip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.raw.aud_3_5_1, playing(vocabulary.playAllSound));
        // Play-all does not expand the next group.
        assertFalse(list.isGroupExpanded(5));
    }

    @Test
    public void aTopicWithFewerWordsThanItsPositionStillListsThem() {
        DetailActivity vocabulary = open(2);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(vocabulary.getDatabasePath("words.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Keeps only Animal rows whose _id is at most the smallest Animal _id plus one, leaving
        // two words in that topic.
        db.delete("words", "subcategory = ? AND _id > (SELECT MIN(_id) + 1 FROM words WHERE subcategory = ?)", new String[]{"Animal", "Animal"});
        db.close();
        // Flat position 5 is group 5's header while every group is collapsed.
        vocabulary.expandableList.performItemClick(null, 5, 5);
        assertEquals(2, vocabulary.expandableList.getExpandableListAdapter().getChildrenCount(5));

        // Extras that reproduce an alarm launch into topic 5, child 1. The new screen reads the
        // same shortened database file.
        Intent alarm = new Intent(vocabulary, DetailActivity.class).putExtra("categoryNum", 2)
                .putExtra("alarmcheck", true).putExtra("grouppos", 5).putExtra("childpos", 1);
        // Opening the second screen must still list the two remaining words rather than fail on
        // the child position.
        ExpandableListView opened = start(DetailActivity.class, alarm).expandableList;
        assertEquals(2, opened.getExpandableListAdapter().getChildrenCount(5));
    }

    @Test
    public void playersAreReleasedWhenReplacedAndWhenTheScreenCloses() {
        ActivityController<DetailActivity> screen = openScreen(1);
        DetailActivity numbers = screen.get();
        numbers.wordList.performItemClick(null, 3, 3);
        MediaPlayer first = numbers.playSound;
        numbers.wordList.performItemClick(null, 4, 4);
        // Tapping a second row must release the first player; END is the released state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        numbers.playAllButton.performClick();
        // Tearing the screen down must release both players.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(numbers.playSound).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(numbers.playAllSound).getState());
    }

    @Test
    public void aRowTapPlaysItsClipAndAMissingClipSaysSo() {
        DetailActivity numbers = open(1);
        numbers.wordList.performItemClick(null, 3, 3);
        // Row 3 plays aud_2_4 because clip numbers start at 1: position 3 is the fourth clip.
        assertEquals(R.raw.aud_2_4, playing(numbers.playSound));

        DetailActivity sentences = open(3);
        // Sentences rows hide the sound mark, and tapping one shows "Audio Not Ready".
        assertEquals(View.GONE, sentences.wordAdapter.getView(0, null, sentences.wordList).findViewById(R.id.soundMark).getVisibility());
        sentences.wordList.performItemClick(null, 0, 0);
        assertEquals("Audio Not Ready", ShadowToast.getTextOfLatestToast());

        DetailActivity conversations = open(9);
        conversations.expandableList.performItemClick(null, 0, 0);
        // The first click expands group 0, so flat position 1 is its first child, whose clip is
        // missing.
        conversations.expandableList.performItemClick(null, 1, 0);
        assertEquals("Audio Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAllPlaysInOrderPausesAndRestartsFromATappedRow() {
        DetailActivity numbers = open(1);
        numbers.playAllButton.performClick();
        // Play-all starts at row 0 and highlights it.
        assertEquals(R.raw.aud_2_1, playing(numbers.playAllSound));
        assertEquals(0, GlobalClass.selectedIndex);

        // 600 ms is past the 500 ms clip length, so the first clip completes and the second one
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.raw.aud_2_2, playing(numbers.playAllSound));
        assertEquals(1, GlobalClass.selectedIndex);
        // The playing row's background differs from white, which shows the highlight.
        assertNotEquals(Color.WHITE, ((ColorDrawable) numbers.wordAdapter.getView(1, null, numbers.wordList).getBackground()).getColor());

        numbers.wordList.performItemClick(null, 6, 6);
        // Tapping row 6 during play-all restarts the sequence from there, with clip aud_2_7.
        assertEquals(R.raw.aud_2_7, playing(numbers.playAllSound));
        assertEquals(6, GlobalClass.selectedIndex);

        // A second press stops play-all and its player.
        numbers.playAllButton.performClick();
        assertFalse(numbers.isPlaying);
        assertFalse(numbers.playAllSound.isPlaying());
    }

    @Test
    public void nextAndBackStepThroughTheCategories() {
        DetailActivity first = open(0);
        // The first category has Back disabled; Next loads Numbers into the same activity.
        assertFalse(first.backButton.isEnabled());
        first.nextButton.performClick();
        assertEquals("Numbers", first.headerText.getText().toString());
        assertTrue(first.backButton.isEnabled());
        first.backButton.performClick();
        assertEquals("Alphabets", first.headerText.getText().toString());
        assertFalse(first.backButton.isEnabled());

        // Index 9 is the last category, so Next is disabled. Back loads Personal Pronouns with its
        // eight words.
        DetailActivity last = open(9);
        assertFalse(last.nextButton.isEnabled());
        last.backButton.performClick();
        assertEquals("Personal Pronouns", last.headerText.getText().toString());
        assertEquals(8, last.wordAdapter.getCount());
    }

    @Test
    public void anInterstitialIsRequestedTwentySecondsAfterResuming() {
        DetailActivity numbers = open(1);
        // No banner loads in tests, so the ad view stays gone.
        assertEquals(View.GONE, numbers.adView.getVisibility());
        // adCount stays at 1 through 19 seconds after resuming and reaches 2 at the 20-second
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, numbers.adCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, numbers.adCount);
        // Requesting an interstitial is not enough to mark one as showing; only a load does that.
        assertFalse(numbers.adsManager.isInterstitialShowing());
    }
}
