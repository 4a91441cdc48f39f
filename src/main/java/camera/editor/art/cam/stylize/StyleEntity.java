package camera.editor.art.cam.stylize;

import org.litepal.crud.LitePalSupport;

/**
 * One row of the style table: the style's local asset name or image URL, its name and whether it
 * is selected ("true"/"false").
 */
public class StyleEntity extends LitePalSupport {

    public String styleId;

    public String name;

    /**
     * Stored as the strings "true" or "false", not as a boolean; compare with equals.
     */
    public String selected;

    public StyleEntity(String styleId, String name, String selected) {
        this.styleId = styleId;
        this.name = name;
        this.selected = selected;
    }

    /**
     * Returns styleId, the asset name or URL, not the LitePal row id.
     */
    public String getId() {
        return styleId;
    }

    public String getName() {
        return name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
