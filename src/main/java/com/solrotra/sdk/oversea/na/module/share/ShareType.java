/*
 * Integer codes for the kind of content shared: link, image or video.
 */
package com.solrotra.sdk.oversea.na.module.share;

public class ShareType {
    public static final int SHARE_URL = 0x01;
    public static final int SHARE_IMAGE = 0x02;
    public static final int SHARE_VIDEO = 0x03;
}
