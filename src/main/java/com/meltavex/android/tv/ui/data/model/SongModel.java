/*
 * Holds one song's fields. Every setter stores its value unchanged, and fields never set stay
 * null, 0 or false.
 */
package com.meltavex.android.tv.ui.data.model;

/**
 * One radio song. src is the decrypted http address, null when the reply had none usable.
 */
public class SongModel {
	private String name;
	private String albumImg;
	private String album;
	private String artist;
	/**
	 * Nothing here checks the address. The form described in the class comment depends on the code
	 * that calls setSrc.
	 */
	private String src;
	private String lyric;
	private long songID;
	private long duration;
	/**
	 * False until set, so a song not yet marked reads as not a favourite.
	 */
	private boolean fav;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlbumImg() {
		return albumImg;
	}

	public void setAlbumImg(String albumImg) {
		this.albumImg = albumImg;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public long getSongID() {
		return songID;
	}

	public void setSongID(long songID) {
		this.songID = songID;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}
}
