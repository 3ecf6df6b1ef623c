/*
 * Runs a club-logo quiz: each round names a club and shows a three-by-three grid of logo buttons
 * built from the round's options. A quiz is generated once from the asset club list, one round per
 * club with up to eight decoys, and saved as pipe-separated lines in quiz2.txt. loadRounds reads
 * that file back starting at the line given by GameState.quiz2Level, which each answer advances
 * and saves, so a reopened screen resumes at the first unanswered round. Tapping an option scores
 * it and reveals the result overlay, the next button moves on, and after the last loaded round a
 * new quiz is generated and saved. An interstitial ad is shown or requested every
 * GameState.adInterval rounds displayed.
 */
package com.norvotia.soccerquiz;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class Quiz2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rounds of this session, already trimmed to start at the saved level, so index 0 is the first
     * unanswered round.
     */
    private ArrayList<QuizQuestion> rounds;
    private int roundIndex;
    /**
     * Set by the first tap on an option and cleared only when showRound draws a round, so further
     * taps on the same round are ignored and score nothing.
     */
    private boolean answered;

    /**
     * Every club from the asset list; pickDecoys reshuffles it in place on each call.
     */
    private ArrayList<ClubEntry> allClubs;
    private RelativeLayout overlay;
    private ImageButton nextButton;
    private TextView resultText;
    private TextView correctClubText;
    private TextView clubNameText;
    private ImageView starImage;
    private ImageView ballImage1;
    private ImageView ballImage2;
    private TextView scoreText;
    /**
     * Computed in onCreate before any buttons are built, and used to pick the option button
     * margin.
     */
    private double screenSizeInches;
    private LinearLayout buttonsRow1;
    private LinearLayout buttonsRow2;
    private LinearLayout buttonsRow3;
    private InterstitialAd interstitialAd;
    /**
     * Rounds shown since the last ad attempt; reset to 0 when it reaches GameState.adInterval.
     */
    private int questionCount = 0;

    // returns up to 8 random club entries excluding the correct one
    // called for each round: picks decoys from the full club list
    private ArrayList<ClubEntry> pickDecoys(ClubEntry correct) {
        ArrayList<ClubEntry> decoys = new ArrayList<ClubEntry>();
        // A fresh shuffle on each call makes the decoys random, because the loop below takes the
        // first eight non-matching clubs.
        Collections.shuffle(allClubs);
        int count = 0;
        for (ClubEntry entry : allClubs) {
            // Keys are compared ignoring case, the same rule onAnswerTapped uses to judge an
            // answer.
            if (!entry.key.equalsIgnoreCase(correct.key)) {
                // Copies each entry so the round holds its own objects rather than the shared
                // list's.
                decoys.add(entry.copy());
                count++;
                if (count >= 8) break;
            }
        }
        return decoys;
    }

    // called when a user taps one of the option buttons
    // compares the selection with the correct answer for the current round
    // shows result visually: score + ball animations on correct, wrong icon on wrong
    private void onAnswerTapped(View view) {
        // A second tap before showRound resets the flag does nothing, so a round can add to the
        // score only once.
        if (answered) return;
        answered = true;
        // record progress by advancing the persisted quiz level for the next session
        GameState.quiz2Level++;
        // The tag is the ClubEntry that fillOptionButtons attached to this button.
        ClubEntry tapped = (ClubEntry) view.getTag();
        if (rounds.get(roundIndex).answer.key.equalsIgnoreCase(tapped.key)) {
            // correct: player earns 2 points and bonus animations play
            resultText.setTextColor(Color.rgb(0x26, 0xf3, 0x17));
            resultText.setText("CORRECT");
            overlay.setAlpha(1);
            findViewById(R.id.bonusText).setVisibility(View.VISIBLE);
            findViewById(R.id.scoreicon).setVisibility(View.VISIBLE);
            findViewById(R.id.wrongicon).setVisibility(View.GONE);
            starImage.setVisibility(View.VISIBLE);
            ballImage1.setVisibility(View.VISIBLE);
            ballImage2.setVisibility(View.VISIBLE);
            // On a correct tap the key equals the answer's key apart from case, so this shows the
            // club's key.
            correctClubText.setText(tapped.key);
            ((TextView) findViewById(R.id.bonusText)).setText("+2");
            GameState.score += 2;
            // Refreshes the score view, since the field change above is not shown on its own.
            updateScore();
        } else {
            // incorrect: orange WRONG text + wrong icon, celebration items hidden
            resultText.setTextColor(Color.rgb(0xff, 0x63, 0x02));
            resultText.setText("WRONG");
            findViewById(R.id.bonusText).setVisibility(View.GONE);
            findViewById(R.id.scoreicon).setVisibility(View.GONE);
            findViewById(R.id.wrongicon).setVisibility(View.VISIBLE);
            // Clears any rotation left from an earlier correct answer before the views are hidden.
            ballImage1.clearAnimation();
            ballImage2.clearAnimation();
            ballImage1.setVisibility(View.GONE);
            ballImage2.setVisibility(View.GONE);
            starImage.clearAnimation();
            starImage.setVisibility(View.GONE);
            correctClubText.setText("");
        }
        // persist game state after score update
        GameState.saveState(this);
        // Must run after the visibility changes above, because animateHints only starts animations
        // on views that are still visible.
        animateHints();
        overlay.setVisibility(View.VISIBLE);
    }

    // distributes the option buttons into 3 rows of 3
    // each button shows a club logo loaded from assets and stores the club entry as a tag
    private void fillOptionButtons(LinearLayout container, int group, ArrayList<ClubEntry> options) {
        // A group other than 1 to 3 keeps these defaults and draws the first row's options.
        int start = 0;
        int end = 3;

        // split the options list into 3 rows: indices 0-2, 3-5, and 6-8
        if (group == 1) {
            start = 0;
            end = 3;
        } else if (group == 2) {
            start = 3;
            end = 6;
        } else if (group == 3) {
            start = 6;
            end = 9;
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // each button occupies roughly one third of the screen width
        int btnSide = Math.round(size.x / 3.5f) - 10;
        // Removing the old buttons first means redrawing a row replaces the previous round's
        // buttons instead of adding to them.
        container.removeAllViews();
        for (int i = start; i < end; i++) {
            // A full grid reads indices 0 to 8, so options must hold at least nine entries.
            final ClubEntry option = options.get(i);

            ImageButton btn = new ImageButton(this);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(this).load(Uri.parse(option.getLogoUrl())).into(btn);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnSide, btnSide);
            // Margins are raw pixels, not dp: 10 px on screens up to 4.7 inches, 15 px on larger
            // ones.
            if (screenSizeInches <= 4.7f) {
                params.leftMargin = 10;
            } else {
                params.leftMargin = 15;
            }
            btn.setLayoutParams(params);
            // The id uses the overall option index, so the nine buttons get distinct ids 99900 to
            // 99908 across the three rows.
            btn.setId(99900 + i);
            btn.setTag(option);
            btn.setPadding(2, 2, 2, 2);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes every option button to the same handler, which tells options apart by
                    // the button's tag.
                    onAnswerTapped(v);
                }
            });
            container.addView(btn);
        }
    }

    /**
     * Writes every round as one line of quiz2.txt, overwriting any previous quiz, in the layout
     * loadRounds expects.
     */
    private void saveRounds(ArrayList<QuizQuestion> rounds) {
        String contents = "";
        for (QuizQuestion round : rounds) {
            // encode each round as: answerKey|answerLabel|key1|label1|key2|label2|...
            String line = round.answer.key + "|" + round.answer.label + "|";
            for (ClubEntry option : round.options) {
                line += option.key + "|" + option.label + "|";
            }
            // Drops the trailing '|'; an answer A/a with options B/b and C/c becomes A|a|B|b|C|c.
            contents += line.substring(0, line.length() - 1) + "\n";
        }
        GameState.writeFile(this, "quiz2.txt", contents);
    }

    private void updateScore() {
        scoreText.setText(String.valueOf(GameState.score));
    }

    // loads persisted rounds starting from the saved quiz level offset
    // allows a returning user to continue from their last completed round
    private void loadRounds() {
        // Reads the file written by saveRounds; line numbers count from 1 to match
        // GameState.quiz2Level.
        ArrayList<String> lines = GameState.readFileLines(this, "quiz2.txt");
        rounds = new ArrayList<QuizQuestion>();
        int currentLine = 0;
        for (String line : lines) {
            currentLine++;
            if (currentLine >= GameState.quiz2Level) {
                // parts[0] and parts[1] are the answer's key and label, then eight key/label pairs
                // fill indices 2 to 17; ClubEntry takes the label first, so each pair is passed
                // swapped.
                String[] parts = line.split("\\|");
                String answerKey = parts[0];
                String answerLabel = parts[1];
                ClubEntry answer = new ClubEntry(answerLabel, answerKey);
                ArrayList<ClubEntry> opts = new ArrayList<ClubEntry>();
                opts.add(new ClubEntry(parts[3], parts[2]));
                opts.add(new ClubEntry(parts[5], parts[4]));
                opts.add(new ClubEntry(parts[7], parts[6]));
                opts.add(new ClubEntry(parts[9], parts[8]));
                opts.add(new ClubEntry(parts[11], parts[10]));
                opts.add(new ClubEntry(parts[13], parts[12]));
                opts.add(new ClubEntry(parts[15], parts[14]));
                opts.add(new ClubEntry(parts[17], parts[16]));
                QuizQuestion round = new QuizQuestion(answer, opts);
                rounds.add(round);
            }
        }
    }

    // advances to the next round and hides the result overlay
    private void nextRound() {
        // True while another loaded round follows the current one.
        if (roundIndex < rounds.size() - 1) {
            overlay.setVisibility(View.INVISIBLE);
            roundIndex++;
        } else { // last round
            GameState.quiz2Level = 0; // reset to start a fresh quiz
            // On success startNewQuiz sets the level back to 1 and saves it; if it fails the level
            // stays 0, and loadRounds then reads every line of the existing file.
            startNewQuiz();
            roundIndex = 0; // reset to the first round
            // Reloading after generation reads the new file from its first line.
            loadRounds();
            overlay.setVisibility(View.INVISIBLE);
        }
        showRound();
    }

    // loads the club list from assets and builds the ClubEntry objects used as answers and options
    private void loadClubs() {
        ArrayList<String> clubsLines = GameState.readAssetLines(this, "files/clublist.txt");
        allClubs = new ArrayList<ClubEntry>();
        for (String line : clubsLines) {
            // each line in the asset file is formatted as: clubKey|label
            allClubs.add(new ClubEntry(line.split("\\|")[1], line.split("\\|")[0]));
        }
    }

    // creates a new shuffled quiz from all available clubs and persists it to file
    private void startNewQuiz() {
        try {
            loadClubs();
            // Iterates over a separate copy, so pickDecoys reshuffling allClubs does not change
            // the order of the questions.
            ArrayList<ClubEntry> shuffled = new ArrayList<ClubEntry>(allClubs);
            Collections.shuffle(shuffled);
            ArrayList<QuizQuestion> questions = new ArrayList<QuizQuestion>();
            for (ClubEntry club : shuffled) {
                // One question per club, so a quiz has as many rounds as the club list has lines.
                questions.add(new QuizQuestion(club, pickDecoys(club)));
            }
            saveRounds(questions);
            // start following the new quiz from round 1
            GameState.quiz2Level = 1;
            // Saves the reset level so it stays in step with the newly written quiz file.
            GameState.saveState(this);
        } catch (Exception ex) {
        }
    }

    // displays the current round: sets the club name and fills all 3 option rows
    // showing an interstitial ad every GameState.adInterval rounds shown
    private void showRound() {
        // Does nothing when no rounds are loaded or the index has run past the end.
        if (roundIndex < rounds.size()) {
            questionCount++;
            // With the default interval of 4, the 4th, 8th, 12th… round shown triggers an ad; if
            // none is loaded yet, a load is requested and no ad appears until the next interval.
            if (questionCount >= GameState.adInterval) {
                questionCount = 0;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            }
            answered = false;
            QuizQuestion round = rounds.get(roundIndex);
            // The round is labelled with the answer's key, the same string that names its logo
            // file.
            clubNameText.setText(round.answer.key);
            ArrayList<ClubEntry> options = round.getShuffledOptions();
            // All three rows are filled from the same options list, which fillOptionButtons splits
            // by index into rows of three.
            fillOptionButtons(buttonsRow1, 1, options);
            fillOptionButtons(buttonsRow2, 2, options);
            fillOptionButtons(buttonsRow3, 3, options);
        }
    }

    private void initViews() {
        resultText = findViewById(R.id.correctText);
        resultText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
        ((TextView) findViewById(R.id.bonusText)).setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
        // Relies on starImage already being set; onCreate assigns it before calling initViews.
        Picasso.with(this).load(Uri.parse("file:///android_asset/images/star1.png")).into(starImage);
    }

    // plays the star and ball rotation animations on the views that are still visible
    private void animateHints() {
        if (starImage.getVisibility() == View.VISIBLE) {
            starImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
        }
        if (ballImage1.getVisibility() == View.VISIBLE) {
            ballImage1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotateball));
        }
        if (ballImage2.getVisibility() == View.VISIBLE) {
            ballImage2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotateball));
        }
        // Raises the bonus container above its sibling views so the animations are not covered.
        findViewById(R.id.coinbonusContainer).bringToFront();
    }

    private void openMainActivity() {
        Intent intent = new Intent(Quiz2Activity.this, MainActivity.class);
        // Clearing the task removes this quiz from the back stack, so going back from the main
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void setupInterstitial() {
        try {
            this.interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Requests the next ad as soon as one closes, so one can be ready by the next
                    // interval.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
            interstitialAd.loadAd(adRequestBuilder.build());
        } catch (NoClassDefFoundError ncdfe) {
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbutton:
                openMainActivity();
                break;
            case R.id.nextWord:
                // Moves to the next round, or to a newly generated quiz after the last one.
                nextRound();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz2);
        // Measured before any round is drawn, because fillOptionButtons reads it to pick margins.
        this.screenSizeInches = GameState.screenSizeInches(this);
        roundIndex = 0;
        answered = false;

        overlay = findViewById(R.id.relOverlay);
        overlay.setVisibility(View.INVISIBLE);
        buttonsRow1 = findViewById(R.id.relButtons1);
        buttonsRow2 = findViewById(R.id.relButtons2);
        buttonsRow3 = findViewById(R.id.relButtons3);
        starImage = findViewById(R.id.star1);
        ballImage1 = findViewById(R.id.imgBall1);
        ballImage2 = findViewById(R.id.imgBall2);

        // Has to follow the starImage assignment above, because initViews loads the star image
        // into it.
        initViews();
        scoreText = findViewById(R.id.score);
        scoreText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
        correctClubText = findViewById(R.id.txtCorrectPlayerName);
        correctClubText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
        clubNameText = findViewById(R.id.txtClubName);
        clubNameText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
        nextButton = findViewById(R.id.nextWord);
        nextButton.setOnClickListener(this);
        findViewById(R.id.backbutton).setOnClickListener(this);
        // level 0 or a level past the last round means the previous quiz was finished, and a fresh install has none: generate a new one
        ArrayList<String> savedRounds = GameState.readFileLines(this, "quiz2.txt");
        if (GameState.quiz2Level == 0 || savedRounds == null || GameState.quiz2Level > savedRounds.size()) {
            startNewQuiz();
        }
        // Runs after any generation above, so it always reads the current quiz file.
        loadRounds();
        // The first round is shown before setupInterstitial runs; it does not touch the ad because
        // questionCount is then 1, below the default interval of 4.
        showRound();
        updateScore();
        setupInterstitial();
    }
}
