/*
 * Static path list that any code can read or replace.
 */
package app.data.folder;

import java.util.ArrayList;

public class SelectedPaths {
    public static ArrayList<String> paths = new ArrayList<>();
}
