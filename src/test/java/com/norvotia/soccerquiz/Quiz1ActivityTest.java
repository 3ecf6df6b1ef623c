/*
 * Drives Quiz 1 through Robolectric. The bundled four-question quiz is played, scored and resumed
 * across a simulated restart. Next on its last question, or reopening it once finished, must build
 * and save a new 13-question quiz from mixedplayers.txt. Helpers read the answer buttons' texts,
 * tap a button by its name, and pump the main looper until the background rebuild hides the
 * overlay. Each test starts from a reset GameState, so the level is 1 and the score 0.
 */
package com.norvotia.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
public class Quiz1ActivityTest {

    /**
     * The eight answer buttons in screen order; the helpers search them by text because the
     * options are shuffled.
     */
    private static final int[] ANSWERS = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3,
            R.id.btnAnswer4, R.id.btnAnswer5, R.id.btnAnswer6, R.id.btnAnswer7, R.id.btnAnswer8};

    @Before
    public void freshInstall() {
        QuizTestSupport.reset();
    }

    @Test
    public void playsResumesAndBuildsANewQuiz() throws Exception {
        Quiz1Activity quiz = Robolectric.setupActivity(Quiz1Activity.class);
        // the first line of the bundled quiz
        assertShows(quiz, "Luka Modric", "Croatia", "Real Madrid", "Midfielder");
        for (int id : new int[] {R.id.imgPlayer, R.id.imgNationality, R.id.imgClub, R.id.imgPosition}) {
            assertTrue(QuizTestSupport.showsImage((ImageView) quiz.findViewById(id)));
        }
        click(quiz, "Luka Modric");
        assertEquals("CORRECT", text(quiz, R.id.correctText));
        // A right answer is worth 5 points.
        assertEquals(5, GameState.score);
        assertEquals("5", text(quiz, R.id.score));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.relOverlay).getVisibility());

        quiz.findViewById(R.id.nextWord).performClick();
        assertShows(quiz, "Mohamed Salah", "Egypt", "Liverpool", "Forward");
        click(quiz, "Harry Kane");
        assertEquals("WRONG", text(quiz, R.id.correctText));
        // A wrong answer costs nothing, so the score stays at 5.
        assertEquals(5, GameState.score);

        // the app is started anew: the saved state comes back and the quiz resumes after the
        // two answered questions
        QuizTestSupport.reset();
        GameState.loadState(RuntimeEnvironment.getApplication());
        quiz = Robolectric.setupActivity(Quiz1Activity.class);
        assertEquals("5", text(quiz, R.id.score));
        assertShows(quiz, "Wilfried Zaha", "Cote D'Ivoire", "Crystal Palace", "Forward");
        click(quiz, "Wilfried Zaha");
        quiz.findViewById(R.id.nextWord).performClick();
        assertShows(quiz, "Marc-Andre ter Stegen", "Germany", "Barcelona", "Goalkeeper");
        click(quiz, "Jan Oblak");

        // next on the last question builds a new quiz from mixedplayers.txt
        quiz.findViewById(R.id.nextWord).performClick();
        waitForNewQuiz(quiz);
        ArrayList<String> saved = GameState.readFileLines(quiz, "quiz1.txt");
        // every player but the two whose photo is "0"
        assertEquals(13, saved.size());
        HashSet<String> asked = new HashSet<>();
        for (String line : saved) {
            String[] fields = line.split("\\|");
            // Each saved line holds the six card fields followed by seven distractor names, none
            // of which may be the asked player.
            assertEquals(13, fields.length);
            assertNotEquals("0", fields[2]);
            asked.add(fields[3]);
            for (int i = 6; i < 13; i++) assertNotEquals(fields[3], fields[i]);
        }
        // Thirteen distinct names, so no player is asked twice.
        assertEquals(13, asked.size());
        // Building a quiz clears the first-run flag and restarts at level 1.
        assertEquals(0, GameState.quiz1FirstRun);
        assertEquals(1, GameState.quiz1Level);
        String[] first = saved.get(0).split("\\|");
        // The screen now shows the new first line; fields are read in saved order: name 3, nation
        // 5, club 1, position 4.
        assertShows(quiz, first[3], first[5], first[1], first[4]);
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.relOverlay).getVisibility());
    }

    @Test
    public void opensAFinishedQuizOnANewOne() throws Exception {
        // the last of the bundled quiz's four questions, answered and left with Back before next
        GameState.quiz1Level = 4;
        Quiz1Activity quiz = Robolectric.setupActivity(Quiz1Activity.class);
        assertShows(quiz, "Marc-Andre ter Stegen", "Germany", "Barcelona", "Goalkeeper");
        click(quiz, "Jan Oblak");
        // Leaving by Back skips the next that would have built the new quiz.
        quiz.findViewById(R.id.backbutton).performClick();

        // Reopening a finished quiz must build the new one at once instead of showing the answered
        // last question again.
        quiz = Robolectric.setupActivity(Quiz1Activity.class);
        ArrayList<String> saved = GameState.readFileLines(quiz, "quiz1.txt");
        assertEquals(13, saved.size());
        assertEquals(1, GameState.quiz1Level);
        String[] first = saved.get(0).split("\\|");
        assertShows(quiz, first[3], first[5], first[1], first[4]);
        click(quiz, first[3]);
        assertEquals("CORRECT", text(quiz, R.id.correctText));
        // Five from the reset 0, because the earlier wrong answer scored nothing.
        assertEquals(5, GameState.score);
    }

    // the rebuild runs off the main thread and hides the overlay back on it
    private static void waitForNewQuiz(Quiz1Activity quiz) throws InterruptedException {
        View overlay = quiz.findViewById(R.id.relOverlay);
        // This loop runs at most 1000 rounds of 10 ms, about ten seconds. On timeout it returns
        // silently and leaves the later asserts to fail.
        for (int i = 0; i < 1000 && overlay.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            // Runs the main-thread work that is posted, including the rebuild's hiding of the
            // overlay.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertShows(Quiz1Activity quiz, String name, String nation, String club, String position) {
        assertEquals(nation, text(quiz, R.id.txtNationality));
        assertEquals(club, text(quiz, R.id.txtClub));
        assertEquals(position, text(quiz, R.id.txtPosition));
        List<String> options = new ArrayList<>();
        for (int id : ANSWERS) options.add(text(quiz, id));
        assertTrue(options.contains(name));
        // The eight buttons must show eight distinct names.
        assertEquals(8, new HashSet<>(options).size());
    }

    private static void click(Quiz1Activity quiz, String name) {
        for (int id : ANSWERS) {
            Button button = quiz.findViewById(id);
            // Matches on the exact text; if no button bears the name, the test fails.
            if (button.getText().toString().equals(name)) {
                button.performClick();
                return;
            }
        }
        fail("no button named " + name);
    }

    private static String text(Quiz1Activity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }
}
