// Stand-in for Google Play services (com.google.android.gms.common): Play services present but needing repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    /**
     * Takes a message; the Play services class takes a status code, message and Intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
