/*
 * Pairs an album name with its list of images and prints both for debugging, in the form
 * Folder{name='x', images=[...]}.
 */
package app.data.folder;

import com.image.singleselector.entry.Image;

import app.util.StringBuilderFactory;

import java.util.ArrayList;

public class AlbumItem {
    public String name;
    public ArrayList<Image> images;


    /**
     * Leaves images null, so toString shows images=null until the list is set.
     */
    public AlbumItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringBuilderFactory.newBuilder("Folder{name='");
        sb.append(name).append('\'');
        sb.append(", images=").append(images);
        sb.append('}');
        return sb.toString();
    }

    public AlbumItem(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }
}
