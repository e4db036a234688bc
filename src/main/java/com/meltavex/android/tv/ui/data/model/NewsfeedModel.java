/*
 * Holds one feed item's fields, filled through setters and read back by getters. Scalar fields
 * describe the item, its author and any shared source. The attachment and comment data come as
 * arrays that are stored as given. compareTo supplies the only behaviour, so sorting a list of
 * these with Collections.sort needs no comparator. time is the one boxed field and starts at 0, so
 * an item whose time was never set sorts as the oldest.
 */
package com.meltavex.android.tv.ui.data.model;

/**
 * One feed item. The attachment arrays are parallel by index, as are the comment arrays; absent
 * lists stay null. Sorting puts the newest item first.
 */
public class NewsfeedModel implements Comparable<NewsfeedModel> {
	/**
	 * Used to break ties in compareTo when two items share a time.
	 */
	private long id;
	private String headURL;
	private String original_title;
	private String title;
	private String user_name;
	private String description;
	/**
	 * Starts at 0L rather than null because compareTo calls compareTo on it directly. setTime
	 * takes a primitive, so it can never become null.
	 */
	private Long time = 0L;
	/**
	 * An int stored as given; this class never branches on it.
	 */
	private int type;
	private long user_id;
	private long source_id;
	private String content;
	/**
	 * A count held apart from the attachment arrays; nothing here ties it to their length.
	 */
	private int photo_count;
	private String status;
	private String status_owner_name;
	private String position;
	private String address;
	private String ownerName;
	private long share_owner_id;
	private long share_source_id;
	private String share_source_name;
	private String share_comment;
	private String share_forward_comment;
	/**
	 * These arrays and the comment arrays are stored by reference, so later edits to an array that
	 * was passed in show through the getters.
	 */
	private String[] urlOfAttachment_list;
	private String[] degistOfAttachment_list;
	private String[] main_urlOfAttachment_list;
	private String[] large_urlOfAttachment_list;
	private long[] media_idOfAttachment_list;
	private long[] media_owneridOfAttachment_list;
	/**
	 * Held apart from the comment arrays and not tied to their length, so use an array's length
	 * when indexing.
	 */
	private long commentCount;
	private String[] userNameOfComment_list;
	private String[] contentOfComment_list;
	private String[] headUrlOfComment_list;
	private long[] timeOfComment_list;
	private long[] uidOfComment_list;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHeadURL() {
		return headURL;
	}

	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}

	public String getOriginal_title() {
		return original_title;
	}

	public void setOriginal_title(String original_title) {
		this.original_title = original_title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getTime() {
		// Returns the boxed value. Compare with equals or unbox first, since == on two Long
		// objects compares references.
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getSource_id() {
		return source_id;
	}

	public void setSource_id(long source_id) {
		this.source_id = source_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_owner_name() {
		return status_owner_name;
	}

	public void setStatus_owner_name(String status_owner_name) {
		this.status_owner_name = status_owner_name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public long getShare_owner_id() {
		return share_owner_id;
	}

	public void setShare_owner_id(long share_owner_id) {
		this.share_owner_id = share_owner_id;
	}

	public long getShare_source_id() {
		return share_source_id;
	}

	public void setShare_source_id(long share_source_id) {
		this.share_source_id = share_source_id;
	}

	public String getShare_source_name() {
		return share_source_name;
	}

	public void setShare_source_name(String share_source_name) {
		this.share_source_name = share_source_name;
	}

	public String getShare_comment() {
		return share_comment;
	}

	public void setShare_comment(String share_comment) {
		this.share_comment = share_comment;
	}

	public String getShare_forward_comment() {
		return share_forward_comment;
	}

	public void setShare_forward_comment(String share_forward_comment) {
		this.share_forward_comment = share_forward_comment;
	}

	public String[] getUrlOfAttachment_list() {
		return urlOfAttachment_list;
	}

	public void setUrlOfAttachment_list(String[] urlOfAttachment_list) {
		this.urlOfAttachment_list = urlOfAttachment_list;
	}

	public String[] getDegistOfAttachment_list() {
		return degistOfAttachment_list;
	}

	public void setDegistOfAttachment_list(String[] degistOfAttachment_list) {
		this.degistOfAttachment_list = degistOfAttachment_list;
	}

	public void setMain_urlOfAttachment_list(String[] main_urlOfAttachment_list) {
		this.main_urlOfAttachment_list = main_urlOfAttachment_list;
	}

	public String[] getLarge_urlOfAttachment_list() {
		return large_urlOfAttachment_list;
	}

	public void setLarge_urlOfAttachment_list(String[] large_urlOfAttachment_list) {
		this.large_urlOfAttachment_list = large_urlOfAttachment_list;
	}

	public long[] getMedia_idOfAttachment_list() {
		return media_idOfAttachment_list;
	}

	public void setMedia_idOfAttachment_list(long[] media_idOfAttachment_list) {
		this.media_idOfAttachment_list = media_idOfAttachment_list;
	}

	public long[] getMedia_owneridOfAttachment_list() {
		return media_owneridOfAttachment_list;
	}

	public void setMedia_owneridOfAttachment_list(long[] media_owneridOfAttachment_list) {
		this.media_owneridOfAttachment_list = media_owneridOfAttachment_list;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public String[] getUserNameOfComment_list() {
		return userNameOfComment_list;
	}

	public void setUserNameOfComment_list(String[] userNameOfComment_list) {
		this.userNameOfComment_list = userNameOfComment_list;
	}

	public String[] getContentOfComment_list() {
		return contentOfComment_list;
	}

	public void setContentOfComment_list(String[] contentOfComment_list) {
		this.contentOfComment_list = contentOfComment_list;
	}

	public String[] getHeadUrlOfComment_list() {
		return headUrlOfComment_list;
	}

	public void setHeadUrlOfComment_list(String[] headUrlOfComment_list) {
		this.headUrlOfComment_list = headUrlOfComment_list;
	}

	public long[] getTimeOfComment_list() {
		return timeOfComment_list;
	}

	public void setTimeOfComment_list(long[] timeOfComment_list) {
		this.timeOfComment_list = timeOfComment_list;
	}

	public long[] getUidOfComment_list() {
		return uidOfComment_list;
	}

	public void setUidOfComment_list(long[] uidOfComment_list) {
		this.uidOfComment_list = uidOfComment_list;
	}

	/**
	 * 新的在前：时间降序，时间相同时id降序
	 */
	@Override
	public int compareTo(NewsfeedModel another) {
		// The operands are swapped to sort in descending order: times 200 and 100 put the 200 item
		// first.
		int c = another.time.compareTo(time);
		// Equal times fall back to id, larger first: ids 9 and 4 give 9 then 4, and equal ids
		// return 0.
		return c != 0 ? c : (another.id < id ? -1 : (another.id == id ? 0 : 1));
	}
}
