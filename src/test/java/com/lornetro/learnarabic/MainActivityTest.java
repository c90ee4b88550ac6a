/*
 * Robolectric tests of the main screen: the ten category rows, the views tagged "1", "2", "3", "4"
 * and "6" and the intents they start, and the remove-ads purchase with both outcomes. tap clicks a
 * tagged view and returns the next intent the shadow recorded. start takes an activity through
 * setup. The @After hook puts the billing response back, so a test that sets it to OK does not
 * affect later tests.
 */
package com.lornetro.learnarabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lornetro.models.IndexItem;
import com.lornetro.prefs.AdFreeStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Intent tap(Activity activity, String tag) {
        // Searches the whole window, so the tagged view can sit anywhere in the layout.
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Takes the intent off the shadow's queue, so each tap returns only the intent it caused.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @After
    public void unpaid() {
        // Puts the billing response back to BILLING_UNAVAILABLE after each test, so OK set in the
        // purchase test does not carry over.
        BillingClient.setTestResponse(BillingClient.BILLING_UNAVAILABLE);
    }

    @Test
    public void startShowsTheTenCategoriesInOrder() {
        MainActivity main = start(MainActivity.class, null);
        ListView list = (ListView) main.findViewById(R.id.indexList);
        String[] names = ((GlobalClass) main.getApplication()).categoryNames;
        // Ten rows, named and ordered as GlobalClass.categoryNames.
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((IndexItem) list.getAdapter().getItem(i)).getName());
        assertEquals("Learn Arabic", ((TextView) main.findViewById(R.id.AppHeader)).getText().toString());
    }

    @Test
    public void aboutAndInstructionsOpenTheirScreens() {
        // Tag "1" opens About and tag "2" opens Instructions.
        Intent about = tap(start(MainActivity.class, null), "1");
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        Intent instructions = tap(start(MainActivity.class, null), "2");
        assertEquals(InstructionActivity.class.getName(), instructions.getComponent().getClassName());
        InstructionActivity screen = start(InstructionActivity.class, instructions);
        assertEquals("Learn Arabic", ((TextView) screen.findViewById(R.id.AppHeader)).getText().toString());
        // findViewsWithText matches views whose text contains the string, ignoring case.
        assertFalse(withText(screen, "Tap a word to hear it").isEmpty());
        assertFalse(withText(start(AboutActivity.class, about), "Arabic alphabet").isEmpty());
    }

    static ArrayList<View> withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void shareStartsAChooserForThePlainTextShare() {
        Intent chooser = tap(start(MainActivity.class, null), "3");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"Learn Arabic\""));
    }

    @Test
    public void moreAppsViewsTheDeveloperPage() {
        Intent view = tap(start(MainActivity.class, null), "4");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Checks only the prefix of the developer page address.
        assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void buyingWithoutPaymentLeavesAdsOn() {
        // Tag "6" opens RemoveAdsActivity; the billing response is still at its unavailable
        // default.
        Intent intent = tap(start(MainActivity.class, null), "6");
        assertEquals(RemoveAdsActivity.class.getName(), intent.getComponent().getClassName());
        RemoveAdsActivity removeAds = start(RemoveAdsActivity.class, intent);
        // Clicks the first view whose text contains "Remove Ads", which starts the billing flow.
        withText(removeAds, "Remove Ads").get(0).performClick();
        assertEquals("The purchase did not go through; ads stay on.", ShadowToast.getTextOfLatestToast());
        // A failed purchase keeps the screen open and leaves both the stored flag and the
        // in-memory flag false.
        assertFalse(removeAds.isFinishing());
        assertFalse(new AdFreeStore(removeAds).isAdFree());
        assertFalse(((GlobalClass) removeAds.getApplication()).adRemoved);
        // Screens must still start and stop cleanly with ads on.
        startAndStopScreens();
    }

    static void startAndStopScreens() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // DetailActivity is built with no intent, so it must cope with missing extras.
        Robolectric.buildActivity(DetailActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void aCompletedPurchaseRemovesTheAds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Intent intent = tap(main, "6");
        // Set after the tap and before the screen starts, so the purchase reports OK.
        BillingClient.setTestResponse(BillingClient.OK);
        RemoveAdsActivity removeAds = start(RemoveAdsActivity.class, intent);
        withText(removeAds, "Remove Ads").get(0).performClick();
        assertTrue(removeAds.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(removeAds).getResultCode());
        assertTrue(new AdFreeStore(main).isAdFree());

        // Delivers the purchase result to MainActivity, which must then hide the remove-ads image
        // and the banner view.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, main.findViewById(R.id.imageremoveAd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // Ends MainActivity before the shared start-and-stop check runs with ads removed.
        controller.pause().stop().destroy();
        startAndStopScreens();
    }
}
