/*
 * Empty public class with no fields or methods.
 */
package com.solrotra.sdk.oversea.facebook;

public class FacebookSdkEntry {
}
