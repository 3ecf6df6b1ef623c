/*
 * The launcher screen. On creation it loads the saved game state first, then wires its three
 * buttons to open Quiz 1, Quiz 2 and the name screen. It records a launch for the rating prompt
 * only when it was started with the main action.
 */
package com.norvotia.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// the launcher: restores the saved game state, counts the launcher's launches and opens each screen
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs on every creation, including returns through a screen's back button, so
        // GameState's fields hold the file's values before any quiz button can be pressed.
        GameState.loadState(this);
        findViewById(R.id.btnQuiz1).setOnClickListener(this);
        findViewById(R.id.btnQuiz2).setOnClickListener(this);
        findViewById(R.id.btnUserName).setOnClickListener(this);
        // only the launcher's start counts as a launch, not a screen's back to the menu
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            RatePrompt.recordLaunch(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnQuiz1:
                startActivity(new Intent(this, Quiz1Activity.class));
                break;
            case R.id.btnQuiz2:
                startActivity(new Intent(this, Quiz2Activity.class));
                break;
            case R.id.btnUserName:
                startActivity(new Intent(this, UserNameActivity.class));
                break;
        }
    }
}
