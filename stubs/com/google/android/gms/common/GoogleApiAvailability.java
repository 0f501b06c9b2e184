// Stand-in for Play services' GoogleApiAvailability: this build carries its own stand-ins for the
// services it uses, so it always reports them as available (ConnectionResult.SUCCESS) and never
// reports an error the user could resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always ConnectionResult.SUCCESS. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** False: no status this stand-in reports needs the user to act. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Null: no status this stand-in reports has a resolution dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
