package com.lorvovel.community.db;

import android.content.ContentValues;

/**
 * Helpers shared by the DAOs.
 */
public class DBUtil {

    /**
     * Pairs names[i] with values[i]. A null value is left out, so its column is not written.
     * Returns null when the arrays are missing or of different lengths, or when no value is left,
     * i.e. when there is nothing to write.
     */
    public static ContentValues makeContentValues(String[] names, String[] values) {
        if (names == null || values == null || names.length != values.length) {
            return null;
        }
        ContentValues cv = new ContentValues();
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && values[i] != null) {
                cv.put(names[i], values[i]);
            }
        }
        return cv.size() > 0 ? cv : null;
    }
}
