// Stand-in for Firebase Analytics' FirebaseAnalytics: one instance per application; logEvent sends
// nothing anywhere and keeps nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    /** Standard event names. */
    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    /** Standard event parameter names. */
    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    private static FirebaseAnalytics instance;

    private final Context appContext;

    private FirebaseAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    /** The instance for the context's application; a new application gets a new instance. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new FirebaseAnalytics(appContext);
        }
        return instance;
    }

    /** Does nothing: no event is sent or kept. */
    public void logEvent(String name, Bundle params) {
    }
}
