/*
 * Holds a Quiz 1 question as the asked player's card plus distractor cards, and turns them into a
 * shuffled list of name options for the answer buttons.
 */
package com.norvotia.soccerquiz;

import java.util.ArrayList;
import java.util.Collections;

// one Quiz 1 question: the player asked about and the players whose names are offered beside his
public class Question {
    public PlayerCard player;
    public ArrayList<PlayerCard> distractors;

    public Question(PlayerCard player, ArrayList<PlayerCard> distractors) {
        this.player = player;
        this.distractors = distractors;
    }

    // a saved quiz line keeps only the distractors' names
    public Question(PlayerCard player, String... distractorNames) {
        this(player, new ArrayList<PlayerCard>());
        for (String name : distractorNames) {
            // Only the name is known, so the other card fields are null; answerOptions reads
            // nothing else.
            distractors.add(new PlayerCard(null, null, null, name, null, null));
        }
    }

    // the player's name and the distractors' names, in a new random order on each call
    public ArrayList<String> answerOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(player.name);
        for (PlayerCard distractor : distractors) {
            options.add(distractor.name);
        }
        // Nothing removes duplicates, so a distractor that shares the player's name appears twice.
        Collections.shuffle(options);
        return options;
    }
}
