/*
 * Converts one song JSON object into a SongModel, copying name, album image, album name, artist,
 * lyric, id, duration and favourite flag. The "src" field arrives encoded and is passed through
 * DecrypMP3.decryptURLDecode before being stored. ServiceProvider.m_secretKey is given as both key
 * arguments. A missing src skips decoding and leaves the model's source unset.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.model.SongModel;
import com.meltavex.android.tv.utils.DecrypMP3;

public class SongFactory {
    public static SongModel parseSong(JsonObject obj) {
        SongModel song = new SongModel();
        song.setName(obj.getString("name"));
        song.setAlbumImg(obj.getString("albumImg"));
        song.setAlbum(obj.getString("albumName"));
        String src = obj.getString("src");

        // 歌曲地址为加密串，需解密后使用
        if(src != null) {
            String srcPre = DecrypMP3.decryptURLDecode(src, ServiceProvider.m_secretKey, ServiceProvider.m_secretKey);
            song.setSrc(srcPre);
        }

        song.setArtist(obj.getString("artistName"));
        song.setLyric(obj.getString("lyric"));
        song.setSongID(obj.getNum("id"));
        song.setDuration(obj.getNum("duration"));
        song.setFav(obj.getBool("fav"));
        return song;
    }
}
