/*
 * Holds one save size as a label with pixel width and height; getSizeText renders them as "width *
 * height", so 800 by 600 gives "800 * 600".
 */
package app.save.dialog;

public class SaveOption {

    public String label;
    public int width;
    public int height;

    public SaveOption() {
    }

    public SaveOption(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getSizeText() {
        return this.width + " * " + this.height;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
