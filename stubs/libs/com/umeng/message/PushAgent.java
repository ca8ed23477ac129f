// Stand-in for Umeng push's PushAgent. Push is a remote service that cannot be had here, so this
// plain stand-in only keeps one agent for the process; it registers nothing and receives no messages.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Called from each activity's onCreate; with no push service there is nothing to report to. */
    public void onAppStart() {
    }
}
