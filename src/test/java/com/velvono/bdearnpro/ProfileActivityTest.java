/*
 * Exercises ProfileActivity under Robolectric, one test per behaviour. It runs against the
 * in-memory database and the placeholder ads. setUp reseeds an account in good standing through
 * Start. Each test then opens the screen, changes records or taps views, and checks the database,
 * toasts, dialogs and started intents. Every helper that writes, clicks or reads idles the main
 * looper before returning, so assertions see the screen after it has reacted. Numbers read back
 * are Long, hence the L on expected values.
 */
package com.velvono.bdearnpro;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.velvono.bdearnpro.Start.DEVICE;
import static com.velvono.bdearnpro.Start.EMAIL;
import static com.velvono.bdearnpro.Start.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the profile screen, then the rules they rest on; the screen is joined as Start joins it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Root of the seeded database. setUp and openWith replace it, so set and read always work on
     * the tree the current screen was opened on.
     */
    private DatabaseReference db;

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        // seed also signs the user in again, which undoes the signOut that some tests leave
        // behind.
        db = Start.seed();
        // serverDate is static and Start's server thread reads it on every request, so all time
        // lookups in a test get this header. 19:30 GMT plus Dhaka's six hours is 01:30 the next
        // day, which is why the key's day is one past the header's.
        Start.serverDate = "Mon, 14 Dec 2026 19:30:00 GMT"; // 15 December 2026 in Dhaka: day key 15112026
    }

    /**
     * Runs create, start and resume through setup, then waits for dateKey. Tests that must see the
     * screen before or without a server day build it with Start.host themselves.
     */
    private static ProfileActivity open() throws Exception {
        return Start.awaitDay(Start.host().setup().get());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void set(String path, Object value) {
        db.child(path).setValue(value);
        idle();
    }

    /**
     * The one-element array lets the anonymous listener hand its value out. It stays null if the
     * path holds nothing or the callback has not run by the end of idle.
     */
    private Object read(String path) {
        Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void select(ProfileActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only for the screen's alert dialogs; the ad placeholders are plain Dialogs and would fail
     * this cast.
     */
    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private static String text(Object holder, int id) {
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((ProfileActivity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * FullScreenAd.show sets the placeholder as the dialog's content view, so it is the first
     * child of the content frame. Tapping it reaches the screen's onAdClicked.
     */
    private static void clickAd() {
        click(((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Pops the next started intent, so each call checks one new start. With none left,
     * getComponent is called on null and throws, which is why the no-start check asks the shadow
     * directly.
     */
    private static String started(ProfileActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    private static String clip(ProfileActivity activity) {
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The screen's own preferences. mTime holds a yyyyMMddHHmmss stamp that, going by the tests,
     * starts the ad-click cooldown.
     */
    private static SharedPreferences cooldown() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mTempData", Context.MODE_PRIVATE);
    }

    @Test
    public void opensTheSignedInUsersProfile() throws Exception {
        ProfileActivity activity = open();
        // The field with the e-mail name shows the uid, the same token a tap copies.
        assertEquals(UID, text(activity, R.id.textViewUserEmail));
        assertEquals("120", text(activity, R.id.tv));
        assertEquals("Watch ads, earn points", text(activity, R.id.openMsg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_interstitial).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_rewarded).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // seed's AppV values are the accepted ones and M is 0, so neither the update nor the
        // maintenance dialog is expected.
        assertNull(dialog());
    }

    @Test
    public void signedOutOpensLogin() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // Only create runs: with no user, the screen is expected to finish and start login already
        // there.
        ProfileActivity activity = Start.host().create().get();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void noInternetWarnsAndItsCloseEndsTheScreen() throws Exception {
        // A null active network is how Robolectric reports no connection. It is set before setup
        // so the start-up check sees it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ProfileActivity activity = Start.host().setup().get();
        assertTrue(ShadowToast.showedToast("Sorry no Internet"));
        assertEquals("No internet Connection", text(dialog(), R.id.alertTitle));
        press(dialog(), BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDayIsKeptAsTheDhakaDayKey() throws Exception {
        click(open().findViewById(R.id.btn_rewarded));
        assertEquals(15112026L, read(UID + "/Date/time1"));
        assertEquals(15112026L, read(UID + "/Date/time2"));
    }

    @Test
    public void withoutAServerDayAClickEndsTheScreen() throws Exception {
        ActivityController<ProfileActivity> controller = Start.host();
        // Must come after host, which writes its own server address into this property on every
        // call. That rewrite is also why later tests are not affected.
        System.setProperty("bdearnpro.timeServer", "http://127.0.0.1:1/"); // nothing answers there
        // Not open: dateKey would stay 0 and awaitDay would use its whole ten seconds.
        ProfileActivity activity = controller.setup().get();
        click(activity.findViewById(R.id.btn_rewarded));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newDayResetsTheCountersAndAFirstDaySetsThem() throws Exception {
        set(UID + "/Date/time1", 14112026);
        // 14112026 is one day before the server's key 15112026, so the stored day is stale. Every
        // counter and a fresh cooldown stamp are set so that their reset shows.
        for (String counter : new String[] {"Button1", "Button2", "Button5", "BonusRef", "WBRef"}) {
            set(UID + "/" + counter, 1);
        }
        cooldown().edit().putString("mTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).commit();
        ProfileActivity activity = open();
        set(UID + "/Points", 130); // any change of the user's records brings the server day in
        for (String counter : new String[] {"Button1", "Button2", "Button5", "BonusRef", "WBRef"}) {
            assertEquals(counter, 0L, read(UID + "/" + counter));
        }
        assertFalse(cooldown().contains("mTime"));
        click(activity.findViewById(R.id.btn_interstitial));
        clickAd(); // the cooldown was reset with the counters
        // 130 from the write, plus 1 for the interstitial and 5 for the ad click, gives 136.
        assertEquals(136L, read(UID + "/Points"));

        set(UID + "/Date/time1", 0);
        // A stored day of 0 is taken as a first day, which sets these counters to fixed values
        // rather than zeroing them.
        assertEquals(2L, read(UID + "/BonusRef"));
        assertEquals(70L, read(UID + "/Button1"));
        assertEquals(12L, read(UID + "/Button5"));
    }

    @Test
    public void interstitialGivesAPointAndReloads() throws Exception {
        ProfileActivity activity = open();
        View button = activity.findViewById(R.id.btn_interstitial);
        click(button);
        assertEquals(121L, read(UID + "/Points"));
        assertEquals(1L, read(UID + "/Button1"));
        assertTrue(ShadowToast.showedToast("You Got 1 Point"));
        // Dismissing the placeholder fires onInterstitialDismissed. The button then stays hidden
        // until main-looper time passes, at most a second here, for the reload.
        dialog().dismiss();
        idle();
        assertEquals(View.INVISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void adClickGivesABonusOutOfTheCooldownAndTakesPointsInIt() throws Exception {
        // 3 * 3600_000 is 10,800,000 ms, well within int. The stamp is written in the same format
        // the screen keeps.
        String threeHoursAgo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 3 * 3600_000));
        cooldown().edit().putString("mTime", threeHoursAgo).commit();
        click(open().findViewById(R.id.btn_interstitial));
        clickAd();
        // 120 + 1 for the interstitial + 5 bonus; BonusRef counts bonuses.
        assertEquals(126L, read(UID + "/Points"));
        assertEquals(1L, read(UID + "/BonusRef"));
        // A second click right away falls in the cooldown the first one started: 126 − 5 = 121,
        // counted in WBRef.
        clickAd();
        assertEquals(121L, read(UID + "/Points"));
        assertEquals(1L, read(UID + "/WBRef"));
        assertTrue(ShadowToast.showedToast("Your 5 points have been deducted"));
        assertEquals("Message", text(dialog(), R.id.alertTitle));
    }

    @Test
    public void watchedVideoGivesFivePointsAndReloads() throws Exception {
        ProfileActivity activity = open();
        click(activity.findViewById(R.id.btn_rewarded));
        // Closing the placeholder video is what completes it, which earns the 5 points.
        dialog().dismiss();
        idle();
        assertEquals(125L, read(UID + "/Points"));
        assertEquals(1L, read(UID + "/Button5"));
        assertTrue(ShadowToast.showedToast("You Got 5 Points"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_rewarded).getVisibility());
    }

    @Test
    public void bannerClickIsCountedAndHidesTheBanner() throws Exception {
        View banner = ((ViewGroup) open().findViewById(R.id.banner_container)).getChildAt(0);
        // The banner's click listener calls onAdClicked; Button2 counts banner clicks.
        click(banner);
        assertEquals(1L, read(UID + "/Button2"));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void dailyLimitsDisableTheButtonsAndShowTheirMessages() throws Exception {
        set(UID + "/Button1", 75);
        set(UID + "/Button5", 12);
        set(UID + "/BonusRef", 2);
        // Button1 75, Button5 12 and BonusRef 2 sit at the daily limits. The buttons are disabled
        // and the messages shown, but nothing is taken, unlike going past them in the next test.
        ProfileActivity activity = open();
        assertFalse(activity.findViewById(R.id.btn_interstitial).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_rewarded).isEnabled());
        for (int message : new int[] {R.id.msg1, R.id.msg3, R.id.msg4}) {
            assertEquals(View.VISIBLE, activity.findViewById(message).getVisibility());
        }
        assertEquals(120L, read(UID + "/Points"));
        assertNull(dialog());
    }

    @Test
    public void overTheLimitsTheAccountIsDisabled() throws Exception {
        ProfileActivity activity = open();
        // Points and Money are refilled before each pair so the zeroing is seen anew. The counter
        // goes back to 0 afterwards so each limit is tested alone.
        for (String[] over : new String[][] {{"Button1", "77"}, {"Button5", "17"}, {"WBRef", "2"}, {"BonusRef", "3"}}) {
            set(UID + "/Points", 120);
            set(UID + "/Money", 7);
            set(UID + "/" + over[0], Long.valueOf(over[1]));
            assertEquals(over[0], 0L, read(UID + "/Points"));
            assertEquals(over[0], 0L, read(UID + "/Money"));
            assertEquals("Warning", text(dialog(), R.id.alertTitle));
            set(UID + "/" + over[0], 0);
        }
        set(UID + "/Money", 501);
        // Money 501 is expected to be recorded under Chor by uid, with its amount.
        assertEquals(501L, read("Chor/" + UID));
        // The blocking warning's positive button copies the uid and ends the screen.
        press(dialog(), BUTTON_POSITIVE);
        assertEquals(UID, clip(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceLinkedToAnotherAccountOrToNoneWarns() throws Exception {
        // The controller is kept so the screen can be sent to the background and brought back.
        ActivityController<ProfileActivity> controller = Start.host().setup();
        ProfileActivity activity = Start.awaitDay(controller.get());
        assertEquals(EMAIL, read("UserId/" + DEVICE));
        assertEquals(1L, read(UID + "/U"));
        assertNull(dialog());

        set("UserId/" + DEVICE, "karim@example.com");
        set(UID + "/Points", 130); // each change of the user's records checks the device once
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog linkedToAnother = dialog();
        assertEquals("Warning", text(linkedToAnother, R.id.alertTitle));
        assertTrue(text(linkedToAnother, android.R.id.message).contains("karim@example.com"));
        controller.pause().stop().restart().start().resume(); // back from the background: checked once again
        set(UID + "/Points", 140);
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        set("UserId/" + DEVICE, null);
        set(UID + "/Points", 150);
        // Removing the link is a different case from a link to another account, so a new warning
        // dialog is expected.
        assertNotSame(linkedToAnother, dialog());
        assertEquals("Warning", text(dialog(), R.id.alertTitle));
        press(dialog(), BUTTON_NEGATIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    /**
     * Resets and seeds again before the override, so that one test can open the screen several
     * times without an override carrying into the next opening.
     */
    private ProfileActivity openWith(String path, Object value) throws Exception {
        FirebaseDatabase.reset();
        db = Start.seed();
        db.child(path).setValue(value);
        return open();
    }

    @Test
    public void otherVersionAsksForTheUpdateAndMaintenanceStops() throws Exception {
        // AppQ other than the seeded 1.0 asks for an update. The positive button opens the store
        // listing and ends the screen.
        ProfileActivity activity = openWith("AppV/AppQ", "0.9");
        assertEquals("Update Available", text(dialog(), R.id.alertTitle));
        press(dialog(), BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.velvono.bdearnpro", started(activity));

        // AppV below the seeded 21 also asks, and the negative button just ends the screen.
        activity = openWith("AppV/AppV", 20);
        assertEquals("Update Available", text(dialog(), R.id.alertTitle));
        press(dialog(), BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        activity = openWith("AppV/M", 2);
        assertEquals("Maintenance break", text(dialog(), R.id.alertTitle));
        press(dialog(), BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void convertTakesAThousandPointsForTheRate() throws Exception {
        ProfileActivity activity = open();
        select(activity, R.id.con_id);
        assertEquals("You have to earn 880 more points to convert into money!", text(dialog(), android.R.id.message));
        set(UID + "/Points", 1000);
        select(activity, R.id.con_id);
        // All 1000 points go at TRate 10, leaving 0 points and 10 Tk of Money.
        assertEquals("You Have Got 10 Tk.", text(dialog(), android.R.id.message));
        assertEquals(0L, read(UID + "/Points"));
        assertEquals(10L, read(UID + "/Money"));
    }

    /**
     * The password box is the first child of the dialog's custom frame, where the alert dialog
     * puts a view given to setView.
     */
    private static void withdraw(ProfileActivity activity, String password) {
        select(activity, R.id.withdraw_id);
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0)).setText(password);
        press(dialog(), BUTTON_POSITIVE);
    }

    @Test
    public void withdrawAsksThePasswordAndOpensUnlessOneIsPending() throws Exception {
        ProfileActivity activity = open();
        withdraw(activity, "0000");
        assertEquals("password is incorrect", ShadowToast.getTextOfLatestToast());
        withdraw(activity, "1234");
        assertEquals(Withdraw.class.getName(), started(activity));
        set("Withdraws/" + UID, 100);
        // With a record under Withdraws for the uid, a withdrawal counts as pending: a warning
        // shows instead of the Withdraw screen.
        withdraw(activity, "1234");
        assertEquals("Warning", text(dialog(), R.id.alertTitle));
        // Asked of the shadow directly, since started would throw when nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerAndButtonsLeadToTheirScreens() throws Exception {
        ProfileActivity activity = open();
        select(activity, R.id.home_id);
        assertEquals(Dashboard.class.getName(), started(activity));
        select(activity, R.id.help_id);
        assertEquals(How.class.getName(), started(activity));
        click(activity.findViewById(R.id.how));
        assertEquals(How.class.getName(), started(activity));
        select(activity, R.id.share_id);
        assertEquals(Intent.ACTION_CHOOSER + " null", started(activity));
        select(activity, R.id.rate_id);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.velvono.bdearnpro", started(activity));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open should close it, not finish the screen.
        activity.onBackPressed();
        // Closing animates through the drawer's scroller, which moves only on computeScroll and
        // looper time: up to 50 steps of 20 ms, one second in all.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        select(activity, R.id.fb_id);
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/groups/1000000000000000/", started(activity));
        select(activity, R.id.logout_id);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), started(activity));
        FirebaseAuth.getInstance().signIn(UID, EMAIL);
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void tapOnTheTokenCopiesIt() throws Exception {
        ProfileActivity activity = open();
        click(activity.findViewById(R.id.textViewUserEmail));
        assertEquals(UID, clip(activity));
        assertEquals("Token Id Copied to Clipboard", ShadowToast.getTextOfLatestToast());
    }
}
