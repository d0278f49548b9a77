/*
 * Declares an empty public class that has no fields or methods.
 */
package com.solrotra.sdk.oversea.google;

public class GoogleStub {
}
