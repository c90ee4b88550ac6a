/*
 * Starts whatever activity the manifest names as launcher, the way a home screen would, and prints
 * the main screen as text: its header, one line per index entry, then every button. It is a JUnit
 * method only so that Robolectric supplies the Android runtime.
 */
package com.lornetro.learnarabic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetro.models.IndexItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: plays the launcher's part under Robolectric and prints the main screen.
 * Not a test (surefire's default patterns leave it out); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the package rather than naming MainActivity, so a
        // change of launcher in the manifest is followed.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the views and the list adapter exist before
        // they are read.
        Activity main = Robolectric.buildActivity(launched, launcher).setup().get();

        System.out.println("== " + ((TextView) main.findViewById(R.id.AppHeader)).getText() + " ==");
        ListView list = (ListView) main.findViewById(R.id.indexList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            IndexItem item = (IndexItem) list.getAdapter().getItem(i);
            // An entry prints as its image text in brackets, then its name.
            System.out.println("  [" + item.getImageText() + "] " + item.getName());
        }
        printButtons(main.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; a Button prints its text, an ImageView prints its content
     * description only when it carries a tag, a ViewGroup is descended into, and any other view is
     * skipped.
     */
    private static void printButtons(View view) {
        if (view instanceof Button)
            System.out.println("  (" + ((Button) view).getText() + ")");
        else if (view instanceof ImageView && view.getTag() != null)
            System.out.println("  (" + view.getContentDescription() + ")");
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printButtons(((ViewGroup) view).getChildAt(i));
    }
}
