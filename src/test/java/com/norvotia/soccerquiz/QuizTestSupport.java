/*
 * Shared helpers for the Robolectric quiz tests. One puts GameState's static fields back to
 * fresh-install values; the other advances the main looper's clock until an ImageView gets a
 * drawable.
 */
package com.norvotia.soccerquiz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

final class QuizTestSupport {

    // Robolectric keeps the app's static fields from one test to the next: each test starts as a
    // fresh install
    static void reset() {
        GameState.score = 0;
        GameState.quiz1FirstRun = 1;
        GameState.quiz1Level = 1;
        GameState.quiz2Level = 1;
        // Dot placeholders for the name and current player; the name test expects this dot to
        // survive a failed request.
        GameState.userName = ".";
        GameState.userId = 0;
        GameState.currentPlayerId = ".";
        GameState.currentPlayerLeague = ".";
        GameState.submitting = false;
    }

    // the image loader decodes off the main thread and batches its results on a delay, so the
    // clock has to move on before the picture reaches the view
    static boolean showsImage(ImageView view) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms real time and 50 ms looper time, and gives false if no
        // drawable arrives.
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return view.getDrawable() != null;
    }
}
