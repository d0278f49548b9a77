// Stand-in for Google Play services (com.google.android.gms.common): Play services missing on the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    /**
     * Takes a message; the Play services class takes an int error code.
     */
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
