/*
 * Holds one song's title, the text each list row shows.
 */
package app.songs;

public class SongInfo {

    public String title;
}
