/*
 * Pairs a correct club entry with other choices; each call to getShuffledOptions copies the
 * choices, appends the answer and shuffles, leaving the stored list unchanged.
 */
package com.norvotia.soccerquiz;

import java.util.ArrayList;
import java.util.Collections;

public class QuizQuestion {
    public ClubEntry answer;
    public ArrayList<ClubEntry> options;

    public QuizQuestion(ClubEntry answer, ArrayList<ClubEntry> options) {
        this.answer = answer;
        this.options = options;
    }

    public ArrayList<ClubEntry> getShuffledOptions() {
        ArrayList<ClubEntry> opts = new ArrayList<>(options);
        opts.add(answer);
        Collections.shuffle(opts);
        return opts;
    }
}
