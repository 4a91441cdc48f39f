package camera.editor.art.cam.stylize;

import org.litepal.LitePal;

/**
 * The style table's first rows, written once into an empty table when the app starts. The store's
 * click listeners and the editor read rows by these fixed ids: 1 is the "Style Store" entry, 2..53
 * are the named styles of StyleFragment's lists, each in the place its grid's listener maps it to.
 * Ids 54 ("Vesper") and 55 ("Drama") come from the template server's templates.json.
 * A local id names the style's picture in assets/thumbnails/.
 */
public class StyleSeed {

    /**
     * Row ids follow array order, so inserting or reordering names shifts the ids that the
     * listeners rely on.
     */
    public static final String[] NAMES = {"Style Store",
            "Spatter", "Cherry", "Kiss", "Sky", "Wreath", "Valley", "Two Dimensional", "Sea Buckthorn",
            "Mount", "Legion", "Cheetah", "Fox Love", "Glow", "Gloam", "Morn", "Fox", "Egypt", "Hill",
            "Polar", "Football", "Floating", "Refreshing", "Flamingo", "Alps", "Forest", "Gorge", "Gobi",
            "Eventide", "Woman", "Model", "Rock", "Sunny Beach", "Winter Sun", "Creek", "Field", "Spring",
            "Running", "Forest Air", "Dream", "City", "Roam", "Deer", "Abstract", "Home", "Twilight",
            "Canyon", "Thought", "Innocence", "Vigor", "Dusk", "Cat", "Gaffer"};

    /** Rows 1..6 (the store entry and the first five styles) start selected. */
    public static void seed() {
        // Any existing row skips the whole seed, so a partly filled table is never completed.
        if (LitePal.findAll(StyleEntity.class).size() != 0) {
            return;
        }
        for (int i = 0; i < NAMES.length; i++) {
            // Row i+1 gets "style(i+1).png"; e.g. "Spatter" is row 2, style2.png.
            String id = i == 0 ? "store.png" : "style" + (i + 1) + ".png";
            new StyleEntity(id, NAMES[i], i <= 5 ? "true" : "false").save();
        }
    }
}
