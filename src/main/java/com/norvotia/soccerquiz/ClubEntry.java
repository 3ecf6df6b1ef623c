/*
 * Holds one football club as a display label plus a key; the key identifies the club when answers
 * are compared and names its logo image, a .png with that key's name in the clubs asset folder.
 */
package com.norvotia.soccerquiz;

// lightweight data object representing a single football club used as a quiz answer or option
public class ClubEntry {
    public String label;
    public String key; // club name shown to the user, also the club logo asset filename

    public ClubEntry(String labelText, String lookupValue) {
        this.label = labelText;
        this.key = lookupValue;
    }

    // creates a shallow duplicate of the current object
    public ClubEntry copy() {
        return new ClubEntry(this.label, this.key);
    }

    // returns the asset URI for this club's logo image
    public String getLogoUrl() {
        return "file:///android_asset/clubs/" + this.key + ".png";
    }
}
