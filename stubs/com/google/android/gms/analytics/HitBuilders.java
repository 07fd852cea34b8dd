// Stand-in for Google Analytics: builds the fields of a hit, which the tracker only logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Event hits become maps under plain keys; build returns a copy, so later setters leave it
 * unchanged.
 */
public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> map = new HashMap<String, String>();

        public EventBuilder() {
            map.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }
}
