/*
 * Runs StartGameActivity under Robolectric through a level's life: the 3-2-1 countdown, the timed
 * answer phase, the win and time-out dialogs, the skip and stop-timer watch-video dialogs,
 * back-press exit and teardown. Time moves only when a test calls idle(), so every countdown tick
 * and every posted ad-load callback runs inside it. Results are read back from two
 * SharedPreferences files, "myPref" for the saved level and "achievement" for unlocked flags, and
 * ad activity is counted from ShadowLog. Each test builds its own activity through start() or the
 * controller, then checks views, the latest dialog or the latest toast.
 */
package com.example.speedtypingtest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.speedtypingtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The runner supplies the Android framework and a main looper whose clock only the test advances.
 * Robolectric resets preferences, dialogs, toasts and logs between tests, and assertions such as
 * "no level saved" depend on that.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameActivityTest {

    /** Index of "This is The End Of All Levels", the last entry of the activity's phrases. */
    private static final int LAST_LEVEL = 116;

    /**
     * Kept so that tests can drive pause, stop or a fresh launch after setup.
     */
    private ActivityController<StartGameActivity> controller;
    /**
     * Reassigned whenever a test builds a new activity, so that the helpers always read the
     * current screen.
     */
    private StartGameActivity activity;

    /**
     * setup() runs create, start, resume and visible, so the countdown is already under way when
     * this returns. The activity reads the saved level during setup, so a test must write "myPref"
     * before calling this.
     */
    private void start() {
        controller = Robolectric.buildActivity(StartGameActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs every main-looper task due within the span, including timer ticks and the posted
     * ad-load callbacks, in time order.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens the same file by name that the activity writes, so the test sees the activity's
     * committed values.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The cast also covers EditText, which is a TextView, so it reads the answer field too.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * "00" parses to 0; a label that is not a number would throw NumberFormatException.
     */
    private int secondsLeft() {
        return Integer.parseInt(text(R.id.textViewTime));
    }

    /** Waits out the rest of the 3-2-1-Start countdown, if setup() has not carried it through. */
    private void playing() {
        // Five seconds is taken to outlast whatever is left of the countdown. The assertion fails
        // here, not later, if the answer field has not appeared.
        idle(5000);
        assertEquals(View.VISIBLE, visibility(R.id.Answer_Text));
    }

    /**
     * The activity reads the field only when the OK click fires, so the text must be set first.
     */
    private void answer(String typed) {
        ((EditText) activity.findViewById(R.id.Answer_Text)).setText(typed);
        activity.findViewById(R.id.OkButton).performClick();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The watch-video dialogs share one layout; title, subtitle and icon tell skip from
     * stop-timer.
     */
    private void assertWatchVideoDialog(Dialog dialog, int title, int subTitle, int icon) {
        assertEquals(activity.getString(title), dialogText(dialog, R.id.tv_title));
        assertEquals(activity.getString(subTitle), dialogText(dialog, R.id.tv_subTitle));
        assertEquals(activity.getString(R.string.watch_video), dialogText(dialog, R.id.tv_action));
        // The shadow records which drawable resource the ImageView was inflated from, so the icon
        // is compared by resource id, not by pixels.
        assertEquals(icon, shadowOf(((ImageView) dialog.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Only the congratulations layout has this text view. Callers pass a non-null dialog.
     */
    private static boolean isCongrats(Dialog dialog) {
        return dialog.findViewById(R.id.dialog_CongratsTxt) != null;
    }

    /**
     * Counts only exact message matches under the tag, so other lines logged under the same tag
     * are ignored.
     */
    private static int logCount(String tag, String message) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    /**
     * Resolves the resource to an ARGB int so that it can be compared with getCurrentTextColor().
     */
    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void launcherStartsLevelWithCountdownThenGameTimer() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartGameActivity.class.getName(), launch.getComponent().getClassName());
        // Only create() is run, so the pre-countdown state can be checked before start and resume.
        controller = Robolectric.buildActivity(StartGameActivity.class, launch).create();
        activity = controller.get();
        assertEquals(View.VISIBLE, visibility(R.id.start_layout));
        assertEquals(View.GONE, visibility(R.id.Answer_Text));
        assertEquals(View.GONE, visibility(R.id.OkButton));
        assertEquals("Level 1", text(R.id.LevelNumberTxt));
        assertEquals("Hi", text(R.id.LevelText));

        controller.start().resume().visible();
        playing();
        assertEquals(View.GONE, visibility(R.id.start_layout));
        assertEquals(View.VISIBLE, visibility(R.id.OkButton));
        int left = secondsLeft();
        // The range absorbs however much of the game timer ran inside playing()'s five-second
        // idle.
        assertTrue("seconds left: " + left, left >= 50 && left <= 59);
        assertEquals(left, ((ProgressBar) activity.findViewById(R.id.progressBarCircle)).getProgress());
        // Ten idle seconds take exactly ten off the label, so the timer ticks once a second.
        idle(10000);
        assertEquals(left - 10, secondsLeft());
    }

    @Test
    public void timerLabelIsYellowAboveFifteenSecondsAndRedAtFifteen() {
        start();
        playing();
        // Stops at 16 whatever the starting value, e.g. 57 takes 41 idles. One more second reaches
        // 15, which puts the colour switch exactly at 15.
        while (secondsLeft() > 16) {
            idle(1000);
        }
        TextView time = activity.findViewById(R.id.textViewTime);
        assertEquals(color(R.color.yellow_600), time.getCurrentTextColor());
        idle(1000);
        assertEquals(15, secondsLeft());
        assertEquals(color(R.color.red_A400), time.getCurrentTextColor());
    }

    @Test
    public void exactAnswerWinsLevelAndNextStartsTheNextPhrase() {
        start();
        playing();
        // Surrounding spaces still win, so the activity trims the answer before comparing.
        answer("  Hi ");

        assertEquals("", text(R.id.Answer_Text));
        // The saved value counts cleared levels: 1 here, shown as "Level 2" after Next.
        assertEquals(1, prefs("myPref").getInt("level", 0));
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertTrue(congrats.isShowing());
        assertEquals("Level 1 " + activity.getString(R.string.dialog_Congrats),
                dialogText(congrats, R.id.dialog_CongratsTxt));

        congrats.findViewById(R.id.bt_action_next).performClick();
        assertFalse(congrats.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.start_layout));
        assertEquals(View.GONE, visibility(R.id.Answer_Text));
        assertEquals("Level 2", text(R.id.LevelNumberTxt));
        assertEquals("Hey", text(R.id.LevelText));
        playing();
    }

    @Test
    public void wrongEmptyOrMiscasedAnswerShowsToastAndChangesNothing() {
        start();
        playing();
        // A different phrase, an empty field and a wrong case are all rejected, so the comparison
        // is case-sensitive. The field keeps what was typed.
        for (String typed : new String[]{"Hey", "", "hi"}) {
            ShadowToast.reset();
            answer(typed);
            assertEquals(activity.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
            assertEquals(typed, text(R.id.Answer_Text));
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs("myPref").contains("level"));
        assertEquals("Level 1", text(R.id.LevelNumberTxt));
    }

    @Test
    public void fastWinToLevelTenSetsTimerAndLevelTenAchievements() {
        // With 9 saved, the Level 10 phrase is playing. Winning it at once saves 10 with 50 or
        // more seconds left, which sets both flags. Level_5_Ach is not written back for earlier
        // levels.
        prefs("myPref").edit().putInt("level", 9).commit();
        start();
        playing();
        answer("How are you");

        SharedPreferences achievement = prefs("achievement");
        assertEquals(1, achievement.getInt("TimerAch", 0));
        assertEquals(1, achievement.getInt("Level_10_Ach", 0));
        assertFalse(achievement.contains("Level_5_Ach"));
    }

    @Test
    public void timerAchievementNeedsFiftySecondsLeft() {
        start();
        playing();
        // Starting from 50 to 59, eleven more seconds leave 39 to 48, under fifty. The win still
        // counts, but no timer flag is written.
        idle(11000);
        answer("Hi");
        assertTrue(isCongrats(ShadowDialog.getLatestDialog()));
        assertFalse(prefs("achievement").contains("TimerAch"));
    }

    @Test
    public void levelFiveAchievementIsWrittenWhenTheSavedLevelReachesFive() {
        // Winning from 3 saves 4 with no flag. Winning the next level saves 5, and only then is
        // Level_5_Ach written.
        prefs("myPref").edit().putInt("level", 3).commit();
        start();
        playing();
        answer("Hello");
        assertFalse(prefs("achievement").contains("Level_5_Ach"));

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_next).performClick();
        playing();
        answer("Amazing");
        assertEquals(5, prefs("myPref").getInt("level", 0));
        assertEquals(1, prefs("achievement").getInt("Level_5_Ach", 0));
    }

    @Test
    public void timeOutShowsDialogAndTryAgainReplaysTheSameLevel() {
        start();
        playing();
        // Sixty seconds outlasts any remaining time of 59 or less, and the label then shows two
        // zeros.
        idle(60000);

        assertEquals("00", text(R.id.textViewTime));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals(activity.getString(R.string.time_up), dialogText(timeout, R.id.tv_title));
        assertEquals(activity.getString(R.string.try_again), dialogText(timeout, R.id.tv_action));

        // Try Again restarts the same level with a full timer and writes no level.
        timeout.findViewById(R.id.bt_action_tryAgain).performClick();
        assertFalse(timeout.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.start_layout));
        playing();
        assertTrue(secondsLeft() >= 50);
        assertEquals("Level 1", text(R.id.LevelNumberTxt));
        assertEquals("Hi", text(R.id.LevelText));
        assertFalse(prefs("myPref").contains("level"));
    }

    @Test
    public void skipWinsTheLevelAndLeavesOneGameTimer() {
        start();
        playing();
        activity.findViewById(R.id.lyt_skip).performClick();
        Dialog skip = ShadowDialog.getLatestDialog();
        assertWatchVideoDialog(skip, R.string.skip_level, R.string.skip_subTitle, R.drawable.icon_skip);

        // The action button reuses the try-again id. Watching the rewarded ad counts as a win: the
        // level is saved and the congratulations dialog opens.
        skip.findViewById(R.id.bt_action_tryAgain).performClick();
        assertFalse(skip.isShowing());
        assertEquals(1, prefs("myPref").getInt("level", 0));
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("Level 1 " + activity.getString(R.string.dialog_Congrats),
                dialogText(congrats, R.id.dialog_CongratsTxt));

        congrats.findViewById(R.id.bt_action_next).performClick();
        playing();
        answer("Hey");
        assertEquals(2, prefs("myPref").getInt("level", 0));
        // Seventy seconds is more than any game timer. The latest dialog is still the
        // congratulations one, so no time-out dialog came from the skipped level's timer.
        idle(70000);
        assertTrue(isCongrats(ShadowDialog.getLatestDialog()));

        // Skipped during the countdown, the level's game timer must not outlive the next one's.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_next).performClick();
        activity.findViewById(R.id.lyt_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_tryAgain).performClick();
        idle(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_next).performClick();
        idle(62000);
        assertTrue(isCongrats(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void stopTimerStopsTheGameTimerAndShowsTheRewardedAd() {
        start();
        playing();
        // The rewarded ad's load callback was posted during setup and has already run, so an ad is
        // ready.
        activity.findViewById(R.id.lyt_stop_timer).performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertWatchVideoDialog(stop, R.string.stop_timer, R.string.stop_timer_subTitle, R.drawable.icon_stopwatch);

        stop.findViewById(R.id.bt_action_tryAgain).performClick();
        assertFalse(stop.isShowing());
        assertEquals(1, logCount("Admob", "The user earned the reward."));
        int left = secondsLeft();
        // The label stays frozen and no time-out dialog appears. The second load log shows a new
        // rewarded ad was requested after the first was shown.
        idle(70000);
        assertEquals(left, secondsLeft());
        assertEquals(stop, ShadowDialog.getLatestDialog());
        assertEquals(2, logCount("Admob", "Ad was loaded."));
    }

    @Test
    public void stopTimerWithNoRewardedAdReadyShowsToastAndLoadsOne() {
        start();
        playing();
        // Both clicks happen in one looper turn, so the reload posted after the first show has not
        // yet run when the second click comes.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.lyt_stop_timer).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_tryAgain).performClick();
        }
        assertEquals("The rewarded ad wasn't ready yet!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logCount("Admob", "The user earned the reward."));
        // The short idle runs the posted loads: the one from setup, the one after the shown ad and
        // the one after the toast.
        idle(100);
        assertEquals(3, logCount("Admob", "Ad was loaded."));
    }

    @Test
    public void bannerLoadsAndOneInterstitialAndOneRewardedAdAreRequested() {
        start();
        // Loading a banner into AdView sets a grey background, so a non-null background means a
        // banner load was requested.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
        assertEquals(1, logCount("StartGameActivity", "onAdLoaded"));
        assertEquals(1, logCount("Admob", "Ad was loaded."));
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeavesAndShowsTheInterstitial() {
        start();
        // The first press only warns; the activity keeps running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_press), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 1900 ms is inside the two-second window, so the second press exits and shows the
        // interstitial.
        idle(1900);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, logCount("TAG", "The ad was shown."));
    }

    @Test
    public void backPressIsForgottenAfterTwoSeconds() {
        start();
        activity.onBackPressed();
        // 2100 ms is past the window, so this press counts as a first press again. The toast reset
        // makes sure the assertion sees the new toast.
        idle(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_press), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastEntryEndsTheCountdownWithNoAnswerFieldAndNoTimer() {
        // The saved value points at the last entry. playing() is not used because the answer field
        // ends up INVISIBLE rather than VISIBLE.
        prefs("myPref").edit().putInt("level", LAST_LEVEL).commit();
        start();
        idle(5000);
        assertEquals("This is The End Of All Levels", text(R.id.LevelText));
        assertEquals(View.GONE, visibility(R.id.start_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.Answer_Text));
        assertEquals(View.INVISIBLE, visibility(R.id.OkButton));
        String time = text(R.id.textViewTime);
        idle(70000);
        assertEquals(time, text(R.id.textViewTime));
        assertNull(ShadowDialog.getLatestDialog());

        // Skipping at the last entry opens no congratulations dialog and does not move the saved
        // level.
        activity.findViewById(R.id.lyt_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_tryAgain).performClick();
        assertFalse(isCongrats(ShadowDialog.getLatestDialog()));
        assertEquals(LAST_LEVEL, prefs("myPref").getInt("level", 0));
    }

    @Test
    public void leavingCancelsTheTimerAndARestartShowsTheSavedLevel() {
        start();
        playing();
        answer("Hi");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_action_next).performClick();
        playing();
        // Stopping makes the activity finish itself. The latest dialog is still the earlier
        // congratulations one, so the cancelled timer never shows a time-out dialog.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        idle(70000);
        assertTrue(isCongrats(ShadowDialog.getLatestDialog()));

        // A fresh launch reads the saved 1 and shows "Level 2" with its phrase.
        controller = Robolectric.buildActivity(StartGameActivity.class).create().start().resume();
        activity = controller.get();
        assertEquals("Level 2", text(R.id.LevelNumberTxt));
        assertEquals("Hey", text(R.id.LevelText));
        // Left during its 3-2-1 countdown, the screen starts no game timer afterwards.
        controller.pause().stop();
        idle(70000);
        assertTrue(isCongrats(ShadowDialog.getLatestDialog()));
    }
}
