// Stand-in for Play services' AdRequest: an ad request carrying the test device ids its builder
// was given. No request is ever sent.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {

    /** Test device id that stands for any emulator. */
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    /** Load failure code for a request that failed for lack of network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** Builder for AdRequest: b(id) adds a test device, a() builds. */
    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder() {
        }

        /** Adds a test device id. */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(testDevices);
        }
    }

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    /** The test device ids added to the builder, in order. */
    public Set<String> getTestDevices() {
        return testDevices;
    }
}
