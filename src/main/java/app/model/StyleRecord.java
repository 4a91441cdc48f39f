package app.model;

/**
 * Modellklass med tre strängfält: name, path och label.
 */
public class StyleRecord {
    /**
     * All three fields start as null until a caller assigns them.
     */
    public String name;

    public String path;

    public String label;
}
