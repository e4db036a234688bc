/*
 * Carries the data for one photo: ids, counters, three image addresses, and text such as caption,
 * album name, owner name and place. It is a Parcelable so it can travel inside an Intent extra.
 * writeToParcel and the private Parcel constructor form a matched pair that CREATOR drives. The
 * copy constructor gives callers an independent object, so later setter calls on the copy do not
 * touch the source.
 */
package com.meltavex.android.tv.ui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {

    long id;
    long album_id;
    long user_id;
    long comment_count;
    long scan_count;
    long time;
    long shared_count;
    
    String img_head;
    String img_main;
    String img_large;
    
    /**
     * caption and photo_capition are two distinct fields, and each is copied and parcelled on its
     * own.
     */
    String caption;
    String time_str;
    String album_name;
    String user_name;
    String photo_capition;
    String place;
    public PhotoInfo() {
    }
    /**
     * Copies all sixteen fields one by one. The String values are shared with src, which is
     * harmless because String is immutable. A field added to the class must also be added here, or
     * copies will leave it at its default.
     */
    public PhotoInfo(PhotoInfo src){
        this.id = src.id;
        this.album_id = src.album_id;
        this.user_id = src.user_id;
        this.comment_count = src.comment_count;
        this.scan_count = src.scan_count;
        this.time = src.time;
        this.shared_count = src.shared_count;
        this.img_head = src.img_head;
        this.img_main = src.img_main;
        this.img_large = src.img_large;
        this.caption = src.caption;
        this.time_str = src.time_str;
        this.album_name = src.album_name;
        this.user_name = src.user_name;
        this.photo_capition = src.photo_capition;
        this.place = src.place;
        
    }
    
    public String getPlace() {
        return place;
    }
    public void setPlace(String place) {
        this.place = place;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getAlbum_id() {
        return album_id;
    }
    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }
    public long getUser_id() {
        return user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
    public long getComment_count() {
        return comment_count;
    }
    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }
    public long getScan_count() {
        return scan_count;
    }
    public void setScan_count(long scan_count) {
        this.scan_count = scan_count;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public long getShared_count() {
        return shared_count;
    }
    public void setShared_count(long shared_count) {
        this.shared_count = shared_count;
    }
    public String getImg_head() {
        return img_head;
    }
    public void setImg_head(String img_head) {
        this.img_head = img_head;
    }
    public String getImg_main() {
        return img_main;
    }
    public void setImg_main(String img_main) {
        this.img_main = img_main;
    }
    public String getImg_large() {
        return img_large;
    }
    public void setImg_large(String img_large) {
        this.img_large = img_large;
    }
    public String getCaption() {
        return caption;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getTime_str() {
        return time_str;
    }
    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }
    public String getAlbum_name() {
        return album_name;
    }
    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getPhoto_capition() {
        return photo_capition;
    }
    public void setPhoto_capition(String photo_capition) {
        this.photo_capition = photo_capition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(album_id);
        dest.writeLong(user_id);
        dest.writeLong(comment_count);
        dest.writeLong(scan_count);
        dest.writeLong(time);
        dest.writeLong(shared_count);
        
        dest.writeString(img_head);
        dest.writeString(img_main);
        dest.writeString(img_large);
        
        dest.writeString(caption);
        dest.writeString(time_str);
        dest.writeString(album_name);
        dest.writeString(user_name);
        dest.writeString(photo_capition);
        dest.writeString(place);
    }
    
    /**
     * Android looks up this static CREATOR field by name when unparcelling, for example in
     * getParcelableExtra. Removing or renaming it makes reading a PhotoInfo from an Intent fail at
     * runtime.
     */
    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        // Used when the framework unparcels arrays; it returns an array of the requested size
        // filled with nulls.
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    /**
     * Private, so only CREATOR builds instances from a Parcel. Each read mirrors one write in
     * writeToParcel, and readString returns null where a null was written, so null Strings survive
     * the round trip.
     */
    private PhotoInfo(Parcel in) {
        this.id = in.readLong();
        this.album_id = in.readLong();
        this.user_id = in.readLong();
        this.comment_count = in.readLong();
        this.scan_count = in.readLong();
        this.time = in.readLong();
        this.shared_count = in.readLong();
        
        this.img_head = in.readString();
        this.img_main = in.readString();
        this.img_large = in.readString();
        
        this.caption = in.readString();
        this.time_str = in.readString();
        this.album_name = in.readString();
        this.user_name = in.readString();
        this.photo_capition = in.readString();
        this.place = in.readString();
    }
}
