/*
 * Robolectric tests for PlaylistManager's shared playlist. They cover newest-first adding with
 * duplicates moved up, and removal matched on both songId and category. They also cover the saved
 * play index and reloading the saved file at the next start. The hidden list, used when there is
 * no playlist window, is tested as well.
 */
package com.obvanex.appcloud.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvanex.appcloud.common.ColorUtil;
import com.obvanex.appcloud.common.FileUtil;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;
import com.obvanex.appcloud.search.SearchActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private PlaylistManager manager;

    // the app starts the search screen (an AppcloudActivity) first; the shared playlist starts empty
    @Before
    public void startApp() {
        String tab = "{\"name\":\"t\",\"url\":\"http://search.test/?q=1\"}";
        // The sum field matches the three searchData entries given to the search screen.
        String json = "{\"sum\":\"3\",\"style\":\"1\",\"searchData\":[" + tab + "," + tab + "," + tab + "],\"postUrl\":\"\"}";
        Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("searchDate", json)).setup();
        manager = PlaylistManager.getInstance();
        // Clears both variants, with and without the window flag, because getInstance returns
        // state that would otherwise carry over from earlier tests.
        manager.clearList(false);
        manager.clearList(true);
    }

    /**
     * Every field is derived from id and the category is mp3, so checks can tell songs apart; the
     * result of addSong may be null.
     */
    private Song add(String id, boolean hasPlaylistWindow) {
        return manager.addSong("title" + id, "url" + id, "", "", "", "artist" + id, "album" + id, "", "", "lyric" + id,
                "mp3", "", id, hasPlaylistWindow);
    }

    private static List<String> ids(List<Song> songs) {
        List<String> ids = new ArrayList<String>();
        for (Song song : songs) {
            ids.add(song.songId);
        }
        return ids;
    }

    // what the next start of the app does: fresh statics, then the manager loads the saved list
    private static PlaylistManager nextStart() throws Exception {
        // Resets the static flag so the test can see the constructor set it again from the loaded
        // file.
        PlaylistManager.hasPlaylist = false;
        // Calls the private constructor directly, bypassing getInstance, to build a fresh manager
        // that reads the saved file.
        Constructor<PlaylistManager> constructor = PlaylistManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void keepsRemovesAndSavesSongsForTheNextStart() throws Exception {
        add("1", true);
        add("2", true);
        add("3", true);
        add("1", true);
        // Example: adding 1, 2, 3 and then 1 again gives 1, 3, 2, because new songs go to the
        // front and the repeated 1 moves up instead of being copied.
        assertEquals(Arrays.asList("1", "3", "2"), ids(manager.getVisibleList()));
        // With null, the title of the first song in the list is expected.
        assertEquals("title1", PlaylistManager.getSongTitle(null));
        Song song = manager.getVisibleList().get(1);
        assertEquals("url3 lyric3 artist3 album3", PlaylistManager.getSongUrl(song) + " " + PlaylistManager.getSongLyric(song)
                + " " + PlaylistManager.getSongArtist(song) + " " + PlaylistManager.getSongAlbum(song));

        // Only the first entry matches: song 2 was stored as mp3, so the mv entry leaves it in
        // place.
        PlaylistManager.removeSongs(new JSONArray("[{\"songId\":\"3\",\"category\":\"mp3\"},{\"songId\":\"2\",\"category\":\"mv\"}]"), true);
        assertEquals(Arrays.asList("1", "2"), ids(manager.getVisibleList()));
        // Index 1 is valid for two songs and reads back unchanged.
        manager.saveIndex(1);
        assertEquals(1, manager.getSavedIndex());

        PlaylistManager next = nextStart();
        assertTrue(PlaylistManager.hasPlaylist);
        assertEquals(Arrays.asList("1", "2"), ids(next.getVisibleList()));
        // Index 5 is past the end of the two-song list and is expected to read back as 0.
        next.saveIndex(5);
        assertEquals(0, next.getSavedIndex());
        // After clearing, the title is expected to be empty and the saved index to be -1.
        next.clearList(true);
        assertEquals("", PlaylistManager.getSongTitle(null));
        assertEquals(-1, next.getSavedIndex());
    }

    @Test
    public void hiddenListGivesWayToThePlaylistWindow() throws Exception {
        // Without a playlist window, songs go to a hidden list, still newest first, that
        // getVisibleList does not show.
        add("1", false);
        add("2", false);
        assertTrue(manager.getVisibleList().isEmpty());
        assertEquals(Arrays.asList("2", "1"), ids(PlaylistManager.getPlaylist()));
        add("3", true);
        // Once a window song exists, adding without the window is expected to return null and
        // leave the visible list alone.
        assertNull(add("4", false));
        assertEquals(Arrays.asList("3"), ids(manager.getVisibleList()));
        // Removing the last visible song clears hasPlaylist, so hidden adds work again and the
        // playlist then holds only song 4.
        PlaylistManager.removeSongs(new JSONArray("[{\"songId\":\"3\",\"category\":\"mp3\"}]"), true);
        assertFalse(PlaylistManager.hasPlaylist);
        add("4", false);
        assertEquals(Arrays.asList("4"), ids(PlaylistManager.getPlaylist()));
    }

    @Test
    public void missingOrUnreadableStoreGivesAnEmptyList() throws Exception {
        // The saved list lives in the file playlist inside the data directory.
        File store = new File(FileUtil.getDir(ColorUtil.activity, FileUtil.dataDir), "playlist");
        add("1", true);
        // With the file deleted, the next start is expected to load an empty list.
        store.delete();
        nextStart();
        assertTrue(PlaylistManager.getPlaylist().isEmpty());
        // Bytes that are not a serialized list make loading fail; the manager is still expected to
        // start empty with hasPlaylist false.
        Files.write(store.toPath(), "not a playlist".getBytes());
        nextStart();
        assertTrue(PlaylistManager.getPlaylist().isEmpty());
        assertFalse(PlaylistManager.hasPlaylist);
    }
}
