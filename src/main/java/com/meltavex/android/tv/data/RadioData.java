/*
 * Holds the radio station list, a song queue and the current station and song, all filled from
 * JSON responses. getHome loads both lists, getRadioSongs replaces only the songs, getNextFromNet
 * appends one song, and getNext advances the queue head.
 */
package com.meltavex.android.tv.data;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.helper.RadioFactory;
import com.meltavex.android.tv.helper.SongFactory;
import com.meltavex.android.tv.model.Radio;
import com.meltavex.android.tv.model.Song;
import com.meltavex.android.tv.utils.Methods;

import java.util.ArrayList;
import java.util.LinkedList;

public class RadioData {
	private final ArrayList<Radio> radios;
	private final LinkedList<Song> songs;
	private Song currentSong;
	private Radio currentRadio;

	public RadioData() {
		radios = new ArrayList<Radio>();
		songs = new LinkedList<Song>();
	}

	/**
	 * Both lists are cleared first, so the object reflects only this response. A missing or empty
	 * array leaves that list empty.
	 */
	public void getHome(JsonObject result) {
		radios.clear();
		songs.clear();

		JsonArray array = result.getJsonArray("radios");
		int length = array != null ? array.size() : 0;
		if (array != null && length > 0) {
			JsonObject[] objs = new JsonObject[length];
			array.copyInto(objs);

			for (JsonObject obj : objs)
				radios.add(RadioFactory.parseRadio(obj));
		}

		// The loop has no break, so the last radio with a matching ID wins. With no match,
		// currentRadio keeps its earlier value, which may be null.
		long currentRadioID = result.getNum("currentRadio");
		for (Radio radio : radios) {
			if (radio.getRadioID() == currentRadioID)
				currentRadio = radio;
		}

		array = result.getJsonArray("songs");
		length = array != null ? array.size() : 0;
		if (array != null && length > 0) {
			JsonObject[] objs = new JsonObject[length];
			array.copyInto(objs);

			for (JsonObject obj : objs)
				songs.add(SongFactory.parseSong(obj));
		}

		// currentSong becomes the queue head. An empty song list leaves the previous currentSong
		// in place, and getRadioSongs follows the same rule.
		if (songs.size() != 0) {
			currentSong = songs.get(0);
		}
	}

	public void getNextFromNet(JsonObject result) {
		songs.add(SongFactory.parseSong(result));
	}

	/**
	 * Drops the head only while at least two songs remain, so the queue never empties here. With
	 * one song left, it only shows a loading toast and currentSong stays.
	 */
	public void getNext() {
		if (songs.size() > 1) {
			songs.remove();
			currentSong = songs.get(0);
		} else
			Methods.showToast("加载中......", false);
	}

	public void getRadioSongs(JsonObject result) {
		songs.clear();
		JsonArray array = result.getJsonArray("songs");
		int length = array != null ? array.size() : 0;
		if (array != null && length != 0) {
			JsonObject[] objs = new JsonObject[length];
			array.copyInto(objs);

			for (int i = 0; i < length; i++) {
				songs.add(SongFactory.parseSong(objs[i]));
			}
		}
		if (songs.size() != 0) {
			currentSong = songs.get(0);
		}
	}

	public ArrayList<Radio> getRadios() {
		return radios;
	}

	public LinkedList<Song> getSongs() {
		return songs;
	}

	public Song getCurrentSong() {
		return currentSong;
	}

	public Radio getCurrentRadio() {
		return currentRadio;
	}

	/**
	 * These ID and duration accessors dereference the current radio or song, so one must have been
	 * set before they are called.
	 */
	public long getCurrentRadioID() {
		return currentRadio.getRadioID();
	}

	public void setCurrentSong(Song currentSong) {
		this.currentSong = currentSong;
	}

	public void setCurrentRadio(Radio currentRadio) {
		this.currentRadio = currentRadio;
	}

	public long getCurrentSongID() {
		return currentSong.getSongID();
	}

	public long getCurrentDuration() {
		return currentSong.getDuration();
	}
}
