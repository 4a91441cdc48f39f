package app.model;

/**
 * Modellklass med tre strängfält: id, name och selected.
 */
public class ItemRecord {
    /**
     * All three fields start as null until a caller assigns them.
     */
    public String id;

    public String name;

    public String selected;
}
