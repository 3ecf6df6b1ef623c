/*
 * Robolectric tests of the menu. Each button must start its screen, that screen must come up from
 * the started intent, and its back button must lead back to the menu. A saved instance.txt must
 * also fill GameState's static fields when the menu starts.
 */
package com.norvotia.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshInstall() {
        // GameState's statics survive between tests, so each test begins from install defaults.
        QuizTestSupport.reset();
    }

    @Test
    public void menuButtonsOpenEachScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        opens(main, R.id.btnQuiz1, Quiz1Activity.class);
        opens(main, R.id.btnQuiz2, Quiz2Activity.class);
        opens(main, R.id.btnUserName, UserNameActivity.class);
    }

    // the button starts the screen, the screen sets itself up from that intent, and its back
    // button returns to the menu
    private static void opens(MainActivity main, int button, Class<? extends Activity> screen) {
        main.findViewById(button).performClick();
        // Robolectric records startActivity instead of performing it, so the intent is taken from
        // the shadow and the screen is built from it by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        opened.findViewById(R.id.backbutton).performClick();
        Intent back = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void savedStateIsRestoredOnStart() {
        // Six key=value lines, one per field. Every value differs from the reset defaults
        // (quiz1_first_run is 0 against 1, score 42 against 0), so each assert proves a field was
        // read.
        GameState.writeFile(RuntimeEnvironment.getApplication(), "instance.txt",
                "user_id=7\nuser_name=Ada\nscore=42\nquiz1_level=3\nquiz2_level=2\nquiz1_first_run=0");
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(42, GameState.score);
        assertEquals(7, GameState.userId);
        assertEquals("Ada", GameState.userName);
        assertEquals(3, GameState.quiz1Level);
        assertEquals(2, GameState.quiz2Level);
        assertEquals(0, GameState.quiz1FirstRun);
    }
}
