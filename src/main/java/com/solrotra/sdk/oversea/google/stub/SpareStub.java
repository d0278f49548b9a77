/*
 * Declares an empty public class that has no fields or methods.
 */
package com.solrotra.sdk.oversea.google.stub;

public class SpareStub {
}
