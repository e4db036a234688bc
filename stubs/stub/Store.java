// Stands in for the app's server (the API at api.m.meltavex.com and the images at ic.m.meltavex.com),
// which cannot be had. State side: users, friends, albums, photos, statuses, comments, the feed and the
// radio, in memory, seeded from stubs/seed.txt, and the work of each API call on them.
package stub;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Store {
	static final String IC = "http://ic.m.meltavex.com";
	private static final Pattern MEDIA = Pattern.compile("^/(head|photo|cover|station|audio)/(\\d+)\\.\\w+$");

	static class User {
		long id;
		String name, account, phone, password, gender = "", birthday = "";
		int fillStage, stage, loginCount;
		long radio;
		Set<Long> friends = new LinkedHashSet<Long>();
		Set<Long> favs = new HashSet<Long>();
	}

	static class Album {
		long id, owner;
		String title, password;
		int visible, shares;
		boolean upload;
		List<Photo> photos = new ArrayList<Photo>();
	}

	static class Photo {
		long id, time;
		Album album;
		String caption, place, ext = "png";
		byte[] data;
	}

	static class Status {
		long id, owner, time;
		String text, pname, address;
		Status forward;
	}

	static class Comment {
		long id, user, time;
		String content;
		/** Owner of the commented photo or album when it is a whisper (only author and owner see it), else 0. */
		long whisper;
	}

	static class Feed {
		long id, user, time, source;
		int type;
		long[] photos;
		String comment;
	}

	static class Station {
		long id;
		String name;
		List<Song> songs = new ArrayList<Song>();
	}

	static class Song {
		long id;
		Station station;
		String name, artist, album;
		int seconds;
	}

	private final File mSeed;
	private final Random mRandom = new Random();
	private Map<Long, User> mUsers;
	private Map<Long, Album> mAlbums;
	private Map<Long, Photo> mPhotos;
	private Map<Long, Status> mStatuses;
	private Map<String, List<Comment>> mComments;
	private List<Feed> mFeed;
	private Map<Long, Station> mStations;
	private Map<Long, Song> mSongs;
	private Map<String, String> mCodes;
	private List<long[]> mRequests;
	private List<String> mActionLogs;
	private long mLastTime, mCommentId;

	Store(File seed) {
		mSeed = seed;
		load();
	}

	/** Drops all state and reads the seed file again. */
	synchronized void load() {
		mUsers = new TreeMap<Long, User>();
		mAlbums = new TreeMap<Long, Album>();
		mPhotos = new TreeMap<Long, Photo>();
		mStatuses = new TreeMap<Long, Status>();
		mComments = new HashMap<String, List<Comment>>();
		mFeed = new ArrayList<Feed>();
		mStations = new LinkedHashMap<Long, Station>();
		mSongs = new HashMap<Long, Song>();
		mCodes = new HashMap<String, String>();
		mRequests = new ArrayList<long[]>();
		mActionLogs = new ArrayList<String>();
		mCommentId = 7000;
		// Date, not System.currentTimeMillis(): a test host may fake the latter in the classes it loads.
		mLastTime = new Date().getTime();
		long start = mLastTime;
		List<String> lines;
		try {
			lines = Files.readAllLines(mSeed.toPath(), Charset.forName("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("seed file " + mSeed.getAbsolutePath(), e);
		}
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			char kind = f[0].charAt(0);
			long id = kind == 'C' ? 0 : Long.parseLong(f[1]);
			if (kind == 'U') {
				User u = new User();
				u.id = id;
				u.name = f[2];
				u.account = f[3];
				u.phone = f[4];
				u.password = f[5];
				u.fillStage = Integer.parseInt(f[6]);
				u.gender = f[7];
				mUsers.put(id, u);
			} else if (kind == 'F') {
				for (int i = 2; i < f.length; i++) {
					befriend(id, Long.parseLong(f[i]));
				}
			} else if (kind == 'A') {
				Album a = new Album();
				a.id = id;
				a.owner = Long.parseLong(f[2]);
				a.title = f[3];
				a.password = f[4];
				a.visible = Integer.parseInt(f[5]);
				a.shares = Integer.parseInt(f[6]);
				mAlbums.put(id, a);
			} else if (kind == 'P') {
				addPhoto(id, mAlbums.get(Long.parseLong(f[2])), f[3], f[4], ago(start, f[5]));
			} else if (kind == 'S') {
				addStatus(id, Long.parseLong(f[2]), f[3], f[4], f[5], ago(start, f[6]),
						f[7].isEmpty() ? null : mStatuses.get(Long.parseLong(f[7])));
			} else if (kind == 'C') {
				addComment(f[1], Long.parseLong(f[2]), f[3], ago(start, f[4]));
			} else if (kind == 'E') {
				int type = Integer.parseInt(f[1]);
				long[] photos = null;
				if (type == 701 || type == 709) {
					String[] ids = f[4].split(",");
					photos = new long[ids.length];
					for (int i = 0; i < ids.length; i++) {
						photos[i] = Long.parseLong(ids[i]);
					}
				}
				addFeed(type, Long.parseLong(f[2]), Long.parseLong(f[3]), photos,
						photos == null ? f[4] : null, ago(start, f[5]));
			} else if (kind == 'R') {
				Station s = new Station();
				s.id = id;
				s.name = f[2];
				mStations.put(id, s);
			} else if (kind == 'G') {
				Song s = new Song();
				s.id = id;
				s.station = mStations.get(Long.parseLong(f[2]));
				s.name = f[3];
				s.artist = f[4];
				s.album = f[5];
				s.seconds = Integer.parseInt(f[6]);
				s.station.songs.add(s);
				mSongs.put(id, s);
			} else if (kind == 'L') {
				mUsers.get(id).favs.add(Long.parseLong(f[2]));
			}
		}
	}

	synchronized String lastVerifyCode(String phone) {
		return mCodes.get(phone);
	}

	synchronized List<String> actionLogs() {
		return new ArrayList<String>(mActionLogs);
	}

	// ---------------------------------------------------------------- API calls

	synchronized Map<String, Object> call(String path, Map<String, String> p, byte[] file) {
		switch (path) {
		case "/client/login":
			return login(p);
		case "/register/getVerifyCode":
			return verifyCode(p);
		case "/register/withVerifyCode":
			return register(p);
		case "/phoneclient/activeClient":
		case "/phoneclient/actionLog":
			ApiServer.log(path + " uniq_id=" + p.get("uniq_id") + " data=" + p.get("data"));
			if (path.endsWith("/actionLog")) {
				mActionLogs.add(p.get("data"));
			}
			return obj("result", 1);
		case "/phoneclient/getUpdateInfo":
			return obj("type", 0, "info", "已是最新版本");
		case "/user/fillInfo":
		case "/feed/get":
		case "/share/get":
		case "/status/set":
		case "/status/forward":
		case "/status/addComment":
		case "/status/getComments":
		case "/photos/addComment":
		case "/photos/getComments":
		case "/share/publish":
		case "/photos/uploadbin":
		case "/photos/getAlbums":
		case "/share/getHots":
		case "/friends/areFriends":
		case "/photos/get":
		case "/friends/getFriends":
		case "/friends/search":
		case "/friends/request":
		case "/friends/recommend":
		case "/radio/getHome":
		case "/radio/getRadio":
		case "/radio/getNextSong":
		case "/radio/addFavorite":
		case "/radio/removeFavorite":
			User me = session(p.get("session_key"));
			return me == null ? err(102, "登录已过期，请重新登录") : userCall(path, me, p, file);
		default:
			return err(10, "unsupported");
		}
	}

	private Map<String, Object> userCall(String path, User me, Map<String, String> p, byte[] file) {
		switch (path) {
		case "/user/fillInfo":
			return fillInfo(me, p);
		case "/feed/get":
			return feed(me, p);
		case "/share/get":
			return obj("result", 1);
		case "/status/set":
			if (str(p, "status").length() > 240) {
				return err(20002, "内容过长");
			}
			return obj("result", 1, "id", addStatus(0, me.id, str(p, "status"), null, null, now(), null).id);
		case "/status/forward": {
			Status o = mStatuses.get(num(p, "forward_doing_id", 0));
			if (o == null) {
				return err(10403, "该状态已被删除，无法转发");
			}
			return obj("result", 1, "id", addStatus(0, me.id, str(p, "status"), null, null, now(), o).id);
		}
		case "/status/addComment":
		case "/photos/addComment": {
			String key = commentKey(p, path.startsWith("/status") ? "status_id" : null);
			if (key == null) {
				return err(20001, "内容不存在或已被删除");
			}
			Comment c = addComment(key, me.id, str(p, "content"), now());
			if (num(p, "whisper", 0) == 1) {
				c.whisper = key.startsWith("p") ? mPhotos.get(num(p, "pid", 0)).album.owner : mAlbums.get(num(p, "aid", 0)).owner;
			}
			return obj("result", 1);
		}
		case "/status/getComments":
		case "/photos/getComments": {
			String key = commentKey(p, path.startsWith("/status") ? "id" : null);
			if (key == null) {
				return err(20001, "内容不存在或已被删除");
			}
			List<Object> list = new ArrayList<Object>();
			for (Comment c : comments(key)) {
				if (c.whisper == 0 || c.user == me.id || c.whisper == me.id) {
					list.add(commentJson(c));
				}
			}
			return obj("count", list.size(), "comment_list", list);
		}
		case "/share/publish":
			return share(me, p);
		case "/photos/uploadbin":
			return upload(me, p, file);
		case "/photos/getAlbums": {
			long uid = num(p, "uid", 0), aid = num(p, "aid", 0);
			List<Object> list = new ArrayList<Object>();
			for (Album a : mAlbums.values()) {
				if (a.owner == (uid > 0 ? uid : me.id) && (aid <= 0 || a.id == aid)) {
					list.add(albumJson(a));
				}
			}
			return obj("album_list", list);
		}
		case "/share/getHots":
			return hots();
		case "/friends/areFriends": {
			long a = num(p, "user_id_list_1", me.id), b = num(p, "user_id_list_2", 0);
			return a == b || friends(a, b) ? obj("result", 1) : err(200, "由于对方的隐私设置，你没有权限查看");
		}
		case "/photos/get":
			return photos(me, p);
		case "/friends/getFriends": {
			User u = mUsers.get(num(p, "userId", me.id));
			List<Object> list = new ArrayList<Object>();
			for (long f : u == null ? new HashSet<Long>() : u.friends) {
				list.add(friendJson(mUsers.get(f), me));
			}
			return obj("friend_list", list);
		}
		case "/friends/search":
			return search(me, p);
		case "/friends/request": {
			long uid = num(p, "uid", 0);
			if (uid == me.id) {
				return err(20500, "不能添加自己为好友");
			}
			if (!mUsers.containsKey(uid)) {
				return err(20001, "该用户不存在");
			}
			mRequests.add(new long[] { me.id, uid });
			ApiServer.log("friend request " + me.id + " -> " + uid + " content=" + p.get("content"));
			return obj("result", 1);
		}
		case "/friends/recommend": {
			List<Object> list = new ArrayList<Object>();
			for (User u : mUsers.values()) {
				if (u.id != me.id && !me.friends.contains(u.id)) {
					list.add(obj("user_id", u.id, "user_name", u.name, "head_url", head(u.id), "gender", u.gender));
				}
			}
			return obj("friend_list", list);
		}
		case "/radio/getHome": {
			Station cur = mStations.containsKey(me.radio) ? mStations.get(me.radio) : mStations.values().iterator().next();
			List<Object> radios = new ArrayList<Object>();
			for (Station s : mStations.values()) {
				radios.add(obj("id", s.id, "name", s.name, "bg", IC + "/station/" + s.id + ".png"));
			}
			return obj("radios", radios, "currentRadio", cur.id, "songs", songs(cur, me));
		}
		case "/radio/getRadio": {
			Station s = mStations.get(num(p, "radioId", 0));
			if (s == null) {
				return err(20001, "电台不存在");
			}
			me.radio = s.id;
			return obj("songs", songs(s, me));
		}
		case "/radio/getNextSong": {
			Station s = mStations.get(num(p, "radioId", 0));
			if (s == null) {
				return err(20001, "电台不存在");
			}
			int at = s.songs.indexOf(mSongs.get(num(p, "songId", 0)));
			return songJson(s.songs.get((at + 1) % s.songs.size()), me);
		}
		default: {
			long id = num(p, "songId", 0);
			if (!mSongs.containsKey(id)) {
				return err(20001, "歌曲不存在");
			}
			if (path.equals("/radio/addFavorite")) {
				me.favs.add(id);
			} else {
				me.favs.remove(id);
			}
			return obj("result", 1);
		}
		}
	}

	private Map<String, Object> login(Map<String, String> p) {
		String name = str(p, "user");
		User u = null;
		for (User x : mUsers.values()) {
			if (name.equalsIgnoreCase(x.account) || name.equals(x.phone)) {
				u = x;
			}
		}
		if (u == null) {
			return err(10001, "账号不存在");
		}
		if (!md5(u.password).equalsIgnoreCase(str(p, "password"))) {
			return err(10002, "密码错误");
		}
		u.loginCount++;
		ApiServer.log("login " + u.id + " (" + u.account + ")");
		return obj("session_key", sessionKey(u.id), "secret_key", secretKey(u.id), "uid", u.id, "user_name", u.name,
				"login_count", u.loginCount, "head_url", head(u.id), "ticket", md5("ticket:" + u.id + ":" + u.loginCount),
				"fill_stage", u.fillStage);
	}

	private Map<String, Object> verifyCode(Map<String, String> p) {
		String phone = str(p, "phone_num");
		if (byPhone(phone) != null) {
			Map<String, Object> e = err(10, "该手机号已注册");
			e.put("error", "2");
			return e;
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		ApiServer.log("verify code for " + phone + ": " + code);
		return obj("result", 1);
	}

	private Map<String, Object> register(Map<String, String> p) {
		String phone = str(p, "phone_num");
		if (byPhone(phone) != null) {
			return obj("status", 1, "msg", "该手机号已注册");
		}
		if (mCodes.get(phone) == null || !mCodes.get(phone).equals(str(p, "verify_code"))) {
			return obj("status", 1, "msg", "验证码错误");
		}
		User u = new User();
		u.id = ((TreeMap<Long, User>) mUsers).lastKey() + 1;
		u.name = u.account = u.phone = phone;
		u.password = str(p, "password");
		u.fillStage = 1;
		mUsers.put(u.id, u);
		ApiServer.log("registered " + u.id + " (" + phone + ")");
		return obj("status", 0, "userid", u.id);
	}

	private Map<String, Object> fillInfo(User me, Map<String, String> p) {
		if (str(p, "name").trim().isEmpty()) {
			return obj("result", 0);
		}
		me.name = str(p, "name").trim();
		me.gender = str(p, "gender");
		me.birthday = num(p, "year", 0) + "-" + num(p, "month", 0) + "-" + num(p, "day", 0);
		me.stage = (int) num(p, "stage", 0);
		me.fillStage = 0;
		return obj("result", 1);
	}

	private Map<String, Object> feed(User me, Map<String, String> p) {
		Set<Integer> types = new HashSet<Integer>();
		for (String t : str(p, "type").split(",")) {
			if (t.trim().matches("\\d+")) {
				types.add(Integer.valueOf(t.trim()));
			}
		}
		List<Feed> mine = new ArrayList<Feed>();
		for (Feed f : mFeed) {
			if ((f.user == me.id || me.friends.contains(f.user)) && (types.isEmpty() || types.contains(f.type))) {
				mine.add(f);
			}
		}
		Collections.sort(mine, new Comparator<Feed>() {
			@Override
			public int compare(Feed a, Feed b) {
				return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);
			}
		});
		int size = (int) num(p, "page_size", 20);
		size = size > 0 ? size : 20;
		int from = (int) (Math.max(1, num(p, "page", 1)) - 1) * size;
		if (from >= mine.size()) {
			return obj("code", 1);
		}
		List<Object> list = new ArrayList<Object>();
		for (Feed f : mine.subList(from, Math.min(mine.size(), from + size))) {
			list.add(feedJson(f));
		}
		return obj("feed_list", list);
	}

	private Map<String, Object> share(User me, Map<String, String> p) {
		int type = (int) num(p, "source_type", 0);
		long id = num(p, "id", 0);
		if (type == 2 || type == 22) {
			if (!mPhotos.containsKey(id)) {
				return err(20001, "照片不存在或已被删除");
			}
			addFeed(103, me.id, id, null, str(p, "comment"), now());
		} else if (type == 8 || type == 136) {
			Album a = mAlbums.get(id);
			if (a == null) {
				return err(20001, "相册不存在或已被删除");
			}
			a.shares++;
			addFeed(104, me.id, id, null, str(p, "comment"), now());
		} else {
			return err(20301, "不支持该类型的分享");
		}
		return obj("result", 1);
	}

	private Map<String, Object> upload(User me, Map<String, String> p, byte[] file) {
		if (file == null || file.length == 0) {
			return err(20101, "照片上传失败");
		}
		Album album = null;
		for (Album a : mAlbums.values()) {
			if (a.owner == me.id && a.upload) {
				album = a;
			}
		}
		if (album == null) {
			album = new Album();
			album.id = ((TreeMap<Long, Album>) mAlbums).lastKey() + 1;
			album.owner = me.id;
			album.title = "手机相册";
			album.password = "";
			album.upload = true;
			mAlbums.put(album.id, album);
		}
		Photo ph = addPhoto(((TreeMap<Long, Photo>) mPhotos).lastKey() + 1, album, str(p, "caption"), "", now());
		ph.data = file;
		ph.ext = Media.type(file).equals("image/png") ? "png" : "jpg";
		addFeed(701, me.id, album.id, new long[] { ph.id }, null, ph.time);
		ApiServer.log("upload by " + me.id + ": photo " + ph.id + " (" + file.length + " bytes) in album " + album.id);
		return obj("result", 1, "pid", ph.id, "aid", album.id);
	}

	private Map<String, Object> hots() {
		List<Album> hot = new ArrayList<Album>();
		for (Album a : mAlbums.values()) {
			if (a.shares > 0) {
				hot.add(a);
			}
		}
		Collections.sort(hot, new Comparator<Album>() {
			@Override
			public int compare(Album a, Album b) {
				return a.shares != b.shares ? b.shares - a.shares : Long.compare(a.id, b.id);
			}
		});
		List<Object> list = new ArrayList<Object>();
		for (Album a : hot) {
			list.add(obj("source_id", a.id, "source_owner_id", a.owner, "source_owner_name", mUsers.get(a.owner).name,
					"photo", cover(a), "title", a.title, "size", a.photos.size(),
					"time", a.photos.isEmpty() ? 0 : a.photos.get(0).time, "url", cover(a), "album_type", a.upload ? 1 : 0,
					"has_password", a.password.isEmpty() ? 0 : 1, "visible", a.visible, "share_count", a.shares,
					"comment_count", comments("a" + a.id).size()));
		}
		return obj("item_list", list);
	}

	private Map<String, Object> photos(User me, Map<String, String> p) {
		long aid = num(p, "aid", 0);
		if (aid <= 0) {
			Photo ph = mPhotos.get(num(p, "pid", 0));
			if (ph == null) {
				return err(20001, "照片不存在或已被删除");
			}
			return obj("album_id", ph.album.id, "count", 1, "photo_list", Collections.singletonList(photoJson(ph)));
		}
		Album a = mAlbums.get(aid);
		if (a == null) {
			return err(20001, "相册不存在或已被删除");
		}
		if (a.owner != me.id) {
			if (a.visible == 1 && !friends(me.id, a.owner)) {
				return err(200, "由于对方的隐私设置，你没有权限查看");
			}
			if (!a.password.isEmpty() && str(p, "password").isEmpty()) {
				return err(20105, "该相册需要密码");
			}
			if (!a.password.isEmpty() && !a.password.equals(str(p, "password"))) {
				return err(20003, "相册密码错误");
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Photo ph : a.photos) {
			list.add(photoJson(ph));
		}
		return obj("album_id", a.id, "count", list.size(), "photo_list", list);
	}

	private Map<String, Object> search(User me, Map<String, String> p) {
		String name = str(p, "name").toLowerCase();
		List<Object> list = new ArrayList<Object>();
		for (User u : mUsers.values()) {
			if (u.id != me.id && u.name.toLowerCase().contains(name)) {
				Map<String, Object> m = friendJson(u, me);
				m.put("is_friend", me.friends.contains(u.id) ? 1 : 0);
				m.put("main_url", head(u.id));
				list.add(m);
			}
		}
		return list.isEmpty() ? err(452, "没有搜索到好友") : obj("friends", list);
	}

	// ---------------------------------------------------------------- images and audio

	/** Returns {bytes, content type} for a GET on the image host; an unknown image gets the default one. */
	synchronized Object[] media(String path, Map<String, String> q) {
		Matcher m = MEDIA.matcher(path);
		String kind = "/gn".equals(path) ? "head" : m.matches() ? m.group(1) : "";
		long id = "/gn".equals(path) ? num(q, "p", 0) : m.matches() ? Long.parseLong(m.group(2)) : 0;
		if (kind.equals("head") && mUsers.containsKey(id) || kind.equals("station") && mStations.containsKey(id)
				|| kind.equals("cover") && mSongs.containsKey(id)) {
			return new Object[] { Media.png(kind, id), "image/png" };
		}
		if (kind.equals("photo") && mPhotos.containsKey(id)) {
			byte[] data = mPhotos.get(id).data;
			return data != null ? new Object[] { data, Media.type(data) } : new Object[] { Media.png(kind, id), "image/png" };
		}
		if (kind.equals("audio") && mSongs.containsKey(id)) {
			return new Object[] { Media.wav(id, mSongs.get(id).seconds), "audio/wav" };
		}
		return new Object[] { Media.png("default", 0), "image/png" };
	}

	// ---------------------------------------------------------------- state changes

	private void befriend(long a, long b) {
		mUsers.get(a).friends.add(b);
		mUsers.get(b).friends.add(a);
	}

	private Photo addPhoto(long id, Album a, String caption, String place, long time) {
		Photo ph = new Photo();
		ph.id = id;
		ph.album = a;
		ph.caption = caption;
		ph.place = place;
		ph.time = time;
		a.photos.add(ph);
		mPhotos.put(id, ph);
		return ph;
	}

	private Status addStatus(long id, long owner, String text, String pname, String address, long time, Status fwd) {
		Status s = new Status();
		s.id = id > 0 ? id : ((TreeMap<Long, Status>) mStatuses).lastKey() + 1;
		s.owner = owner;
		s.text = text;
		s.pname = pname;
		s.address = address;
		s.time = time;
		s.forward = fwd;
		mStatuses.put(s.id, s);
		addFeed(502, owner, s.id, null, null, time);
		return s;
	}

	private Comment addComment(String key, long user, String content, long time) {
		Comment c = new Comment();
		c.id = ++mCommentId;
		c.user = user;
		c.content = content;
		c.time = time;
		List<Comment> list = mComments.get(key);
		if (list == null) {
			mComments.put(key, list = new ArrayList<Comment>());
		}
		list.add(c);
		return c;
	}

	private void addFeed(int type, long user, long source, long[] photos, String comment, long time) {
		Feed f = new Feed();
		f.id = 9001 + mFeed.size();
		f.type = type;
		f.user = user;
		f.source = source;
		f.photos = photos;
		f.comment = comment;
		f.time = time;
		mFeed.add(f);
	}

	// ---------------------------------------------------------------- replies

	private Map<String, Object> feedJson(Feed f) {
		User u = mUsers.get(f.user);
		Map<String, Object> m = obj("id", f.id, "type", f.type, "user_id", u.id, "user_name", u.name, "head_url",
				head(u.id), "time", f.time, "source_id", f.source);
		List<Object> att = new ArrayList<Object>();
		String key;
		if (f.type == 502) {
			Status s = mStatuses.get(f.source);
			m.put("title", s.text);
			m.put("content", s.text);
			att.add(obj("url", head(u.id), "main_url", head(u.id), "large_url", head(u.id), "digest", s.text,
					"media_id", 0, "owner_id", u.id));
			if (s.pname != null && !s.pname.isEmpty()) {
				m.put("place", obj("pname", s.pname, "address", s.address));
			}
			if (s.forward != null) {
				m.put("status_forward", obj("status", s.forward.text, "owner_name", mUsers.get(s.forward.owner).name));
			}
			key = "s" + s.id;
		} else if (f.photos != null) {
			m.put("title", mAlbums.get(f.source).title);
			m.put("photo_count", f.photos.length);
			for (long pid : f.photos) {
				att.add(attachment(mPhotos.get(pid)));
			}
			key = f.photos.length == 1 ? "p" + f.photos[0] : "a" + f.source;
		} else {
			Photo ph = f.type == 103 ? mPhotos.get(f.source) : null;
			Album a = ph != null ? ph.album : mAlbums.get(f.source);
			ph = ph != null || a.photos.isEmpty() ? ph : a.photos.get(0);
			m.put("title", a.title);
			if (f.type == 103) {
				// the shared photo's own text; an album share has none
				m.put("description", ph.caption);
			}
			att.add(ph != null ? attachment(ph) : obj("url", cover(a), "main_url", cover(a), "large_url", cover(a),
					"digest", a.title, "media_id", 0, "owner_id", a.owner));
			m.put("share", obj("owner_name", mUsers.get(a.owner).name, "owner_id", a.owner, "source_id", a.id,
					"comment", f.comment, "forward_comment", f.comment));
			key = (f.type == 103 ? "p" : "a") + f.source;
		}
		m.put("attachement_list", att);
		List<Comment> cs = comments(key);
		List<Object> last = new ArrayList<Object>();
		for (Comment c : cs.subList(Math.max(0, cs.size() - 2), cs.size())) {
			last.add(commentJson(c));
		}
		m.put("comment_count", cs.size());
		m.put("comment_list", last);
		return m;
	}

	private Map<String, Object> attachment(Photo ph) {
		return obj("url", photoUrl(ph), "main_url", photoUrl(ph), "large_url", photoUrl(ph), "digest", ph.caption,
				"media_id", ph.id, "owner_id", ph.album.owner);
	}

	private Map<String, Object> albumJson(Album a) {
		return obj("id", a.id, "user_id", a.owner, "title", a.title, "main_img", cover(a), "img", cover(a),
				"large_img", cover(a), "size", a.photos.size(), "album_type", a.upload ? 1 : 0,
				"has_password", a.password.isEmpty() ? 0 : 1, "visible", a.visible);
	}

	private Map<String, Object> photoJson(Photo ph) {
		Map<String, Object> m = obj("id", ph.id, "album_id", ph.album.id, "user_id", ph.album.owner, "album_name",
				ph.album.title, "user_name", mUsers.get(ph.album.owner).name, "img_head", photoUrl(ph), "img_main",
				photoUrl(ph), "img_large", photoUrl(ph), "caption", ph.caption, "view_count", 0, "comment_count",
				comments("p" + ph.id).size(), "time", ph.time);
		if (ph.place != null && !ph.place.isEmpty()) {
			m.put("lbs_data", obj("pname", ph.place));
		}
		return m;
	}

	private Map<String, Object> commentJson(Comment c) {
		return obj("id", c.id, "user_id", c.user, "user_name", mUsers.get(c.user).name, "head_url", head(c.user),
				"content", c.content, "time", c.time);
	}

	private Map<String, Object> friendJson(User u, User me) {
		Set<Long> shared = new HashSet<Long>(u.friends);
		shared.retainAll(me.friends);
		return obj("user_id", u.id, "user_name", u.name, "head_url", head(u.id), "user_urls", obj("main_url", head(u.id)),
				"is_friend", 1, "shared_friends_count", shared.size(), "gender", u.gender, "main_head_url", head(u.id),
				"group", "", "is_online", 0, "network", "");
	}

	/** The station's current song (its first) and the one after it; /radio/getNextSong names each next one. */
	private List<Object> songs(Station s, User me) {
		List<Object> list = new ArrayList<Object>();
		for (Song song : s.songs.subList(0, Math.min(2, s.songs.size()))) {
			list.add(songJson(song, me));
		}
		return list;
	}

	private Map<String, Object> songJson(Song s, User me) {
		return obj("id", s.id, "name", s.name, "artistName", s.artist, "albumName", s.album, "albumImg",
				IC + "/cover/" + s.id + ".png", "src", encrypt(IC + "/audio/" + s.id + ".wav", secretKey(me.id)),
				"lyric", "", "duration", s.seconds, "fav", me.favs.contains(s.id));
	}

	// ---------------------------------------------------------------- helpers

	/** Comment list key of a call: status id param, else pid, else aid; null when the target is unknown. */
	private String commentKey(Map<String, String> p, String statusParam) {
		if (statusParam != null) {
			long id = num(p, statusParam, 0);
			return mStatuses.containsKey(id) ? "s" + id : null;
		}
		long pid = num(p, "pid", 0), aid = num(p, "aid", 0);
		if (pid > 0) {
			return mPhotos.containsKey(pid) ? "p" + pid : null;
		}
		return mAlbums.containsKey(aid) ? "a" + aid : null;
	}

	private List<Comment> comments(String key) {
		List<Comment> list = mComments.get(key);
		return list == null ? new ArrayList<Comment>() : list;
	}

	private boolean friends(long a, long b) {
		return mUsers.containsKey(a) && mUsers.get(a).friends.contains(b);
	}

	private User byPhone(String phone) {
		for (User u : mUsers.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private User session(String key) {
		int dot = key == null ? -1 : key.indexOf('.');
		if (dot <= 0 || !key.substring(0, dot).matches("\\d{1,18}")) {
			return null;
		}
		long uid = Long.parseLong(key.substring(0, dot));
		return key.equals(sessionKey(uid)) ? mUsers.get(uid) : null;
	}

	private long now() {
		mLastTime = Math.max(mLastTime + 1, new Date().getTime());
		return mLastTime;
	}

	private static long ago(long start, String minutes) {
		return start - Long.parseLong(minutes) * 60000L;
	}

	static String sessionKey(long uid) {
		return uid + "." + md5("session:" + uid).substring(0, 16);
	}

	static String secretKey(long uid) {
		return md5("secret:" + uid);
	}

	private static String head(long uid) {
		return IC + "/head/" + uid + ".png";
	}

	private static String photoUrl(Photo ph) {
		return IC + "/photo/" + ph.id + "." + ph.ext;
	}

	private static String cover(Album a) {
		return a.photos.isEmpty() ? IC + "/img/empty_album.png" : photoUrl(a.photos.get(0));
	}

	/** Song src scheme of the project: AES/ECB/PKCS5 with MD5(key), Base64, URL-encoded. */
	static String encrypt(String text, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
			return URLEncoder.encode(Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8"))), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	/** The number in a param (the first of a comma list), or def when absent or not a number. */
	private static long num(Map<String, String> p, String key, long def) {
		String v = str(p, key).split(",")[0].trim();
		return v.matches("-?\\d{1,18}") ? Long.parseLong(v) : def;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> err(long code, String msg) {
		return obj("error_code", code, "error_msg", msg);
	}
}
