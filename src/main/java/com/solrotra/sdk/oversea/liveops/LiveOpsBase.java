/*
 * Empty public class that declares no fields, methods or constructors.
 */
package com.solrotra.sdk.oversea.liveops;

public class LiveOpsBase {
}
