// Stand-in for Google Play services: the outcome of a failed connection. The Drive stand-in keeps
// its files on the device, so no connection fails and there is never a resolution (sign-in,
// update) to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public boolean hasResolution() {
        return false;
    }

    /** Nothing to start: no failure here has a resolution. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
