/*
 * Holds one album's fields under names that keep underscores. Every setter stores its value
 * unchanged, and nothing here checks or converts it. Fields never set keep Java defaults, so a
 * local folder entry has id 0, size 0 and null image fields.
 */
package com.meltavex.android.tv.ui.data.model;

/**
 * One album of a user, a shared album, or a local folder (only alumbname and url set).
 */
public class AlbumInfo {
	/**
	 * 0 until set, which is how a local folder entry leaves it.
	 */
	private long id;
	private long user_id;
	private String user_name;
	private int album_type;
	private String large_img;
	private String img;
	private String main_img;
	private long size;
	private String title;
	/**
	 * Held as a long exactly as given; this class does not interpret it or tie it to password.
	 */
	private long has_password;
	private long visible;
	/**
	 * Set for local folders together with url; getAlumbname and setAlumbname are its accessors.
	 */
	private String alumbname;
	private String url;
	/**
	 * Stored as the text that was set; no hashing happens in this class.
	 */
	private String password;
	private long time;
	private long shared_count;
	private long comment_count;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setAlbum_type(int album_type) {
		this.album_type = album_type;
	}

	public void setLarge_img(String large_img) {
		this.large_img = large_img;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMain_img() {
		return main_img;
	}

	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getHas_password() {
		return has_password;
	}

	public void setHas_password(long has_password) {
		this.has_password = has_password;
	}

	public long getVisible() {
		return visible;
	}

	public void setVisible(long visible) {
		this.visible = visible;
	}

	public String getAlumbname() {
		return alumbname;
	}

	public void setAlumbname(String alumbname) {
		this.alumbname = alumbname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setShared_count(long shared_count) {
		this.shared_count = shared_count;
	}

	public void setComment_count(long comment_count) {
		this.comment_count = comment_count;
	}
}
