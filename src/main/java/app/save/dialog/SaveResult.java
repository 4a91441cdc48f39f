package app.save.dialog;

/**
 * Filled by the confirm click. format holds the chosen format text ("JPG" or "PNG").
 */
public class SaveResult {
    public SaveOption option;
    public String format;

    public String getFormat() {
        return this.format;
    }

    public SaveOption getOption() {
        return this.option;
    }
}
