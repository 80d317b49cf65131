/*
 * Keeps one static song list, loaded from the object store under "playlist" when the singleton is
 * built, and a hasPlaylist flag that says which of two views owns it. When the flag is true the
 * list is the visible (playlist window) list; when it is false it is the hidden list. Callers pass
 * hasPlaylistWindow to pick a view, and the view that does not own the list gets a fresh empty
 * list, so edits to it are lost. insertSong, removeSongs and clearList flip the flag to hand the
 * list from one view to the other. saveIndex persists the visible list together with a position.
 */
package com.obvanex.appcloud.multimedia;

import android.util.Log;

import com.obvanex.appcloud.common.ColorUtil;
import com.obvanex.appcloud.common.FileUtil;
import com.obvanex.appcloud.common.JsonUtil;
import com.obvanex.appcloud.common.ObjectStore;
import com.obvanex.appcloud.core.appui.clazz.lyric.Song;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaylistManager {

    /**
     * Shared by every view; the getSong* helpers read it directly, without the ownership check.
     */
    private static List<Song> playlist;
    /**
     * True means the list belongs to the visible view, false means it belongs to the hidden view.
     */
    public static boolean hasPlaylist = false;
    // created eagerly; declared after hasPlaylist so the constructor's value is not overwritten
    private static PlaylistManager instance = new PlaylistManager();

    private PlaylistManager() {
        // A null result from the store falls back to an empty list below.
        playlist = (List) ObjectStore.load(FileUtil.getDir(ColorUtil.activity, FileUtil.dataDir), "playlist");
        if (playlist == null) {
            playlist = new ArrayList<Song>();
        }
        // A loaded list that is empty leaves hasPlaylist false, so the list starts out owned by
        // the hidden view.
        if (playlist.size() > 0) {
            hasPlaylist = true;
        } else {
            playlist = new ArrayList<Song>();
        }

    }

    public static PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    public final Song addSong(String title, String url, String path_url, String downloadurl, String from, String artist, String album, String lyricurl, String size, String lyrc, String category, String upgradeurl, String songid, boolean hasPlaylistWindow) {
        Song song = new Song(title, url, path_url, downloadurl, from, artist, album, lyricurl, size, lyrc, category, upgradeurl, songid);
        return insertSong(song, hasPlaylistWindow);
    }

    /**
     * With the window, the song goes to the front of the visible list, and a hidden-owned list is
     * cleared first and taken over. Without the window, the call returns null while the visible
     * view owns the list. Otherwise it puts the song at the front of the hidden list. A song
     * already present, matched by Song.equals, is moved rather than duplicated: inserting B into
     * [A, B] gives [B, A].
     */
    public final synchronized Song insertSong(Song song, boolean hasPlaylistWindow) {
        if (hasPlaylistWindow) {
            if (!hasPlaylist) {
                playlist.clear();
            } else if (playlist.contains(song)) {
                playlist.remove(song);
            }
            playlist.add(0, song);
            hasPlaylist = true;
        } else {
            if (hasPlaylist) {
                return null;
            } else if (playlist.contains(song)) {
                playlist.remove(song);
            }
            playlist.add(0, song);
        }
        return song;
    }

    private List<Song> selectList(boolean hasPlaylistWindow) {
        return hasPlaylistWindow ? getVisibleList() : getHiddenList();
    }

    public static List<Song> getPlaylist() {
        return playlist;
    }

    /**
     * Returns the live shared list, not a copy, so callers that change it change the playlist.
     */
    public final synchronized List<Song> getVisibleList() {
        if (hasPlaylist) {
            return playlist;
        }
        return new ArrayList<Song>();
    }

    private synchronized List<Song> getHiddenList() {
        if (!hasPlaylist) {
            return playlist;
        }
        return new ArrayList<Song>();
    }

    /**
     * Saves the visible list, which is an empty new list when the hidden view owns the songs.
     */
    public final void saveIndex(int index) {
        ObjectStore.save(getVisibleList(), FileUtil.getDir(ColorUtil.activity, FileUtil.dataDir), "playlist");
        ColorUtil.activity.config.prefs.putInt("play_pos", index);
        Log.i("PlayListManager", "save index:" + index);
    }

    /**
     * An out-of-range saved position is pulled back: a saved 7 with 3 songs gives 0, and any value
     * with no songs gives -1.
     */
    public final int getSavedIndex() {
        int index = ColorUtil.activity.config.prefs.getInt("play_pos", 0);
        if (index >= getVisibleList().size()) {
            if (getVisibleList().size() > 0) {
                index = 0;
            } else {
                index = -1;
            }
        }
        Log.i("PlayListManager", "get index:" + index);
        return index;
    }

    /**
     * For each object that has both songId and category, removes the first song in the chosen view
     * that matches both. A null array, or entries missing either field, remove nothing.
     */
    public static void removeSongs(JSONArray songArray, boolean hasPlaylistWindow) {
        JSONObject songObj;
        String songId, category;
        int index;
        if (null != songArray) {
            for (int i = 0; i < songArray.length(); i++) {
                songObj = JsonUtil.getJSONObject(songArray, i);
                if (null != songObj) {
                    PlaylistManager p = getInstance();

                    songId = JsonUtil.getString(songObj, "songId", null);
                    category = JsonUtil.getString(songObj, "category", null);

                    index = -1;
                    if (songId != null && category != null) {
                        List<Song> songList = p.selectList(hasPlaylistWindow);
                        for (int j = 0; j < songList.size(); j++) {
                            Song song = songList.get(j);
                            if (songId.equals(song.songId) && category.equals(song.category)) {
                                index = j;
                                break;
                            }
                        }
                    }

                    if (index >= 0) {
                        p.selectList(hasPlaylistWindow).remove(index);
                    }

                    // An emptied view hands the list to the other view: emptying the visible list
                    // sets hasPlaylist to false. A view that does not own the list is always empty
                    // here, and the flag gets the value it already had.
                    if (p.selectList(hasPlaylistWindow).size() <= 0) {
                        hasPlaylist = !hasPlaylistWindow;
                    }
                }
            }
        }
    }

    /**
     * Clears the list owned by the chosen view and gives ownership to the other view; on a view
     * that does not own the list, the clear only touches a throwaway list.
     */
    public final void clearList(boolean hasPlaylistWindow) {
        if (hasPlaylistWindow) {
            getVisibleList().clear();
            hasPlaylist = false;
        } else {
            getHiddenList().clear();
            hasPlaylist = true;
        }
    }

    /**
     * A null song falls back to the first song in the shared list, whichever view owns it, and an
     * empty list gives "". The other getters below work the same way.
     */
    public static String getSongTitle(Song song) {
        if (song == null) {
            if (playlist.size() > 0) {
                song = playlist.get(0);
            } else {
                return "";
            }
        }
        return song.title;
    }

    public static String getSongUrl(Song song) {
        if (song == null) {
            if (playlist.size() > 0) {
                song = playlist.get(0);
            } else {
                return "";
            }
        }
        return song.url;
    }

    public static String getSongLyric(Song song) {
        if (song == null) {
            if (playlist.size() > 0) {
                song = playlist.get(0);
            } else {
                return "";
            }
        }
        return song.getLyric();
    }

    public static String getSongArtist(Song song) {
        if (song == null) {
            if (playlist.size() > 0) {
                song = playlist.get(0);
            } else {
                return "";
            }
        }
        return song.artist;
    }

    public static String getSongAlbum(Song song) {
        if (song == null) {
            if (playlist.size() > 0) {
                song = playlist.get(0);
            } else {
                return "";
            }
        }
        return song.album;
    }
}
