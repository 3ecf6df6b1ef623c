/*
 * Counts app launches in a private preferences file and, from the seventh recorded launch on,
 * shows a dialog asking the user to rate the app. recordLaunch owns the counter and passes its
 * editor to showRatePrompt, whose Rate and No buttons later set the dontshowagain flag through
 * that same editor. Once the flag is set, recordLaunch returns before counting, so the prompt
 * never appears again. Later only closes the dialog, so the prompt returns on the next launch.
 */
package com.norvotia.soccerquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RatePrompt {
	public static void recordLaunch(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // After the user opts out the counter is no longer updated.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        SharedPreferences.Editor editor = prefs.edit();

        // increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // show the rate prompt on every launch from the 7th on, until the user opts out
        if (launch_count >= 7) {
            showRatePrompt(context, editor);
        }
        // Showing the dialog does not wait for the user, so the new count is committed first; the
        // button handlers commit their flag later through the same editor.
        editor.commit();
    }

    // shows a styled dialog prompting the user to rate the app on Google Play
    // sends the user to the Play Store listing on Rate; Rate and No suppress the prompt
    public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_rate);
        RelativeLayout relDialog = dialog.findViewById(R.id.relDialog);
        // Forces the dialog height to 240 dp, converted to pixels for this screen.
        relDialog.getLayoutParams().height = GameState.dpToPx(context, 240);
        // Removes the default window background so only the layout's own content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtMessage = dialog.findViewById(R.id.message);
        txtMessage.setTypeface(FontCache.loadTypeface(GameState.regularFontPath, context));
        Button btnRate = dialog.findViewById(R.id.btnRate);
        btnRate.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, context));
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null editor is allowed: the dialog still works but records no opt-out.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                // Opens the app's store listing through a market: URI, recording the opt-out
                // first.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvotia.soccerquiz")));
                dialog.dismiss();
            }
        });
        Button btnLater = dialog.findViewById(R.id.btnLater);
        btnLater.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, context));
        btnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Records nothing, so the prompt is shown again on the next launch.
                dialog.dismiss();
            }
        });
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setTypeface(FontCache.loadTypeface(GameState.boldFontPath, context));
        btnNo.setText("No, thanks");
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
