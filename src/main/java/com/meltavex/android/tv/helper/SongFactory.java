/*
 * Builds a Song from one JSON object, decrypting the src field before storing it. It copies the
 * name, album image, artist, lyric, id, duration and fav flag directly.
 */
package com.meltavex.android.tv.helper;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.model.Song;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.DecrypMP3;

public class SongFactory {
	public static Song parseSong(JsonObject obj) {
		Song song = new Song();

		song.setName(obj.getString("name"));
		song.setAlbumImg(obj.getString("albumImg"));
		String src=obj.getString("src");
		// Without src, no decryption runs and the song's source stays unset.
		// ServiceProvider.m_secretKey is passed for both key arguments.
		if(src!=null){
		song.setSrc(DecrypMP3.decryptURLDecode(src,
				ServiceProvider.m_secretKey, ServiceProvider.m_secretKey));
		}
				
		song.setArtist(obj.getString("artistName"));
		song.setLyric(obj.getString("lyric"));
		song.setSongID(obj.getNum("id"));
		song.setDuration(obj.getNum("duration"));
		song.setFav(obj.getBool("fav"));

		return song;
	}
}
