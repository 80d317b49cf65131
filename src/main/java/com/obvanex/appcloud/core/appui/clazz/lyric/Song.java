/*
 * Serializable song record whose identity is the pair of songId and category, so the same id under
 * two categories counts as two different songs.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.io.Serializable;
import java.util.Objects;

public class Song implements Serializable {
    public String title, url, artist, album, category, songId;
    private String lyrc;

    public Song(String title, String url, String path_url, String downloadurl, String from, String artist, String album, String lyricurl, String size, String lyrc, String category, String upgradeurl, String songid) {
        this.title = title;
        this.url = url;
        this.artist = artist;
        this.album = album;
        this.lyrc = lyrc;
        this.category = category;
        this.songId = songid;
    }

    public String getLyric() {
        return lyrc;
    }

    @Override
    public boolean equals(Object o) {
        // Example: songId 2 with category mp3 and songId 2 with category mv are unequal; a null
        // field equals only a null field.
        return o instanceof Song && Objects.equals(songId, ((Song) o).songId) && Objects.equals(category, ((Song) o).category);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so hash-based collections agree with equals.
        return Objects.hash(songId, category);
    }
}
