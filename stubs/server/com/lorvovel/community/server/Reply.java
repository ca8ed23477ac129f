package com.lorvovel.community.server;

import java.util.LinkedHashMap;

/**
 * Backend stand-in: a JSON reply in the app's envelope. The app parses it into entity.BaseModel
 * (Gson fields status, ret, msg, resInfo, sessionid, entity); some lists add their own top-level
 * fields (data, entitylist), set with {@link #with}. Success is status "1" and ret "0".
 * Null values are left out of the JSON.
 */
public class Reply extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /** status "1", ret "0", and the entity when it is not null. */
    public static Reply ok(Object entity) {
        return new Reply().with("status", "1").with("ret", "0").with("entity", entity);
    }

    public static Reply ok() {
        return ok(null);
    }

    /** status "0" and the given ret and msg (the app toasts resInfo on ret "-1"). */
    public static Reply fail(String ret, String msg) {
        return new Reply().with("status", "0").with("ret", ret).with("msg", msg).with("resInfo", msg);
    }

    public Reply with(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            put(key, value);
        }
        return this;
    }
}
