package com.norvotia.soccerquiz;

// Robolectric keeps the app's static fields from one test to the next: each test starts as a
// fresh install
final class TestState {
    static void reset() {
        GameState.score = 0;
        GameState.quiz1FirstRun = 1;
        GameState.quiz1Level = 1;
        GameState.quiz2Level = 1;
        GameState.userName = ".";
        GameState.userId = 0;
        GameState.currentPlayerId = ".";
        GameState.currentPlayerLeague = ".";
        GameState.submitting = false;
    }
}
