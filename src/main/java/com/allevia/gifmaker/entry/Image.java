/*
 * Describes one media file by path, date added, display name, size, media type and MIME type, and
 * lets it be passed in a Parcel and sorted. Identity rests on the path alone: equals and hashCode
 * both use it, while compare looks only at dateAdded.
 */
package com.allevia.gifmaker.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Acts as its own Comparator over raw Objects, so any Image instance can be passed to a sort of
 * Images.
 */
public class Image implements Parcelable, Comparator {
    public String path;
    public long dateAdded;
    public String displayName;
    public long fileSize;

    public int mediaType;
    public String mimeType;
    public Image(){
        super();
    }

    public Image(String path, long dateAdded, String displayName, long fileSize){
        super();
        this.path = path;
        this.dateAdded = dateAdded;
        this.displayName = displayName;
        this.fileSize = fileSize;
    }

    /**
     * Orders by dateAdded ascending, so 100 comes before 200, and puts null Images first.
     * Arguments that are not Images throw ClassCastException at the casts, which sit outside the
     * try.
     */
    @Override
    public int compare(Object o1, Object o2) {
        Image i1 = (Image) o1;
        Image i2 = (Image) o2;
        if(i1 == null&& i2 == null){
            return 0;
        } else if(i1 == null){
            return -1;
        } else if(i2 == null){
            return 1;
        }
        try {
            if (i1.dateAdded > i2.dateAdded) {
                return 1;
            } else if(i1.dateAdded< i2.dateAdded) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        //If two object represent reference to the same object. return true
        if(this== obj)return true;

        //Ensures that the given parammeter is not null
        if(obj== null)return false;
        if(getClass()!= obj.getClass())return false;

        //Cast the object to Image object
        Image otherObj = (Image) obj;

        //Performs a comparison of the path
        try {
            // A null path on this side throws inside the try and returns false. So two Images with
            // null paths are never equal, even though hashCode gives both 0.
            if(!this.path.equals(otherObj.path)){
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Follows equals: images with the same path hash alike.
     */
    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the same order that Image(Parcel) reads them: path, dateAdded,
     * displayName, fileSize, mediaType, mimeType. Changing one order without the other shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(dateAdded);
        dest.writeString(displayName);
        dest.writeLong(fileSize);
        dest.writeInt(mediaType);
        dest.writeString(mimeType);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public Image(Parcel in) {
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.displayName = in.readString();
        this.fileSize = in.readLong();
        this.mediaType = in.readInt();
        this.mimeType = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Images and typed arrays when unparceling.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
