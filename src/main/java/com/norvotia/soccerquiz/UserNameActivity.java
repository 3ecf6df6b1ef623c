/*
 * Lets the player choose a display name and registers or updates it on the game server together
 * with the current score. A tap on accept checks for a trimmed length of 3 to 20, then submitName
 * posts the name with Volley, to a create endpoint when GameState.userId is not positive and to an
 * edit endpoint otherwise. On a parsable reply it keeps the server's user id on first registration
 * and saves the name through GameState.saveState. The static GameState.submitting flag blocks
 * overlapping requests and is cleared on every completion path. A banner ad is added to the screen
 * and follows the activity's pause, resume and destroy.
 */
package com.norvotia.soccerquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView scoreText;
    private ImageButton backButton;
    private TextView infoText;
    private EditText nameInput;
    private ImageButton acceptButton;
    /**
     * Null until loadBannerAd creates it, which is why the lifecycle methods check it before use.
     */
    private AdView adView;

    private void updateScore() {
        scoreText.setText(String.valueOf(GameState.score));
    }

    // submits the username to the server via POST, then persists it locally
    private void submitName() {
        // Covers building and queueing the request; if either throws, the catch releases the
        // submitting flag so accept works again.
        try {
        // submitting is a static flag that prevents firing multiple concurrent requests
        // if the user taps accept while a request is already in flight
        if (GameState.submitting) return;
        GameState.submitting = true;
        // the name as sent: edits made while the request is in flight are neither sent nor saved
        final String name = nameInput.getText().toString().trim();
        // The processing image stays until one of the callbacks below restores the normal accept
        // image.
        acceptButton.setBackgroundResource(R.drawable.processing);
        String url = "";
        // userId > 0 means this user already has a server record; edit instead of creating a new one
        if (GameState.userId > 0) {
            url = "http://quiz.example/soccer/edituser.php";
        } else {
            url = "http://quiz.example/soccer/newuser.php";
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON array whose first object carries userid; any
                    // malformed reply lands in the JSONException branch.
                    JSONArray json = new JSONArray(response);
                    JSONObject jsonObject = json.getJSONObject(0);
                    // on first submission, save the server-assigned userId to link future updates
                    if (GameState.userId == 0) {
                        GameState.userId = jsonObject.getInt("userid");
                    }
                    // The name is stored locally only after the server has replied, so a failed
                    // request leaves the saved name unchanged.
                    GameState.userName = name;
                    GameState.saveState(UserNameActivity.this);
                    infoText.setText("Successfully. You can change your name.");
                    GameState.submitting = false;
                } catch (JSONException e) {
                    infoText.setText("Error. Please check your internet connection.");
                    GameState.submitting = false;
                } finally {
                    acceptButton.setBackgroundResource(R.drawable.acceptbutton);
                    GameState.submitting = false;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures leave the user id and name untouched.
                infoText.setText("Error. Please check your internet connection.");
                GameState.submitting = false;
                acceptButton.setBackgroundResource(R.drawable.acceptbutton);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // only include userid in the request if this is an edit (user already exists)
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams while building the body, so userId and score are read at
                // that moment, not when accept was tapped.
                if (GameState.userId > 0) {
                    params.put("userid", String.valueOf(GameState.userId));
                }
                params.put("username", name);
                // The current score goes with every submission, for new and existing users alike.
                params.put("score", String.valueOf(GameState.score));
                return params;
            }

        };
        // Hands the request to App's shared queue under the tag new_user; the callbacks above run
        // when it completes.
        App.getInstance().addToRequestQueue(strReq, "new_user");
        } catch (Exception ex) {
            GameState.submitting = false;
        }
    }

    private void loadBannerAd() {
        try {
            LinearLayout layout = findViewById(R.id.adViewContainer);
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
            // Shown before loading; the listener hides it if the load fails.
            adView.setVisibility(View.VISIBLE);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            // Returning here skips the final hide, which is only for the failure paths below.
            return;
        } catch (NoClassDefFoundError ncdfe) {
            // Without an adView there is nothing to hide; if one was created before the failure,
            // the code falls through and hides it.
            if (adView == null)
                return;
        } catch (Exception ex) {
            if (adView == null)
                return;
        }
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen with a cleared task instead of the default finish.
        Intent intent = new Intent(UserNameActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept:
                // Trimmed length must be 3 to 20 inclusive; "  ab  " trims to "ab", length 2, and
                // is rejected without contacting the server.
                if(nameInput.getText().toString().trim().length() < 3 || nameInput.getText().toString().trim().length() > 20) {
                    infoText.setText("Length of name must be between 3 and 20.");
                } else {
                    submitName();
                }
                break;
            case R.id.backbutton:
                Intent intent = new Intent(UserNameActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        scoreText = findViewById(R.id.score);
        infoText = findViewById(R.id.info);
        nameInput = findViewById(R.id.username);
        acceptButton = findViewById(R.id.accept);
        backButton = findViewById(R.id.backbutton);
        acceptButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit replaces whatever message is showing, including an earlier success or
                // error.
                infoText.setText("Length between 3 and 20.");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        scoreText.setTypeface(FontCache.loadTypeface("fonts/Asap-Bold.ttf", this));
        // The default name "." is shorter than 3, so a user who never saved a name sees an empty
        // field.
        if (GameState.userName.length() >= 3) {
            nameInput.setText(GameState.userName);
        }
        updateScore();
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        // Releases the banner with the activity; pause and resume below forward the lifecycle to
        // it as well.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
    }

}
