package camera.editor.art.cam.stylize;

/**
 * One item of the editor's style or shape list: the style id (an asset name or a URL) and its
 * display name.
 */
public class RecyclerEntity {
    /**
     * Either an asset name or a URL; RecyclerViewAdapter tells them apart by length and "http".
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
