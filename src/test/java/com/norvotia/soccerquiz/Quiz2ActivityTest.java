/*
 * Drives Quiz 2 through Robolectric. On a fresh install the screen builds and saves an 11-round
 * quiz from clublist.txt. Rounds are answered by tapping a logo button whose tag is a ClubEntry,
 * and the game resumes after a simulated restart. Next on the last round, or reopening a finished
 * quiz, builds a new quiz. Logos are gathered from three button rows and told apart by their tags'
 * keys, one of which must equal the club name shown.
 */
package com.norvotia.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Quiz2ActivityTest {

    @Before
    public void freshInstall() {
        QuizTestSupport.reset();
    }

    @Test
    public void playsFromAFreshInstallResumesAndBuildsANewQuiz() throws Exception {
        Quiz2Activity quiz = Robolectric.setupActivity(Quiz2Activity.class);
        // This file is read after setup, so the screen must have written quiz2.txt while opening.
        ArrayList<String> saved = GameState.readFileLines(quiz, "quiz2.txt");
        // one round for each club in clublist.txt, each with the club and 8 decoys
        assertEquals(11, saved.size());
        assertEquals(18, saved.get(0).split("\\|").length);

        assertRound(quiz, saved.get(0));
        assertTrue(QuizTestSupport.showsImage(logos(quiz).get(0)));
        tap(quiz, true);
        assertEquals("CORRECT", text(quiz, R.id.correctText));
        // A right logo is worth 2 points.
        assertEquals(2, GameState.score);
        assertEquals("2", text(quiz, R.id.score));

        quiz.findViewById(R.id.nextWord).performClick();
        assertRound(quiz, saved.get(1));
        tap(quiz, false);
        assertEquals("WRONG", text(quiz, R.id.correctText));
        assertEquals(2, GameState.score);
        assertEquals(View.GONE, quiz.findViewById(R.id.star1).getVisibility());
        // a right answer after a wrong one shows the star again
        quiz.findViewById(R.id.nextWord).performClick();
        assertRound(quiz, saved.get(2));
        tap(quiz, true);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.star1).getVisibility());

        // the app is started anew: the saved state comes back and the quiz resumes at round 4
        QuizTestSupport.reset();
        GameState.loadState(RuntimeEnvironment.getApplication());
        quiz = Robolectric.setupActivity(Quiz2Activity.class);
        // Three rounds answered, two of them right: 2 + 0 + 2 = 4, restored from instance.txt.
        assertEquals("4", text(quiz, R.id.score));
        // Rounds 4 to 11 are answered right, and next after the 11th builds the new quiz.
        for (int round = 3; round < saved.size(); round++) {
            assertRound(quiz, saved.get(round));
            tap(quiz, true);
            quiz.findViewById(R.id.nextWord).performClick();
        }
        // next on the last round built and saved a new quiz, and shows its first round
        assertEquals(1, GameState.quiz2Level);
        ArrayList<String> fresh = GameState.readFileLines(quiz, "quiz2.txt");
        assertEquals(11, fresh.size());
        assertRound(quiz, fresh.get(0));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.relOverlay).getVisibility());
        // Round 1 gives 2, then the nine right answers in rounds 3 to 11 give 2 each, for 20 in
        // all.
        assertEquals(2 + 2 * 9, GameState.score);
    }

    @Test
    public void opensAFinishedQuizOnANewOne() {
        // A first setup writes quiz2.txt, so the level set next points into an existing 11-round
        // quiz.
        Robolectric.setupActivity(Quiz2Activity.class);
        // the last of the 11 rounds, answered and left with Back before next
        GameState.quiz2Level = 11;
        Quiz2Activity quiz = Robolectric.setupActivity(Quiz2Activity.class);
        // A wrong tap on the last round followed by Back leaves the round answered without the
        // next that would rebuild.
        tap(quiz, false);
        quiz.findViewById(R.id.backbutton).performClick();

        quiz = Robolectric.setupActivity(Quiz2Activity.class);
        assertEquals(1, GameState.quiz2Level);
        ArrayList<String> fresh = GameState.readFileLines(quiz, "quiz2.txt");
        assertEquals(11, fresh.size());
        assertRound(quiz, fresh.get(0));
        tap(quiz, true);
        assertEquals("CORRECT", text(quiz, R.id.correctText));
        assertEquals(2, GameState.score);
    }

    // the club's name shows with 9 distinct logos, among them the club's own
    private static void assertRound(Quiz2Activity quiz, String savedLine) {
        // The first field of a saved line must equal both the displayed club name and one logo's
        // key.
        String club = savedLine.split("\\|")[0];
        assertEquals(club, text(quiz, R.id.txtClubName));
        HashSet<String> keys = new HashSet<>();
        for (ImageButton logo : logos(quiz)) keys.add(((ClubEntry) logo.getTag()).key);
        // Nine distinct keys: eight decoys plus the club.
        assertEquals(9, keys.size());
        assertTrue(keys.contains(club));
    }

    private static void tap(Quiz2Activity quiz, boolean right) {
        String club = text(quiz, R.id.txtClubName);
        ImageButton chosen = null;
        for (ImageButton logo : logos(quiz)) {
            // Keeps the last logo whose key matches, or for a wrong tap the last one that doesn't;
            // if there is none, assertNotNull fails.
            if (((ClubEntry) logo.getTag()).key.equals(club) == right) chosen = logo;
        }
        assertNotNull(chosen);
        chosen.performClick();
    }

    private static List<ImageButton> logos(Quiz2Activity quiz) {
        List<ImageButton> logos = new ArrayList<>();
        for (int row : new int[] {R.id.relButtons1, R.id.relButtons2, R.id.relButtons3}) {
            LinearLayout buttons = quiz.findViewById(row);
            // Every child of the three rows is cast to ImageButton, so any other view would throw.
            for (int i = 0; i < buttons.getChildCount(); i++) logos.add((ImageButton) buttons.getChildAt(i));
        }
        return logos;
    }

    private static String text(Quiz2Activity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }
}
