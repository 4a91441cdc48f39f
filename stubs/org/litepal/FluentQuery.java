// Stand-in for LitePal's FluentQuery (org.litepal, not served): a query limited to some columns.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] columns;

    FluentQuery(String[] columns) {
        this.columns = columns;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String[] withId = new String[columns.length + 1];
        System.arraycopy(columns, 0, withId, 0, columns.length);
        withId[columns.length] = "id";
        return LitePal.query(modelClass, withId, null);
    }
}
