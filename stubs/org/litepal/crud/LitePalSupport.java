// Stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport, not served): saves and
// updates the model's row through SQLiteDatabase.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    public long baseObjId;

    /** Inserts the row (or updates it once saved) and keeps its id. */
    public boolean save() {
        if (baseObjId > 0) {
            return update(baseObjId) == 1;
        }
        baseObjId = LitePal.database(getClass()).insert(LitePal.tableName(getClass()), null, LitePal.values(this, false));
        return baseObjId != -1;
    }

    /** Writes the fields that hold a value (not null) into the row with this id. */
    public int update(long id) {
        return LitePal.database(getClass()).update(LitePal.tableName(getClass()), LitePal.values(this, true),
                "id = ?", new String[]{String.valueOf(id)});
    }
}
