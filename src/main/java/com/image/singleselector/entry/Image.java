/*
 * Describes one media entry or date header row: a path, the time it was added, a display name, a
 * duration, and the adapter's viewType and dateLabel. Identity is the path alone, through equals
 * and hashCode, while compare orders entries by dateAdded in ascending order. All six fields
 * travel through a Parcel in a fixed order.
 */
package com.image.singleselector.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class Image implements Parcelable, Comparator{
	public String path;
	public long dateAdded;
	public long duration;
	public String displayName;
	public String dateLabel;
	public int viewType;
	/**
	 * Leaves viewType at 0, which the adapter treats as a header row, and dateLabel null until
	 * they are set.
	 */
	public Image(String path, long dateAdded,  String displayName, long duration) {
		this.path = path;
		this.dateAdded = dateAdded;
		this.displayName = displayName;
		this.duration = duration;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}

		Image image1 = (Image)o1;
		Image image2 = (Image)o2;


		// Null sorts before any entry; otherwise the entry with the earlier dateAdded comes first,
		// so 100 against 200 gives -1.
		if (image1 == null) {
			return -1;
		} else if (image2 == null) {
			return 1;
		} else {



			try {
				if(image1.dateAdded> image2.dateAdded){
					return 1;
				}else if(image1.dateAdded< image2.dateAdded){
					return -1;
				}else {
					return 0;
				}
			}catch (Exception e){

				return 0;
			}
		}
	}
	@Override
	public boolean equals(Object o){
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		Image other = (Image)o;


			// A null path on this entry throws and is caught as not equal, so two distinct entries
			// with null paths never match; a null path only on the other entry makes String.equals
			// return false.
			try{
				if(!this.path.equals(other.path))return false;
			}catch(Exception e){
				return false;
			}


		return true;
	}
	// Equal paths give equal hash codes, as equals asks.
	@Override
	public int hashCode(){
		return path == null ? 0 : path.hashCode();
	}
	public Image() {

	}

	public Image(Parcel in) {
		path = in.readString();
		dateAdded = in.readLong();
		displayName = in.readString();
		duration = in.readLong();
		viewType = in.readInt();
		dateLabel = in.readString();
	}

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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the Parcel constructor: path, dateAdded, displayName,
	 * duration, viewType, dateLabel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeLong(dateAdded);
		dest.writeString(displayName);
		dest.writeLong(duration);
		dest.writeInt(viewType);
		dest.writeString(dateLabel);

	}




}
