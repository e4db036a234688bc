/*
 * Holds the radio station list, the song queue, and the current station and song. getHome rebuilds
 * both lists from one response, picks the current station by id and makes the first song current.
 * getRadioSongs replaces only the queue. The queue is used front-first: getNext drops the head and
 * makes the new head current, while getNextFromNet appends fetched songs at the tail.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.RadioModel;
import com.meltavex.android.tv.ui.data.model.SongModel;
import com.meltavex.android.tv.utils.Methods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RadioData {
    /**
     * A LinkedList, because getNext casts to LinkedList to remove the head; replacing it with
     * another List type would make that cast fail.
     */
    private final List<SongModel> songs;
    private final List<RadioModel> radios;
    private SongModel currentSong;
    private RadioModel currentRadio;

    /**
     * Index of currentRadio in radios, set by getHome.
     */
    private int currentRadioPosition;

    public RadioData() {
        radios = new ArrayList<RadioModel>();
        songs = new LinkedList<SongModel>();
    }

    public void getHome(JsonObject result) {
        // Both lists are cleared first. currentRadio and currentSong are not reset, so they keep
        // their earlier values if this response has no matching station or no songs.
        radios.clear();
        songs.clear();
        JsonArray array = result.getJsonArray("radios");
        int length = array == null ? 0 : array.size();
        if(null != array && length > 0) {
            JsonObject[] objs = new JsonObject[length];
            array.copyInto(objs);
            for (JsonObject obj : objs) {
                radios.add(RadioFactory.parseRadio(obj));
            }
        }

        // The station whose id equals "currentRadio" becomes current, and the last match wins when
        // ids repeat. If none match, currentRadio and currentRadioPosition keep their previous
        // values; the position starts at 0.
        long currentRadioID = result.getNum("currentRadio");
        for(RadioModel radio : radios) {
            if(radio.getRadioID() == currentRadioID) {
                currentRadio = radio;
            }
        }
        for(int i = 0; i < radios.size(); i++) {
            if(radios.get(i).getRadioID() == currentRadioID) {
                currentRadio = radios.get(i);
                currentRadioPosition = i;
            }
        }

        array = result.getJsonArray("songs");
        length = array == null ? 0 : array.size();
        if(null != array && length > 0) {
            JsonObject[] objs = new JsonObject[length];
            array.copyInto(objs);
            for (JsonObject obj : objs) {
                songs.add(SongFactory.parseSong(obj));
            }
        }
        // The first queued song becomes current only when the response carried songs.
        if(songs.size() != 0) {
            currentSong = songs.get(0);
        }
    }
    /**
     * Parses the whole result as one song and appends it at the tail while holding the list's
     * monitor.
     */
    public void getNextFromNet(JsonObject result) {
        synchronized (songs) {
            songs.add(SongFactory.parseSong(result));
        }
    }
    /**
     * At least one song is always kept. With [a, b, c] the head is removed, leaving [b, c] with b
     * current. With one or no songs nothing changes and a loading toast is shown.
     */
    public void getNext() {
        if(songs.size() > 1) {
            ((LinkedList<SongModel>)songs).remove();
            currentSong = songs.get(0);
        }else {
            Methods.showToast("加载中......", false);
        }
    }

    /**
     * Replaces the queue with the response's "songs". With none, the queue ends empty while
     * currentSong still points at the old song.
     */
    public void getRadioSongs(JsonObject result) {
        songs.clear();
        JsonArray array = result.getJsonArray("songs");
        int length = array == null ? 0 : array.size();
        if(null != array && length != 0) {
            JsonObject[] objs = new JsonObject[length];
            array.copyInto(objs);
            for (int i = 0; i < length; i++) {
                songs.add(SongFactory.parseSong(objs[i]));
            }
        }
        if(songs.size() != 0) {
            currentSong = songs.get(0);
        }
    }

    public List<RadioModel> getRadios() {
        return radios;
    }

    public List<SongModel> getSongs() {
        return songs;
    }

    public SongModel getCurrentSong() {
        return currentSong;
    }
    public RadioModel getCurrentRadio() {
        return currentRadio;
    }
    /**
     * Requires currentRadio to be non-null, meaning getHome matched a station or setCurrentRadio
     * was called; otherwise this throws NullPointerException.
     */
    public long getCurrentRadioID() {
        return currentRadio.getRadioID();
    }


    public void setCurrentSong(SongModel currentSong) {
        this.currentSong = currentSong;
    }

    /**
     * Does not update currentRadioPosition, so the position can then refer to a different station.
     */
    public void setCurrentRadio(RadioModel currentRadio) {
        this.currentRadio = currentRadio;
    }

    /**
     * Requires currentSong to be non-null, as does getCurrentDuration.
     */
    public long getCurrentSongID() {
        return currentSong.getSongID();
    }

    public long getCurrentDuration() {
        return currentSong.getDuration();
    }

    public int getCurrentRadioPosition() {
        return currentRadioPosition;
    }
}
