/*
 * Turns file names into maps with a "songTitle" key. It keeps only names ending in ".mp3", matched
 * case-sensitively, and drops those four characters, so "Intro.mp3" becomes "Intro".
 */
package app.songs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SongParser {

    /**
     * Never cleared, so each parseSongs call appends to the entries from earlier calls.
     */
    public final ArrayList<HashMap<String, String>> songs;

    public SongParser() {
        songs = new ArrayList<>();
    }

    public ArrayList<HashMap<String, String>> parseSongs(String[] allSongs) {
        int length = allSongs.length;
        for (int i = 0; i < length; i++) {
            String song = allSongs[i];
            HashMap<String, String> songMap = new HashMap<>();
            if (song.endsWith(".mp3")) {
                songMap.put("songTitle", song.substring(0, (song.length() - 4)));
                songs.add(songMap);
            }
        }
        System.out.println("song name " + Arrays.toString(songs.toArray()));
        return songs;
    }

}
