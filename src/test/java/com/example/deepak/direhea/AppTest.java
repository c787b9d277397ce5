/*
 * Runs the app as a user would under Robolectric: each test opens the causes screen through
 * MainActivity, presses views, answers dialogs or drives the BillingClient, then checks saved
 * preferences, statics and started intents. Preferences are written before open() because the
 * screens read them while being created. The paid flag and lock are static, so reset() restores
 * them before each test, and timed offers are reached by moving the main looper's clock rather
 * than by waiting.
 */
package com.example.deepak.direhea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app's jobs (../shared/JOBS.md), run as a user runs them: from MainActivity into the causes screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        BillingClient.setPaid(false);
        MainActivity.lock = true;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * setup() runs MainActivity to resumed, so the preferences are already loaded; the intent that
     * the click starts then builds the causes screen.
     */
    private causesofdireeha open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.causes).performClick();
        return Robolectric.buildActivity(causesofdireeha.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Pops one intent per call and gives null when none is left, so a call also discards an intent
     * ahead of a later check.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Counts containers whose own visibility is VISIBLE: 3 with ads on, 0 after ads are removed.
     */
    private int bannersShown(causesofdireeha causes) {
        int shown = 0;
        for (int id : new int[]{R.id.linearads1, R.id.linearads2, R.id.linearads3}) {
            if (causes.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    /** Waits out the timed offer: "stop", "pro", or null when it shows no dialog. */
    private String offer(causesofdireeha causes) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog that was latest before waiting is kept so one from an earlier open() is not
        // taken for this offer; 14 seconds of looper time must bring no dialog, and one more
        // second must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == before) return null;
        // A Button under id no means the stop-ads dialog; anything else, null included, reads as
        // pro.
        return dialog.findViewById(R.id.no) instanceof Button ? "stop" : "pro";
    }

    private String offer(boolean lock, int visits, boolean ads) {
        prefs("My Pref1").edit().putInt("key1", visits).commit();
        prefs("StopAd").edit().putBoolean("check", ads).commit();
        causesofdireeha causes = open();
        // Set after setup, so this value overrides any value set while the screens were created.
        MainActivity.lock = lock;
        return offer(causes);
    }

    private void click(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    @Test
    public void startLoadsSavedStateAndOpensCauses() {
        prefs("StopAd").edit().putBoolean("check", false).commit();
        prefs("MyPref").edit().putInt("key", 3).commit();
        assertTrue(open().findViewById(R.id.promo).isShown());
        assertFalse(MainActivity.check);
        assertEquals(3, MainActivity.rate);
    }

    @Test
    public void causesScreenConnectsBillingAndShowsLoadedBanners() {
        causesofdireeha causes = open();
        assertNotNull(causes.mBillingClient);
        assertEquals(3, bannersShown(causes));
        assertTrue(causes.findViewById(R.id.adView3).isShown());
    }

    @Test
    public void removeAdsUnpaidChangesNothingPaidRestartsWithoutAds() {
        causesofdireeha causes = open();
        // Unpaid, the client answers USER_CANCELED, so the flag, the file and the intent queue
        // must stay untouched.
        causes.findViewById(R.id.AdsCross1).performClick();
        assertTrue(MainActivity.check);
        assertFalse(prefs("StopAd").contains("check"));
        assertNull(started());

        BillingClient.setPaid(true);
        causes.findViewById(R.id.AdsCross2).performClick();
        assertFalse(MainActivity.check);
        assertFalse(prefs("StopAd").getBoolean("check", true));
        Intent restart = started();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry exactly these two flags, clearing the old task; a fresh open()
        // then reads false and shows no banner.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals(0, bannersShown(open()));
    }

    @Test
    public void itemAlreadyOwnedSavesAdsOff() {
        BillingClient.setPaid(true);
        causesofdireeha causes = open();
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku("stop.ads").build();
        causes.mBillingClient.launchBillingFlow(causes, params);
        // The first launch bought stop.ads and it is still held; clearing the file, the flag and
        // the queued intent leaves only the second launch, answered ITEM_ALREADY_OWNED, to check.
        prefs("StopAd").edit().clear().commit();
        MainActivity.check = true;
        started();
        causes.mBillingClient.launchBillingFlow(causes, params);
        assertFalse(MainActivity.check);
        assertFalse(prefs("StopAd").getBoolean("check", true));
        assertNull(started());
    }

    @Test
    public void purchaseStartConsumesHeldPurchases() {
        BillingClient.setPaid(true);
        causesofdireeha causes = open();
        causes.mBillingClient.launchBillingFlow(causes, BillingFlowParams.newBuilder().setSku("unlock.pro").build());
        // unlock.pro stays held while payment is turned off, so the click's flow is answered
        // unpaid; the purchase must still be consumed and ads saved off after the clear.
        prefs("StopAd").edit().clear().commit();
        BillingClient.setPaid(false);
        causes.findViewById(R.id.AdsCross3).performClick();
        assertTrue(causes.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        assertFalse(prefs("StopAd").getBoolean("check", true));
    }

    @Test
    public void timedOfferYesCountsAndBuysPro() {
        BillingClient.setPaid(true);
        // With nothing saved and lock true the offer is pro; yes then counts one visit and
        // restarts MainActivity.
        assertEquals("pro", offer(open()));
        click(R.id.yes);
        assertEquals(1, prefs("My Pref1").getInt("key1", 0));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void timedOfferChoice() {
        causesofdireeha causes = open();
        causes.finish();
        assertNull(offer(causes));
        // As (lock, visits, ads): locked with ads on, 5 visits gives stop and 4 gives pro; locked
        // with ads off gives pro; unlocked gives stop with ads on and nothing with ads off.
        assertEquals("stop", offer(true, 5, true));
        assertEquals("pro", offer(true, 10, false));
        assertEquals("pro", offer(true, 4, true));
        assertEquals("stop", offer(false, 4, true));
        assertNull(offer(false, 5, false));
    }

    @Test
    public void timedOfferAnswersCountTheVisit() {
        // Each answer adds one to the visit count: no at 15 gives 16, yes at 10 gives 11 and saves
        // ads off, and no at 2 gives 3.
        offer(true, 15, true);
        click(R.id.no);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(16, prefs("My Pref1").getInt("key1", 0));

        BillingClient.setPaid(true);
        offer(true, 10, true);
        click(R.id.yes);
        assertEquals(11, prefs("My Pref1").getInt("key1", 0));
        assertFalse(prefs("StopAd").getBoolean("check", true));

        offer(true, 2, true);
        click(R.id.no);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(3, prefs("My Pref1").getInt("key1", 0));
    }

    @Test
    public void promoOpensGift() {
        open().findViewById(R.id.promo).performClick();
        Intent gift = started();
        assertEquals(GiftActivity.class.getName(), gift.getComponent().getClassName());
        // Building GiftActivity from that intent checks that the promo's target sets up.
        Robolectric.buildActivity(GiftActivity.class, gift).setup();
    }

    /**
     * With no rating saved, back shows the rating dialog rather than finishing.
     */
    private causesofdireeha back() {
        causesofdireeha causes = open();
        causes.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return causes;
    }

    @Test
    public void rateUsAwesomeSavesRateAndOpensStore() {
        causesofdireeha causes = back();
        click(R.id.bawesome);
        assertTrue(causes.isFinishing());
        assertEquals(3, prefs("MyPref").getInt("key", 0));
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(causes.applink, store.getDataString());
    }

    @Test
    public void rateUsReasonMailsSupportOrToasts() {
        causesofdireeha causes = back();
        click(R.id.breason);
        assertTrue(causes.isFinishing());
        assertEquals(3, prefs("MyPref").getInt("key", 0));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The rating is cleared so back asks again; with checkActivities(true) Robolectric throws
        // ActivityNotFoundException when no activity resolves an intent, as with no mail app.
        prefs("MyPref").edit().clear().commit();
        shadowOf(app).checkActivities(true);
        back();
        click(R.id.breason);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsLaterClosesAndRatedBackLeaves() {
        causesofdireeha causes = back();
        click(R.id.blater);
        assertTrue(causes.isFinishing());
        // Later saves no rating, so a later back would ask again.
        assertFalse(prefs("MyPref").contains("key"));

        prefs("MyPref").edit().putInt("key", 3).commit();
        causes = open();
        causes.onBackPressed();
        assertTrue(causes.isFinishing());
        // A newly shown dialog would be the latest, so this proves back opened no new rating
        // dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
