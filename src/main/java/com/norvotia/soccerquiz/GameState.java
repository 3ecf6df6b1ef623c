/*
 * Keeps the game's progress and settings in static fields shared by every activity, and stores
 * them as key=value lines in instance.txt in internal storage. loadState copies that file into the
 * fields and saveState rewrites the whole file from them, so a change made through the fields is
 * lost on restart unless saveState runs after it. The internal-storage helpers readFileLines and
 * writeFile also back other files, such as the saved quiz rounds, while readAssetLines reads
 * bundled read-only files. Two screen helpers convert dp to pixels and estimate the physical
 * screen diagonal for layout choices.
 */
package com.norvotia.soccerquiz;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class GameState {

    /**
     * Asset paths handed to FontCache by the activities to load their typefaces.
     */
    public static String boldFontPath = "fonts/Dosis-Bold.ttf";
    public static String regularFontPath = "fonts/Dosis-Regular.ttf";
    public static int score = 0;
    public static int quiz1FirstRun = 1;
    public static int quiz1Level = 1;
    /**
     * One-based line of quiz2.txt at which Quiz2Activity resumes; every answer raises it by one,
     * and 0 marks a quiz that has been finished.
     */
    public static int quiz2Level = 1;
    /**
     * Shorter than 3 characters, so UserNameActivity does not prefill its name field until a real
     * name is saved.
     */
    public static String userName = ".";
    /**
     * 0 means no server record exists yet; UserNameActivity stores the id the server returns on
     * first registration.
     */
    public static int userId = 0;
    public static String currentPlayerId = ".";
    public static String currentPlayerLeague = ".";
    /**
     * Number of rounds Quiz2Activity shows between interstitial ad attempts.
     */
    public static int adInterval = 4;
    public static String infoUrl = "http://quiz.example/soccer/getinfo.php";
    /**
     * Set while a name request is in flight, and cleared on every completion path in
     * UserNameActivity.
     */
    public static boolean submitting = false;

    // calculates screen diagonal size in inches using dpi and pixel dimensions
    // useful for applying different layout adjustments on smaller or larger screens
    public static double screenSizeInches(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Divides pixels by dpi on each axis to get inches, then applies Pythagoras; for 1080x1920
        // px at 420 dpi: 2.571 and 4.571 in, sqrt(6.61 + 20.90) ≈ 5.24 in.
        return Math.sqrt(
                Math.pow((double) metrics.widthPixels / metrics.xdpi, 2) +
                        Math.pow((double) metrics.heightPixels / metrics.ydpi, 2));
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5 px rather than 4.
        return (int) (dp * density + 0.5f);
    }

    // reads all lines from a file in the app internal storage
    // returns null if the file does not exist or cannot be read
    public static ArrayList<String> readFileLines(Context context, String filePath) {
        try {
            // The path is the app files directory joined with filePath, so filePath may name a
            // subfolder.
            BufferedReader reader = new BufferedReader(new FileReader(new File(context.getFilesDir().getPath() + File.separator + filePath)));
            ArrayList<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            return lines;
        } catch (Exception e) {
            // Any failure, including a missing file, gives null; an existing empty file gives an
            // empty list, so callers can tell the two apart.
            return null;
        }
    }

    // reads the persisted instance file (instance.txt in internal storage) and restores all game state fields
    // each line is parsed as a key=value pair, split at its first '=', and mapped to the corresponding static field
    // a fresh install has no instance file yet and keeps the defaults
    public static void loadState(Context context) {
        ArrayList<String> lines = readFileLines(context, "instance.txt");
        if (lines == null) return;
        for (String line : lines) {
            // Limit 2 keeps any later '=' in the value, so user_name=a=b restores the name a=b.
            String[] parts = line.split("\\=", 2);
            // Lines matching no prefix are skipped, and a key that appears twice keeps its last
            // value.
            if (line.startsWith("user_id=")) {
                userId = Integer.parseInt(parts[1]);
            } else if (line.startsWith("user_name=")) {
                userName = parts[1];
            } else if (line.startsWith("score=")) {
                score = Integer.parseInt(parts[1]);
            } else if (line.startsWith("quiz1_level=")) {
                quiz1Level = Integer.parseInt(parts[1]);
            } else if (line.startsWith("quiz2_level=")) {
                quiz2Level = Integer.parseInt(parts[1]);
            } else if (line.startsWith("quiz1_first_run=")) {
                quiz1FirstRun = Integer.parseInt(parts[1]);
            } else if (line.startsWith("current_player_id=")) {
                currentPlayerId = parts[1];
            } else if (line.startsWith("current_player_league=")) {
                currentPlayerLeague = parts[1];
            }
        }
    }

    // writes a string to a file in the app internal storage
    // silently does nothing if the write fails
    public static void writeFile(Context context, String fileName, String contents) {
        try {
            // FileWriter without append truncates the file, so each call replaces the previous
            // contents entirely.
            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(context.getFilesDir().getPath() + File.separator + fileName)));
            writer.write(contents);
            writer.close();
        } catch (IOException ioe) {
        }
    }

    // reads all lines from an asset file and returns them as a list
    public static ArrayList<String> readAssetLines(Context context, String path) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream stream = assetManager.open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            stream.close();
        } catch (IOException ioe) {
        }
        // Unlike readFileLines this never returns null: on failure it returns whatever lines were
        // read, possibly none.
        return lines;
    }

    // persists all current game state fields to a key=value text file
    // must be called after any score, level, or user update to survive app restarts
    public static void saveState(Context context) {
        String contents = "";
        // Key names must match the prefixes tested in loadState, or that value silently reverts to
        // its default on the next start.
        contents += "user_id=" + userId + "\n";
        contents += "user_name=" + userName + "\n";
        contents += "score=" + score + "\n";
        contents += "quiz1_level=" + quiz1Level + "\n";
        contents += "quiz2_level=" + quiz2Level + "\n";
        contents += "quiz1_first_run=" + quiz1FirstRun + "\n";
        contents += "current_player_id=" + currentPlayerId + "\n";
        // The last line has no trailing newline; readLine still returns it, so loadState reads it
        // normally.
        contents += "current_player_league=" + currentPlayerLeague;

        writeFile(context, "instance.txt", contents);
    }

}
