/*
 * Checks how PlayerCard maps a card's league, photo, nation, club and position to asset URLs. It
 * also checks that every card and club listed in the bundled asset files has a picture file behind
 * each URL it would show.
 */
package com.norvotia.soccerquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PlayerCardTest {

    private static final String ASSETS = "file:///android_asset/";

    @Test
    public void picturePathsFollowTheAssetFolders() {
        PlayerCard zaha = new PlayerCard("Premier League", "Crystal Palace", "zaha.png", "Wilfried Zaha", "Forward", "Cote D'Ivoire");
        // Premier League photos sit in players_fa and La Liga ones in players_liga.
        assertEquals(ASSETS + "players_fa/zaha.png", zaha.getPhotoUrl());
        // The nation is lower-cased and its apostrophe becomes a hyphen, so "Cote D'Ivoire" gives
        // "cote d-ivoire.png"; the club name keeps its case and spaces.
        assertEquals(ASSETS + "nations/cote d-ivoire.png", zaha.getNationFlagUrl());
        assertEquals(ASSETS + "clubs/Crystal Palace.png", zaha.getClubLogoUrl());
        assertEquals(ASSETS + "positions/fw.png", zaha.getPositionIconUrl());

        PlayerCard oblak = new PlayerCard("La Liga", "Atletico Madrid", "oblak.png", "Jan Oblak", "Goalkeeper", "Slovenia");
        assertEquals(ASSETS + "players_liga/oblak.png", oblak.getPhotoUrl());
        assertEquals(ASSETS + "nations/slovenia.png", oblak.getNationFlagUrl());
        assertEquals(ASSETS + "positions/gk.png", oblak.getPositionIconUrl());

        // another league has no photo folder, and an unknown position shows the midfielder's icon
        PlayerCard other = new PlayerCard("Serie A", "Juventus", "x.png", "X", "Winger", "Italy");
        assertEquals("", other.getPhotoUrl());
        assertEquals(ASSETS + "positions/mf.png", other.getPositionIconUrl());
    }

    @Test
    public void everyBundledPlayerAndClubHasItsPictures() throws Exception {
        for (String file : new String[] {"mixedplayers.txt", "quiz1.txt"}) {
            for (String line : Files.readAllLines(Paths.get("src/main/assets/files", file))) {
                // Fields are split on the pipe: league, club, photo, name, position, nation, in
                // constructor order.
                String[] a = line.split("\\|");
                PlayerCard card = new PlayerCard(a[0], a[1], a[2], a[3], a[4], a[5]);
                // A photo field of "0" marks a player without a picture, so only that check is
                // skipped.
                if (!card.photoFile.equals("0")) assertBundled(card.getPhotoUrl());
                assertBundled(card.getNationFlagUrl());
                assertBundled(card.getClubLogoUrl());
                assertBundled(card.getPositionIconUrl());
            }
        }
        for (String line : Files.readAllLines(Paths.get("src/main/assets/files/clublist.txt"))) {
            String[] a = line.split("\\|");
            assertBundled(new ClubEntry(a[1], a[0]).getLogoUrl());
        }
    }

    private static void assertBundled(String url) {
        // Strips the asset prefix and checks the rest as a path under src/main/assets, relative to
        // the folder where the tests run. An empty URL, as for a league without a photo folder,
        // makes substring throw and fails the test.
        assertTrue(url, new File("src/main/assets/" + url.substring(ASSETS.length())).isFile());
    }
}
