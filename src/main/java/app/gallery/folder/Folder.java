/*
 * Plain holder pairing a display name with a list of images; the one-argument constructor leaves
 * images null, so callers must create the list before adding to it.
 */
package app.gallery.folder;

import com.allevia.gifmaker.entry.Image;

import java.util.ArrayList;

public class Folder {
    public String            name;
    public ArrayList<Image> images;

    public Folder(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }

    public Folder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }
}
