// Stand-in for Play services' AdRequest: an ad request built by its builder. The test device ids
// given to the builder are accepted and not kept. No request is ever sent.
package com.google.android.gms.ads;

public final class AdRequest {

    /** Test device id that stands for any emulator. */
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    /** Load failure code for a request that failed for lack of network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** Builder for AdRequest: addTestDevice(id) adds a test device, build() builds. */
    public static final class Builder {
        public Builder() {
        }

        /** Adds a test device id (not kept: no request is sent). */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
