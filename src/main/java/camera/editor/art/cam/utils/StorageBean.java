/*
 * Holds one storage volume's name, path, removable flag and total and free byte counts, and writes
 * them to and reads them from an Android Parcel through the Parcelable contract.
 */
package camera.editor.art.cam.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageBean implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances, and createFromParcel hands
     * the parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<StorageBean> CREATOR = new Parcelable.Creator<StorageBean>() {
        @Override // android.os.Parcelable.Creator
        public StorageBean createFromParcel(Parcel parcel) {
            return new StorageBean(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StorageBean[] newArray(int i) {
            return new StorageBean[i];
        }
    };
    public long freeBytes;
    public String name;
    public String path;
    public boolean removable;
    public long totalBytes;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public StorageBean() {
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the reads in the Parcel constructor. A parcel carries no
        // field names, so swapping two writes would load the wrong values.
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        parcel.writeByte(this.removable ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.totalBytes);
        parcel.writeLong(this.freeBytes);
    }

    public StorageBean(Parcel parcel) {
        this.name = parcel.readString();
        this.path = parcel.readString();
        this.removable = parcel.readByte() != 0;
        this.totalBytes = parcel.readLong();
        this.freeBytes = parcel.readLong();
    }
}
