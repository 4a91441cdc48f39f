package camera.editor.art.cam.adjust;

import java.io.Serializable;

/**
 * The picture handed between the editor and the colour-adjust screen: the name of a private file.
 */
public class ImageInfoBean implements Serializable {
    /**
     * Holds a private file's name; the class is Serializable so it can travel as an Intent extra.
     */
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
