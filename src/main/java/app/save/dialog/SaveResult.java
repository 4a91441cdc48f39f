package app.save.dialog;

/**
 * Filled by the confirm click. path holds the chosen format text, not a file path.
 */
public class SaveResult {
    public SaveOption option;
    public String path;

    public String getPath() {
        return this.path;
    }

    public SaveOption getOption() {
        return this.option;
    }
}
