// Stand-in for Firebase Analytics' FirebaseAnalytics: one instance per application; logEvent sends
// nothing anywhere and only keeps the most recent events in memory so they can be read back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** One logged event: its name and a copy of its parameters (never null). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final int MAX_KEPT_EVENTS = 100;
    private static FirebaseAnalytics instance;

    private final Context appContext;
    private final List<LoggedEvent> events = new ArrayList<>();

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

    /** Records the event in memory (the last 100 are kept); nothing is sent. */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
            if (events.size() > MAX_KEPT_EVENTS) {
                events.remove(0);
            }
        }
    }

    /** The kept events, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
