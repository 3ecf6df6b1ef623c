/*
 * Holds one player's details as public strings and builds Android asset URLs from them for the
 * photo, nation flag, club logo and position icon; only the photo folder depends on the league.
 */
package com.norvotia.soccerquiz;

public class PlayerCard {
    public String league;
    public String club;
    public String photoFile;
    public String name;
    public String position;
    public String nation;

    public PlayerCard(String league, String club, String photoFile, String name, String position, String nation) {
        this.league = league;
        this.club = club;
        this.photoFile = photoFile;
        this.name = name;
        this.position = position;
        this.nation = nation;
    }

    public String getPhotoUrl() {
        if (league.equalsIgnoreCase("La Liga")) {
            return "file:///android_asset/players_liga/" + photoFile;
        } else if (league.equalsIgnoreCase("Premier League")) {
            return "file:///android_asset/players_fa/" + photoFile;
        }
        // Leagues other than these two give an empty string, so no photo path is built.
        return "";
    }

    public String getNationFlagUrl() {
        String nation = this.nation;

        // the flag asset uses a hyphen in place of the apostrophe
        if (this.nation.equalsIgnoreCase("Cote D'Ivoire"))
            nation = "cote d-ivoire";

        // Lowercasing makes a nation of "Brazil" load nations/brazil.png.
        return "file:///android_asset/nations/" + nation.toLowerCase() + ".png";
    }

    public String getClubLogoUrl() {
        return "file:///android_asset/clubs/" + club + ".png";
    }

    public String getPositionIconUrl() {
        // The midfielder icon is the default, so an unknown or differently spelled position still
        // gets mf.png.
        String positionFilename = "mf.png";

        if (position.equalsIgnoreCase("midfielder")) {
            positionFilename = "mf.png";
        } else if (position.equalsIgnoreCase("defender")) {
            positionFilename = "df.png";
        } else if (position.equalsIgnoreCase("goalkeeper")) {
            positionFilename = "gk.png";
        } else if (position.equalsIgnoreCase("forward")) {
            positionFilename = "fw.png";
        }
        return "file:///android_asset/positions/" + positionFilename;
    }

    /**
     * Builds a separate card with the same field values, so reassigning a field on the copy leaves
     * the original unchanged.
     */
    public PlayerCard copy() {
        return new PlayerCard(league, club, photoFile, name, position, nation);
    }
}
