/*
 * Holds process-wide state as the app's Application subclass, so activities share one instance by
 * casting getApplication(). It caches the ad-free flag and its checker, the loaded typeface, the
 * current selections and display settings, and fixed tables of category names, topics, colours and
 * text sizes. Most fields start empty, null or -1 and are filled by the screens that use them.
 */
package com.lornetro.learnarabic;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.lornetro.prefs.AdFreeStore;

public class GlobalClass extends Application {

    public Typeface appTypeface;
    /**
     * Stays false until an activity's checkAdRemoved creates purchaseChecker and copies its answer
     * here; after that, every screen reuses this cached value.
     */
    public boolean adRemoved = false;


    public AdFreeStore purchaseChecker;

    public String currentTopic;
    public String textColor;
    public String backgroundColor;
    public String currentCategory;

    public int englishTextSize;
    public int arabicTextSize;

    /**
     * appTypeface stays null until this runs, and each call reads the font asset again and
     * replaces the earlier instance.
     */
    public void loadTypeface(Context context) {
        appTypeface = Typeface.createFromAsset(context.getAssets(), "trado.ttf");
    }

    static Boolean debugMode=false;
    static Boolean firstLaunch = false;

    /**
     * Static, so these two are shared through the class itself rather than through the application
     * instance.
     */
    public static String currentText="" ;
    public static int selectedIndex =-1;

    public Boolean audioStarted = false;
    public int selectedCategory=-1;

    public Boolean soundEnabled = true;
    public Boolean openedFromNotification = false;

    public String[] categoryNames = {
            "Alphabets",
            "Numbers",
            "Vocabulary",
            "Common Sentences/Words",
            "Definite Article",
            "Prepositions",
            "Interrogative Articles",
            "Masculine Feminine",
            "Personal Pronouns",
            "Conversations",
    };



    public String[] vocabularyTopics = {
            "Days",
            "Time",
            "The Weather",
            "Colors",
            "Food",
            "Animal",
            "House",
            "Health",
    };

    public String[] conversationTopics = {
            "Greetings & Goodbyes",
            "Introductions & Small Talk",
            "Asking for Help and Directions",
            "Solving a Misunderstanding",
            "At Restaurant",
    };



    public int itemsPerPage = 40;

    // text colours offered on the settings screen; the first is the default
    public final String[] fontColors = {
            "#5c5959",
            "#ee6a13",
            "#175f9b"
    };
    public final String[] backgroundColors = {
            "#ffffff",
            "#efecca",
            "#fff8e3"
    };


    /**
     * All six size tables have six entries, so one index from 0 to 5 is valid in any of them; for
     * example, index 0 gives 28 in smallArabicSizes and 14 in smallEnglishSizes.
     */
    public final int[] smallArabicSizes = {
            28,30,32,34,36,38
    };

    public final int[] smallEnglishSizes = {
            14, 16, 18, 20,22,23
    };

    public final int[] mediumArabicSizes = {
            58,61,63,66, 69, 71
    };
    public final int[] mediumEnglishSizes = {
            26,28,33,38, 41, 43
    };

    public final int[] largeEnglishSizes = {
            20,24,30,34, 38, 42
    };
    public final int[] largeArabicSizes = {
            60,64,68,70, 72, 74
    };


}
