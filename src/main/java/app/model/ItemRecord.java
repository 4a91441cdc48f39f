package app.model;

/**
 * Modellklass med tre strängfält: title, url och caption.
 */
public class ItemRecord {
    /**
     * All three fields start as null until a caller assigns them.
     */
    public String title;

    public String url;

    public String caption;
}
