/*
 * Runs a multiple-choice quiz that shows a footballer's photo, nationality, club and position, and
 * asks the user to pick the name from eight buttons. Questions come from pipe-separated lines. On
 * first run they are read from a bundled asset. Otherwise they come from a file this activity
 * writes after building a shuffled quiz from the bundled player list, with seven wrong names per
 * player. GameState holds the shared progress: quiz1Level marks how many lines to skip on reload,
 * and score gains 5 per correct answer. After the last question, a background task builds and
 * loads a fresh quiz.
 */
package com.norvotia.soccerquiz;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class Quiz1Activity extends AppCompatActivity implements View.OnClickListener {
  // ---------- UI ----------
  private RelativeLayout overlayLayout;
  /**
   * Eight answer buttons, filled in order from Question.answerOptions(); showQuestion reads
   * indices 0 to 7, so each question needs at least eight options.
   */
  private Button answerButton1, answerButton2, answerButton3, answerButton4;
  private Button answerButton5, answerButton6, answerButton7, answerButton8;
  private TextView scoreText, infoText, correctPlayerText, resultText;
  private TextView nationalityText, clubText, positionText;
  private ImageView playerImage, nationalityImage, clubImage, positionImage;
  private ImageView starImage, ballImage1, ballImage2;

  // State
  private ArrayList<Question> questions;
  private ArrayList<PlayerCard> players;
  /**
   * Position in questions of the question on screen; it is reset to 0 whenever a new quiz is
   * loaded.
   */
  private int currentIndex;
  /**
   * answered blocks a second scoring tap on the same question; loadingNext stops repeated taps on
   * the last question from starting several rebuild tasks.
   */
  private boolean answered, loadingNext;
  private ImageButton nextWordButton;
  /**
   * Physical screen diagonal in inches, used by resizeViews to choose the answer text size.
   */
  private double screenSize;

  // Ads
  private InterstitialAd interstitialAd;
  /**
   * Number of questions shown since the last interstitial attempt, compared with
   * GameState.adInterval.
   */
  private int adCounter = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quiz1);

    // Measured before resizeViews, which needs it.
    screenSize = GameState.screenSizeInches(this);
    currentIndex = 0;
    answered = false;
    loadingNext = false;

    overlayLayout = findViewById(R.id.relOverlay);
    overlayLayout.setVisibility(View.INVISIBLE);

    starImage = findViewById(R.id.star1);
    ballImage1 = findViewById(R.id.imgBall1);
    ballImage2 = findViewById(R.id.imgBall2);
    // Also sets resultText, which checkAnswer writes to, so this must run before any answer can be
    // tapped.
    initBonusViews();

    scoreText = findViewById(R.id.score);
    scoreText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
    infoText = findViewById(R.id.txtInfo);
    infoText.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    correctPlayerText = findViewById(R.id.txtCorrectPlayerName);
    correctPlayerText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));

    playerImage = findViewById(R.id.imgPlayer);
    playerImage.setOnClickListener(this);
    nextWordButton = findViewById(R.id.nextWord);
    nextWordButton.setOnClickListener(this);

    nationalityText = findViewById(R.id.txtNationality);
    clubText        = findViewById(R.id.txtClub);
    positionText    = findViewById(R.id.txtPosition);
    nationalityText.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    clubText       .setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    positionText   .setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));

    nationalityImage = findViewById(R.id.imgNationality);
    clubImage        = findViewById(R.id.imgClub);
    positionImage    = findViewById(R.id.imgPosition);

    answerButton1 = findViewById(R.id.btnAnswer1);
    answerButton2 = findViewById(R.id.btnAnswer2);
    answerButton3 = findViewById(R.id.btnAnswer3);
    answerButton4 = findViewById(R.id.btnAnswer4);
    answerButton5 = findViewById(R.id.btnAnswer5);
    answerButton6 = findViewById(R.id.btnAnswer6);
    answerButton7 = findViewById(R.id.btnAnswer7);
    answerButton8 = findViewById(R.id.btnAnswer8);
    answerButton1.setOnClickListener(this);
    answerButton2.setOnClickListener(this);
    answerButton3.setOnClickListener(this);
    answerButton4.setOnClickListener(this);
    answerButton5.setOnClickListener(this);
    answerButton6.setOnClickListener(this);
    answerButton7.setOnClickListener(this);
    answerButton8.setOnClickListener(this);
    findViewById(R.id.backbutton).setOnClickListener(this);

    answerButton1.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton2.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton3.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton4.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton5.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton6.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton7.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));
    answerButton8.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, this));

    // Sizes are applied before the first question is filled in, so the layout uses them from the
    // start.
    resizeViews();
    loadQuestions();
    // A quiz whose last question was answered and left before next has none left: build a new one.
    if (questions.isEmpty()) resetQuiz();
    showQuestion();
    updateScore();
    initAds();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnAnswer1: case R.id.btnAnswer2: case R.id.btnAnswer3: case R.id.btnAnswer4:
      case R.id.btnAnswer5: case R.id.btnAnswer6: case R.id.btnAnswer7: case R.id.btnAnswer8:
        checkAnswer(v);
        break;
      case R.id.nextWord:
        nextQuestion();
        break;
      case R.id.backbutton:
        goToMainMenu();
        break;
      case R.id.imgPlayer:
        // no action
        break;
    }
  }

  // ---------- Ads ----------
  private void initAds() {
    try {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
      final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
      interstitialAd.setAdListener(new AdListener() {
        @Override public void onAdLoaded() { }
        // Requests a new ad once one is dismissed, so one can be ready for the next interval.
        @Override public void onAdClosed() {            // load a fresh ad
          interstitialAd.loadAd(new AdRequest.Builder().build());
        }
      });
      interstitialAd.loadAd(adRequestBuilder.build());
    } catch (NoClassDefFoundError | Exception ignore) { }
  }

  // ---------- UI helpers ----------
  private void updateScore() { scoreText.setText(String.valueOf(GameState.score)); }

  private void resizeViews() {
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    // Both branches size the views the same way, and only the text size differs. For example, a
    // screen 1080 pixels wide gives a 600 pixel square photo and 510 pixel wide buttons.
    if (screenSize <= 4.7f) {
      playerImage.getLayoutParams().width  = Math.round(size.x / 1.8f);
      playerImage.getLayoutParams().height = Math.round(size.x / 1.8f);
      int w = Math.round(size.x / 2f) - 30;
      styleButton(answerButton1, w, 18);
      styleButton(answerButton2, w, 18);
      styleButton(answerButton3, w, 18);
      styleButton(answerButton4, w, 18);
      styleButton(answerButton5, w, 18);
      styleButton(answerButton6, w, 18);
      styleButton(answerButton7, w, 18);
      styleButton(answerButton8, w, 18);
    } else {
      playerImage.getLayoutParams().width  = Math.round(size.x / 1.8f);
      playerImage.getLayoutParams().height = Math.round(size.x / 1.8f);
      int w = Math.round(size.x / 2f) - 30;
      styleButton(answerButton1, w, 20);
      styleButton(answerButton2, w, 20);
      styleButton(answerButton3, w, 20);
      styleButton(answerButton4, w, 20);
      styleButton(answerButton5, w, 20);
      styleButton(answerButton6, w, 20);
      styleButton(answerButton7, w, 20);
      styleButton(answerButton8, w, 20);
    }
  }

  private void styleButton(Button btn, int width, int textSizeSp) {
    btn.getLayoutParams().width = width;
    // Height comes from the first button's width, so answerButton1 must be styled first. With a
    // width of 510, every button gets a height of 170.
    btn.getLayoutParams().height = answerButton1.getLayoutParams().width / 3;
    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
  }

  // ---------- Data load/save ----------
  private void loadQuestions() {
    questions = new ArrayList<>();
    // quiz1FirstRun equal to 1 means no quiz has been generated yet, so the bundled asset is used;
    // generateQuiz clears the flag once it has written quiz1.txt.
    ArrayList<String> lines = (GameState.quiz1FirstRun == 1)
        ? GameState.readAssetLines(this, "files/quiz1.txt")
        : GameState.readFileLines(this, "quiz1.txt");

    int i = 0;
    for (String line : lines) {
      i++;
      // Lines are counted from 1 and kept from the quiz1Level-th on. A level of 0 or 1 keeps every
      // line, while a level of 3 drops the first two lines, which were answered already.
      if (i >= GameState.quiz1Level) {
        String[] a = line.split("\\|");
        // Each line needs 13 fields: six player fields followed by seven wrong names. A shorter
        // line throws ArrayIndexOutOfBoundsException here.
        PlayerCard player = new PlayerCard(a[0], a[1], a[2], a[3], a[4], a[5]);
        Question q = new Question(player, a[6], a[7], a[8], a[9], a[10], a[11], a[12]);
        questions.add(q);
      }
    }
  }

  private void saveQuestions(ArrayList<Question> list) {
    StringBuilder sb = new StringBuilder();
    for (Question q : list) {
      PlayerCard pc = q.player;
      // Writes the same field order that loadQuestions splits back apart: league, club, photo
      // file, name, position, nation, then the distractor names.
      sb.append(pc.league).append("|").append(pc.club).append("|").append(pc.photoFile).append("|")
          .append(pc.name).append("|").append(pc.position).append("|").append(pc.nation).append("|");
      for (PlayerCard d : q.distractors) sb.append(d.name).append("|");
      // Removes the trailing separator after the last distractor, so each line ends with a name
      // and not with an empty field.
      sb.deleteCharAt(sb.length() - 1).append("\n");
    }
    GameState.writeFile(this, "quiz1.txt", sb.toString());
  }

  // ---------- Flow ----------
  private void nextQuestion() {
    // Moves ahead only while a later question exists; at the last one the whole quiz is rebuilt
    // off the UI thread.
    if (currentIndex < questions.size() - 1) {
      overlayLayout.setVisibility(View.INVISIBLE);
      currentIndex++;
      showQuestion();
    } else if (!loadingNext) {
      loadingNext = true;
      new ResetQuizTask().execute();
    }
  }

  private void resetQuiz() {
    // Level 0 makes the reload keep every line even if generation fails; on success generateQuiz
    // sets the level to 1.
    GameState.quiz1Level = 0;
    generateQuiz();
    currentIndex = 0;
    loadQuestions();
  }

  private void showQuestion() {
    // Guards against an empty or exhausted list, leaving the previous question on screen.
    if (currentIndex >= questions.size()) return;

    adCounter++;
    // With adInterval 5, the fifth question shown triggers an ad and restarts the count. If no ad
    // is ready yet, a new one is requested instead.
    if (adCounter >= GameState.adInterval) {
      adCounter = 0;
      if (interstitialAd.isLoaded()) interstitialAd.show(); else interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    answered = false;
    Question q = questions.get(currentIndex);
    PlayerCard pc = q.player;

    GameState.currentPlayerId = pc.photoFile;
    GameState.currentPlayerLeague = pc.league;
    // Persists which player is on screen, along with the rest of GameState, each time a question
    // appears.
    GameState.saveState(this);

    Picasso.with(this).load(Uri.parse(pc.getPhotoUrl())).into(playerImage);
    nationalityText.setText(pc.nation);
    clubText.setText(pc.club);
    positionText.setText(pc.position);
    Picasso.with(this).load(Uri.parse(pc.getNationFlagUrl())).into(nationalityImage);
    Picasso.with(this).load(Uri.parse(pc.getClubLogoUrl())).into(clubImage);
    Picasso.with(this).load(Uri.parse(pc.getPositionIconUrl())).into(positionImage);

    ArrayList<String> ans = q.answerOptions();
    answerButton1.setText(ans.get(0));
    answerButton2.setText(ans.get(1));
    answerButton3.setText(ans.get(2));
    answerButton4.setText(ans.get(3));
    answerButton5.setText(ans.get(4));
    answerButton6.setText(ans.get(5));
    answerButton7.setText(ans.get(6));
    answerButton8.setText(ans.get(7));
  }

  private void loadPlayers() {
    ArrayList<String> rows = GameState.readAssetLines(this, "files/mixedplayers.txt");
    players = new ArrayList<>();
    for (String line : rows) {
      String[] a = line.split("\\|");
      players.add(new PlayerCard(a[0], a[1], a[2], a[3], a[4], a[5]));
    }
  }

  private void generateQuiz() {
    try {
      loadPlayers();
      // Iterates over its own shuffled copy, so pickDistractors can reshuffle players for each
      // question without changing the target order.
      ArrayList<PlayerCard> targets = new ArrayList<>(players);
      Collections.shuffle(targets);

      ArrayList<Question> built = new ArrayList<>();
      for (PlayerCard pc : targets) {
        // Players whose photo file is "0" never become a target, though they can still appear as a
        // wrong answer.
        if (pc.photoFile.equalsIgnoreCase("0")) continue; // skip players whose id is "0"
        built.add(new Question(pc, pickDistractors(pc)));
      }
      saveQuestions(built);
      // Level 1 keeps every line of the new file, and clearing the first-run flag makes
      // loadQuestions read quiz1.txt from now on.
      GameState.quiz1Level = 1;
      GameState.quiz1FirstRun = 0;
      GameState.currentPlayerId = built.get(0).player.photoFile;
      GameState.currentPlayerLeague = built.get(0).player.league;
      GameState.saveState(this);
    } catch (Exception ignore) { }
  }

  private ArrayList<PlayerCard> pickDistractors(PlayerCard correct) {
    ArrayList<PlayerCard> out = new ArrayList<>();
    // A fresh shuffle per question gives each target a different random set of names.
    Collections.shuffle(players);
    int count = 0;
    for (PlayerCard p : players) {
      // Names are compared without regard to case, so no wrong option can match the correct name
      // and be scored as correct. Players sharing the target's name are skipped as well.
      if (p.name.equalsIgnoreCase(correct.name)) continue; // avoid same name
      out.add(p.copy());
      count++;
      // Stops at seven, which with the correct name fills the eight buttons; a player list with
      // fewer other names yields fewer.
      if (count >= 7) break;
    }
    return out;
  }

  private class ResetQuizTask extends AsyncTask {
    @Override protected void onPreExecute() {
      // Swaps the next button's image while the rebuild runs; onPostExecute puts it back.
      nextWordButton.setBackgroundResource(R.drawable.doingbutton);
    }
    @Override protected Object doInBackground(Object[] params) {
      // Generates, saves and reloads the quiz away from the UI thread, so the view updates are
      // left to onPostExecute.
      resetQuiz();
      return null;
    }
    @Override protected void onPostExecute(Object result) {
      nextWordButton.setBackgroundResource(R.drawable.continuebutton);
      loadingNext = false;
      overlayLayout.setVisibility(View.INVISIBLE);
      showQuestion();
    }
  }

  private void checkAnswer(View v) {
    // Only the first tap on a question counts, until showQuestion clears the flag.
    if (answered) return;
    answered = true;

    String correctPlayer = questions.get(currentIndex).player.name;
    // Raised for right and wrong answers alike, so the question just answered is skipped the next
    // time the file is loaded.
    GameState.quiz1Level++;

    String chosen = ((Button) v).getText().toString();
    // Compares the tapped button's label with the player's name without regard to case.
    if (chosen.equalsIgnoreCase(correctPlayer)) {
      resultText.setTextColor(Color.rgb(38, 243, 23));
      resultText.setText("CORRECT");
      overlayLayout.setAlpha(1f);
      findViewById(R.id.bonusText).setVisibility(View.VISIBLE);
      findViewById(R.id.scoreicon).setVisibility(View.VISIBLE);
      findViewById(R.id.wrongicon).setVisibility(View.GONE);
      starImage.setVisibility(View.VISIBLE);
      ballImage1.setVisibility(View.VISIBLE);
      ballImage2.setVisibility(View.VISIBLE);
      correctPlayerText.setText(chosen);
      ((TextView) findViewById(R.id.bonusText)).setText("+5");
      GameState.score += 5;
      updateScore();
    } else {
      resultText.setTextColor(Color.rgb(255, 99, 2));
      resultText.setText("WRONG");
      findViewById(R.id.bonusText).setVisibility(View.GONE);
      findViewById(R.id.scoreicon).setVisibility(View.GONE);
      findViewById(R.id.wrongicon).setVisibility(View.VISIBLE);
      // Animations are cleared before the icons are hidden, so none keep running from an earlier
      // correct answer.
      ballImage1.clearAnimation();
      ballImage2.clearAnimation();
      ballImage1.setVisibility(View.GONE);
      ballImage2.setVisibility(View.GONE);
      starImage.clearAnimation();
      starImage.setVisibility(View.GONE);
      correctPlayerText.setText("");
    }
    // Saves the new level and score right away, so a restart keeps this answer.
    GameState.saveState(this);
    startIconAnimations();
    overlayLayout.setVisibility(View.VISIBLE);
  }

  private void initBonusViews() {
    resultText = findViewById(R.id.correctText);
    resultText.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
    ((TextView) findViewById(R.id.bonusText))
        .setTypeface(FontCache.loadTypeface(GameState.boldFontPath, this));
    Picasso.with(this).load(Uri.parse("file:///android_asset/images/star1.png")).into(starImage);
  }

  private void startIconAnimations() {
    // Only icons left visible by checkAnswer are animated, so a wrong answer shows no spinning
    // star or balls.
    if (starImage.getVisibility() == View.VISIBLE) {
      Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
      starImage.startAnimation(rotate);
    }
    if (ballImage1.getVisibility() == View.VISIBLE) {
      Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotateball);
      ballImage1.startAnimation(rotate);
    }
    if (ballImage2.getVisibility() == View.VISIBLE) {
      Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotateball);
      ballImage2.startAnimation(rotate);
    }
    // Raised so the bonus container draws above its sibling views.
    findViewById(R.id.coinbonusContainer).bringToFront();
  }

  private void goToMainMenu() {
    Intent i = new Intent(this, MainActivity.class);
    // Clearing the task makes the main menu the only activity left, so back from there does not
    // return to the quiz.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
  }

  @Override
  public void onBackPressed() {
    // Back goes to the main menu through the same path as the on-screen back button, instead of
    // only finishing this screen.
    goToMainMenu();
  }
}
