package camera.editor.art.cam.adjust.crop;

import java.io.Serializable;

/**
 * What the crop screen works on: the source image, where the crop goes, its size and format.
 * Travels to CropImageActivity as the "KEY_OPTIONS" extra, so it is Serializable.
 */
public class CropOptions implements Serializable {
    /**
     * Path of the picture to crop.
     */
    public String sourcePath;
    // Output file Uri as a string, e.g. "file:///.../TEMP_IMG_1600000000000.jpg".
    public String outputUri;
    // Output width and height; the crop frame keeps the ratio aspectX:aspectY.
    public int aspectX;
    /**
     * Output height; together with aspectX it sets the frame's ratio.
     */
    public int aspectY;
    // The file format, not a compression level: 0 JPEG, 1 PNG, 2 WEBP.
    public int format;
}
