/*
 * Runs a level-based typing game: each level shows one phrase from a fixed array, and the player
 * must type it exactly before a 60-second timer runs out. onCreate reads the saved level index and
 * starts a three-second countdown, after which a delayed handler shows the input and starts the
 * game timer, unless the index is the final end-screen entry. A match stops the timer, saves the
 * next level, records achievements and opens a dialog whose Next button starts the next countdown,
 * while a timeout opens a dialog that restarts the same level. The prefs field is reassigned
 * between a level file and an achievement file, so each use fetches the file it needs first.
 * Banner, interstitial and rewarded ads load on create, and the skip and stop-timer buttons open a
 * dialog that either skips the level or stops the timer and shows the rewarded ad.
 */
package com.example.speedtypingtest.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.speedtypingtest.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class StartGameActivity extends AppCompatActivity {

    /**
     * Shows the game timer's remaining whole seconds. onTick sets the progress each second, and
     * onFinish sets the max to 60 and the progress to 0.
     */
    private ProgressBar progressBarCircle;
    private EditText AnswerText;
    private TextView textViewTime, LevelText, startText;
    /**
     * countDownTimer is the 60-second game timer and stays null until the first start countdown
     * completes. startTimer is the three-second pre-level countdown, and setStartGameTimer creates
     * a new one on each call.
     */
    private CountDownTimer countDownTimer, startTimer;
    /**
     * Holds the one-second delay between the countdown's Start text and the input appearing.
     * onStop clears its callbacks so that delayed switch cannot run after the player leaves.
     */
    private final Handler startHandler = new Handler();
    /**
     * 60,000 ms is 60 s, and setProgressBarValues divides it by 1000 to get a progress max of 60.
     */
    private final long timeCountInMilliSeconds = 1 * 60000;
    RelativeLayout startLayout;
    TextView levelNumberTxt;
    LinearLayout lytSkip, lytStopTimer;
    String RewardType;
    private Button okButton;
    /**
     * Zero-based index into QText, stored under "level" in the "myPref" file. Labels show it plus
     * one.
     */
    private int LevelCount;
    /**
     * Filled by each call to setQuestionTextLevel. The start handler and the skip dialog read its
     * length, and onCreate calls setQuestionTextLevel before either can run.
     */
    private String[] QText;
    /**
     * Points at whichever preference file was fetched last, either "myPref" or "achievement".
     */
    public SharedPreferences prefs;

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    private TimerStatus timerStatus = TimerStatus.STOPPED;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_game);
        initViews();

        // The empty callback means the ad loads below are started without waiting for
        // initialization to report back.
        MobileAds.initialize(this, initializationStatus -> {});

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        loadAd();
        setRewardedAd();

        // A missing "level" key yields 0, which is the first phrase.
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);

        LevelCount = prefs.getInt("level", 0);

        // The countdown's callbacks are delivered later on the main thread, so the level label and
        // phrase below are set before any tick is shown.
        setStartGameTimer();
        // Display is one-based, so a saved level of 0 shows "Level 1".
        levelNumberTxt.setText(getString(R.string.Level)+" "+(LevelCount+1));
        LevelText.setText(setQuestionTextLevel(LevelCount));

        okButton.setOnClickListener(view -> {

            // The typed text is trimmed but compared case-sensitively, so "hi" or " Hi " typed for
            // "Hi" gives a toast in the first case and a win in the second.
            if (AnswerText.getText().toString().trim().equals(setQuestionTextLevel(LevelCount))) {
                setEndGameWon();
                // setEndGameWon cancels the timer but leaves textViewTime alone, so this reads the
                // last tick's two-digit seconds. A value of 50 or more means the answer came
                // within roughly the first ten seconds.
                if (Integer.parseInt(textViewTime.getText().toString()) >= 50){
                    // prefs now points at the achievement file, and increaseLevel has already
                    // fetched "myPref" for its own write.
                    prefs = getSharedPreferences("achievement", MODE_PRIVATE);
                    prefs.edit().putInt("TimerAch", 1).apply();
                }
            } else {
                Toast.makeText(StartGameActivity.this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
            }
        });

        // The type argument "Skip" passed to the dialog is what selects the dialog's action.
        lytSkip.setOnClickListener(view -> {
            RewardType = "Skip";
            showDialogCustom(getString(R.string.skip_level),getString(R.string.skip_subTitle),getString(R.string.watch_video),"Skip",R.drawable.icon_skip);
        });

        // The type "Stop" makes the dialog's button cancel the game timer and show a rewarded ad.
        lytStopTimer.setOnClickListener(view -> {
            RewardType = "Stop";
            showDialogCustom(getString(R.string.stop_timer),getString(R.string.stop_timer_subTitle),getString(R.string.watch_video),"Stop",R.drawable.icon_stopwatch);
        });
    }

    /**
     * Must run before anything else in onCreate, because the countdown, labels and click listeners
     * below use these fields.
     */
    private void initViews() {
        progressBarCircle = findViewById(R.id.progressBarCircle);
        textViewTime = findViewById(R.id.textViewTime);
        startLayout = findViewById(R.id.start_layout);
        lytSkip = findViewById(R.id.lyt_skip);
        lytStopTimer = findViewById(R.id.lyt_stop_timer);
        startText = findViewById(R.id.start_text);
        levelNumberTxt = findViewById(R.id.LevelNumberTxt);
        LevelText = findViewById(R.id.LevelText);
        AnswerText = findViewById(R.id.Answer_Text);
        okButton = findViewById(R.id.OkButton);
    }

     private InterstitialAd interstitialAd;
     private static final String TAG = "StartGameActivity";
     private AdView mAdView;

    /**
     * Called only from onCreate. The callbacks store the loaded ad in interstitialAd and clear it
     * on dismissal, show failure or load failure, so a non-null field means an ad is ready to show
     * once.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        StartGameActivity.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                StartGameActivity.this.interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                StartGameActivity.this.interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing the field on load failure sends showInterstitial to its toast
                        // branch.
                        StartGameActivity.this.interstitialAd = null;
                    }
                });
    }

    /**
     * Only called from onBackPressed, after super.onBackPressed has begun leaving the screen.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise show a toast.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountDownTimer() {
        // This is one 60-second game timer that ticks once per second. Any earlier one is cancelled
        // before the field is replaced, so only one runs.
        stopCountDownTimer();
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left gives 59 on the progress bar.
                long time = millisUntilFinished / 1000L;
                progressBarCircle.setProgress((int) time);
                textViewTime.setText(hmsTimeFormatter(millisUntilFinished));
                Log.d("GameTimer", "onTick: "+ time);

                // At 15 s or fewer left, the time turns red with a wider shadow. Above that, it is
                // yellow with a thin shadow.
                if (time <= 15) {
                    textViewTime.setShadowLayer(5,1,1, Color.BLACK);
                    textViewTime.setTextColor(getResources().getColor(R.color.red_A400));
                } else {
                    textViewTime.setShadowLayer(1,1,1, Color.BLACK);
                    textViewTime.setTextColor(getResources().getColor(R.color.yellow_600));
                }
            }

            public void onFinish() {
                Log.d("GameTimer", "onFinish");
                // hmsTimeFormatter(60000) is 60 − 60 = 0, so the display shows "00" once time has
                // run out.
                textViewTime.setText(hmsTimeFormatter(timeCountInMilliSeconds));
                setProgressBarValues();

                // The timer has finished, so the lose dialog opened next is the only way back into
                // play.
                timerStatus = TimerStatus.STOPPED;
                setEndGameLose();
            }

        }.start();
    }

    /**
     * cancel on a timer that has already finished is harmless, which lets the lose and win paths
     * call this unconditionally.
     */
    private void stopCountDownTimer() {
        // The game timer does not exist until the start countdown has finished
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The cast applies to 60000 before the division, giving 60000 / 1000 = 60 as the max.
     */
    private void setProgressBarValues() {
        progressBarCircle.setMax((int) timeCountInMilliSeconds / 1000);
        progressBarCircle.setProgress(0);
    }


    /**
     * Returns only the seconds within the current minute: total seconds minus whole minutes times
     * 60. For example 45,300 ms gives 45 − 0 = "45", and 60,000 ms gives 60 − 60 = "00".
     */
    private String hmsTimeFormatter(long milliSeconds) {
        return String.format("%02d",
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

    }

    /**
     * The write is queued with apply right after the increment, so the new level persists even if
     * the player leaves before pressing Next.
     */
    private void increaseLevel() {
        LevelCount++;
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("level", LevelCount);
        editor.apply();

        setAch();
    }

    /**
     * Runs on the already incremented level, so LevelCount == 5 means five levels are complete.
     * Each flag is set only on an exact match, and wins through the skip dialog reach here too.
     */
    private void setAch() {
        prefs = getSharedPreferences("achievement", MODE_PRIVATE);


        if (LevelCount == 5)
            prefs.edit().putInt("Level_5_Ach", 1).apply();

        if (LevelCount == 10)
            prefs.edit().putInt("Level_10_Ach", 1).apply();

        if (LevelCount == 50)
            prefs.edit().putInt("Level_50_Ach", 1).apply();

    }
     /**
      * The input and OK button are hidden during the countdown, so no answer can be submitted
      * before the game timer starts.
      */
     private void setStartGameTimer(){
        startLayout.setVisibility(View.VISIBLE);
        startText.setVisibility(View.VISIBLE);
        AnswerText.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        // Three seconds with one-second ticks. The number is shown on each tick and "Start" is
        // shown in onFinish.
        startTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                setAnimation(startText,R.anim.fade_out);
                // Adding one turns the truncated remainder into a 3-2-1 count, so 2,990 ms left
                // gives 2 + 1 = 3.
                long timecount = millisUntilFinished / 1000L + 1;
                startText.setText(String.valueOf(timecount));
            }

            public void onFinish() {
                startText.setText(getString(R.string.Start));
                setAnimation(startText,R.anim.fade_out);

                // The one-second delay keeps "Start" on screen before the input replaces it.
                startHandler.postDelayed(() -> {
                    // The last entry is the end screen, which has no answer to type
                    if (LevelCount == QText.length - 1) {

                        startLayout.setVisibility(View.GONE);
                        startText.setVisibility(View.GONE);
                        // INVISIBLE hides the field and button without freeing their space, and no
                        // game timer starts, so the end screen stays with nothing to answer.
                        AnswerText.setVisibility(View.INVISIBLE);
                        okButton.setVisibility(View.INVISIBLE);

                    }else {
                        startLayout.setVisibility(View.GONE);
                        startText.setVisibility(View.GONE);
                        AnswerText.setVisibility(View.VISIBLE);
                        okButton.setVisibility(View.VISIBLE);

                        // Only this branch starts the game timer, so every level begins with a
                        // full 60 s.
                        startCountDownTimer();
                    }

                },1000);
            }

        }.start();
     }

    /**
     * Reached from the game timer's onFinish. Clearing the answer means a retry starts from an
     * empty field.
     */
    private void setEndGameLose(){
        AnswerText.setText("");
        stopCountDownTimer();
       // The dialog is not cancelable, so its try-again button is the only way to continue.
       showDialogLoseTime();
    }

    /**
     * The timer is cancelled before the level changes, so no timeout dialog can follow a win. The
     * phrase label still shows the finished phrase until Next is pressed.
     */
    private void setEndGameWon(){
        AnswerText.setText("");
        stopCountDownTimer();

        increaseLevel();
        // Must follow increaseLevel, because the dialog text reads the incremented LevelCount.
        showDialogCongrat();


    }

    private void setAnimation(View view,int animationId) {
        Animation myanim = AnimationUtils.loadAnimation(this, animationId);
        view.startAnimation(myanim);

    }

    private void showDialogCongrat(){
        Dialog dialog_congrat = new Dialog(this);

        // disabling action bar
        dialog_congrat.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // inflating views
        dialog_congrat.setContentView(R.layout.dialog_congrats);
        dialog_congrat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancelable, so Next is the only exit and always starts the following level's
        // countdown.
        dialog_congrat.setCancelable(false);
        TextView textView = dialog_congrat.findViewById(R.id.dialog_CongratsTxt);
        // After the increment, LevelCount equals the one-based number of the level just finished,
        // so winning at index 0 shows "Level 1".
        textView.setText(getString(R.string.Level) +" "+ LevelCount+" "+getString(R.string.dialog_Congrats));

        dialog_congrat.findViewById(R.id.bt_action_next).setOnClickListener(v -> {
            // The labels are refreshed with the new LevelCount, and the countdown's first tick
            // comes after they are set.
            setStartGameTimer();
            levelNumberTxt.setText(getString(R.string.Level)+" "+(LevelCount+1));
            LevelText.setText(setQuestionTextLevel(LevelCount));
            dialog_congrat.dismiss();
        });
        dialog_congrat.show();
    }

    private void showDialogLoseTime(){
        Dialog dialog_timeout = new Dialog(this);

        // disabling action bar
        dialog_timeout.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // inflating views
        dialog_timeout.setContentView(R.layout.dialog_timeout);
        dialog_timeout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancelable, so the player must press try again.
        dialog_timeout.setCancelable(false);

        //try Again:
        dialog_timeout.findViewById(R.id.bt_action_tryAgain).setOnClickListener(v -> {
            // LevelCount is unchanged, so the same phrase and label stay and a fresh countdown
            // restarts the level.
            setStartGameTimer();
            dialog_timeout.dismiss();
        });
        dialog_timeout.show();
    }

    /**
     * Rebuilds the phrase array on every call and returns the entry at levelNumber. An index past
     * the end throws ArrayIndexOutOfBoundsException. The final entry is the end-screen text that
     * the start handler and the skip dialog detect by index.
     */
    private String setQuestionTextLevel(int levelNumber) {
        QText = new String[]{"Hi", "Hey", "Cool", "Hello",

                "Amazing", "Awesome", "What's up",
                "I Love you", "Don't Quit", "How are you",
                "This is Great", "I love this Game", "Remember to thank God",

                "I can and I will. Watch me",
                "Turn your wounds into wisdom",
                "Believe you can and you will",
                "Impossible is just an opinion",
                "H.O.P.E. = Hold On. Pain Ends",
                "One day or day one. You decide",
                "Whatever you are, be a good one",
                "Dreams don't work unless you do",
                "Actions speak louder than words",
                "Leave the past where it belongs",
                "Be so good they can't ignore you",
                "Hold the vision, trust the process",
                "If you fall – I'll be there. –Floor",
                "The best revenge is massive success",
                "The hard days are what make you stronger",

                "In a gentle way, you can shake the world",
                "Focus on being productive instead of busy",
                "You're so much stronger than your excuses",
                "There is nothing permanent except change.",
                "If opportunity doesn't knock, build a door.",
                "You must do the thing you think you cannot do",
                "Invest in your dreams. Grind now. Shine later",
                "Trust yourself that you can do it and get it.",
                "Doubt kills more dreams than failure ever will",
                "The secret of getting ahead is getting started",
                "The secret of getting ahead is getting started",
                "Nothing is impossible when God is by your side",
                "There is no charm equal to tenderness of heart.",
                "Do the best you can. No one can do more than that",
                "What is life without a little risk? –J.K. Rowling",
                "If patience is bitter, the consequences are sweet",
                "If your dreams don’t scare you, they are too small",
                "Don't limit your challenges. Challenge your limits.",
                "I never lose. Either I win or learn. Nelson Mandela",
                "Do not give up. The beginning is always the hardest",
                "It is never too late to be what you might have been",
                "The best way to predict your future is to create it",
                "Don't stop when you're tired, stop when you're done",
                "I just wanna let them know that they didn't break me",
                "Hustle in silence and let your success make the noise",
                "Life's a game made for everyone and love is the prize",
                "No one can make you feel inferior without your consent",
                "Don't be afraid to give up the good to go for the great",
                "Today is your opportunity to build the tomorrow you want",
                "If you don't have a competitive advantage, don't compete",
                "When life gets harder, challenge yourself to be stronger",
                "If you don't have a competitive advantage, don't compete",
                "The best way to have a good life is to have a good heart",
                "A winner is a dreamer who never gives up. –Nelson Mandela",
                "If you want to fly give up everything that weighs you down",
                "Don't let what you can't do interfere with what you can do",
                "Do something today that your future self will thank you for",
                "Losers quit when they fail. Winners fail until they succeed",
                "Remember you're the one who can fill the world with sunshine",
                "Today is where your book begins, the rest is still unwritten.",
                "When you feel great, dare to help someone else feel great too",
                "Don't tell everyone your plans, instead show them your results",
                "It's okay to outgrow people who don't grow. Grow tall anyways.",
                "Flowers grow back even after the harshest winters. You will too",
                "Sometimes You Need To Look At Life From A Different Perspective",
                "You have every reason to smile. Now, light up the world with it",
                "It's not the load that breaks you down, it's the way you carry it",
                "It is hard to fail but it is worse never to have tried to succeed",
                "You don't need to see the whole staircase, just take the first step",
                "No matter what people tell you, words and ideas can change the world",
                "Success usually comes to those who are too busy to be looking for it",
                "You must be the change you wish to see in the world. –Mahatma Gandhi",
                "It’s a new dawn, it’s a new day, it’s a life for me and I’m feeling good",
                "Impossible is a word to be found only in the dictionary of fools. - Napoleon",
                "The problem is not the problem. The problem is your attitude about the problem",
                "Try not to become a man of success, but rather become a man of value. -Einstein",
                "Don't give up, don't take anything personally, and don't take no for an answer.",
                "You can't let your failures define you. You have to let your failures teach you",
                "Just because it burns doesn't mean you're gonna die you've gotta get up and try.",
                "Success is a lousy teacher. It seduces smart people into thinking they can't lose",
                "Learn from the mistakes of others. You can’t live long enough to make them all yourself",
                "I am thankful for all of those who said NO to me. It's because of them I'm doing it myself",
                "Stop being afraid of what could go wrong, and start being excited about what could go right",
                "Life moves pretty fast. If you don't stop and look around once in a while, you could miss it",
                "Oh yes, the past can hurt. But the way I see it, you can either run from it or learn from it",
                "Don't compare yourself to others. Be like the sun and the moon and shine when it's your time.",
                "The only way of finding the limits of the possible is by going beyond them into the impossible",
                "Never regret a day in your life. Good days bring you happiness and bad days give you experience",
                "Words can inspire, thoughts can provoke, but only action truly brings you closer to your dreams",
                "You can't go back and change the beginning, but you can start where you are and change the ending",
                "Yesterday I was clever, so I wanted to change the world. Today I am wise, so I am changing myself",
                "You were born to win, but to be a winner, you must plan to win, prepare to win, and expect to win",
                "Remember, happiness doesn't depend upon who you are or what you have, it depends solely upon what you think.",
                "Surrounding yourself with positive people can have a positive impact on your mood and overall well-being",
                "Positive thinking can lead to a happier and more fulfilling life.",
                "Taking time to reflect on the good things in your life can help to improve your outlook and bring more positivity into your day.",
                "Practicing gratitude on a daily basis can help to shift your focus from negative to positive thoughts.",
                "Positive affirmations can help to rewire your brain and change negative thought patterns.",
                "Helping others can bring positivity and joy into your own life.",
                "Setting and achieving small goals can give you a sense of accomplishment and boost your confidence.",
                "Engaging in activities that bring you joy can help to improve your overall mood and outlook.",
                "Focusing on the present moment can help to reduce stress and bring more positivity into your life.",
                "Setting a positive intention for your day can help to set a positive tone for the rest of the day.",
                "Remembering that every day is a new opportunity to start fresh and bring positivity into your life.",
                "Having a positive attitude can help to improve your relationships and interactions with others.",
                "Being kind and compassionate to yourself can help to build self-esteem and bring more positivity into your life.",
                "Practicing forgiveness can bring peace and positivity to your relationships and interactions with others.",
                "Embracing change and new opportunities can bring positivity and growth into your life.",
                "This is The End Of All Levels"};

        // Also refreshes QText, which the length checks elsewhere rely on.
        return QText[levelNumber];
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown and the game timer are cancelled first so neither can open a dialog on a
        // finishing activity. Leaving the screen always ends this game session.
        startTimer.cancel();
        // A null token removes every pending callback, including the delayed switch from countdown
        // to input.
        startHandler.removeCallbacksAndMessages(null);
        stopCountDownTimer();
        finish();
    }

    /**
     * Armed by a first back press and cleared two seconds later, so exiting takes two presses
     * within that window.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {

        // Fragment back-stack entries are popped first, and the double-press exit applies only
        // when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                // The interstitial is shown after leaving has begun, and only if one is loaded.
                showInterstitial();
            }else {

                this.doubleBackToExitPressedOnce = true;

                Toast.makeText(this,getString(R.string.exit_press), Toast.LENGTH_SHORT).show();

                // After 2000 ms the flag resets, so a slower second press counts as a new first
                // press.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce=false, 2000);
            }

        }
    }

    /**
     * Non-null only between a successful load and the ad's dismissal. A load failure also clears
     * it.
     */
    private RewardedAd mRewardedAd;

    /**
     * Called from onCreate, after a reward is earned and when a show is attempted with nothing
     * loaded. Each call requests one new rewarded ad.
     */
    private void setRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.admob_rewarded_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                Log.d("Admob", loadAdError.getMessage());
                // On failure the reference is cleared, so showRewardedAd takes the not-ready path.
                mRewardedAd = null;
                Toast.makeText(StartGameActivity.this, "Ad failed to load!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // The full-screen callbacks are attached to each newly loaded ad, so every ad gets
                // its own dismissal handling.
                mRewardedAd = rewardedAd;
                Log.d("Admob", "Ad was loaded.");
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("Admob", "Ad was shown.");
                        //pause the game timer
                        stopCountDownTimer();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d("Admob", "Ad failed to show.");
                        Toast.makeText(StartGameActivity.this, "Ad failed to show!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d("Admob", "Ad was dismissed.");
                        // Clearing the field makes the next press reload rather than reshow this
                        // ad.
                        mRewardedAd = null;
                        stopCountDownTimer();

                    }
                });
            }
        });
    }

    /**
     * With an ad ready, it shows it and requests the next one when the reward is earned. Without
     * one, it shows a toast and starts a load so that a later press can succeed.
     */
    private void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(StartGameActivity.this, rewardItem -> {

                // Handle the reward.
                Log.d("Admob", "The user earned the reward.");
                setRewardedAd();
            });
        } else {
            Log.d("Admob", "The rewarded ad wasn't ready yet.");
            Toast.makeText(this, "The rewarded ad wasn't ready yet!", Toast.LENGTH_SHORT).show();
            setRewardedAd();
        }
    }

    /**
     * Reuses the timeout dialog layout, replacing its icon and texts, and wires the layout's
     * try-again button as the action. The type argument, not the title, picks the behaviour.
     */
    private void showDialogCustom(String title, String subTitle, String action,String type,int icon){
        Dialog dialog_custom = new Dialog(this);

        // disabling action bar
        dialog_custom.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // inflating views
        dialog_custom.setContentView(R.layout.dialog_timeout);
        dialog_custom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancelable, so the action button is the only way to close it.
        dialog_custom.setCancelable(false);

        ImageView ivLogo = dialog_custom.findViewById(R.id.iv_logo);
        TextView tvTitle = dialog_custom.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog_custom.findViewById(R.id.tv_subTitle);
        TextView tvAction = dialog_custom.findViewById(R.id.tv_action);


        ivLogo.setImageResource(icon);
        tvTitle.setText(title);
        tvSubtitle.setText(subTitle);
        tvAction.setText(action);

        //action:
        dialog_custom.findViewById(R.id.bt_action_tryAgain).setOnClickListener(v -> {
            // The timer is cancelled before the ad is requested, so it cannot finish into the lose
            // dialog while the ad loads or plays.
            if (type.equals("Stop")){
                stopCountDownTimer();
                showRewardedAd();
            }else if (type.equals("Skip") && LevelCount < QText.length - 1){
                // The end screen has no level to skip. The congrats dialog's Next starts the next
                // countdown, as after a typed win.
                setEndGameWon();
            }
            // The dialog closes after either action and also when no branch matches, such as Skip
            // on the end screen.
            dialog_custom.dismiss();
        });
        dialog_custom.show();
    }
}
