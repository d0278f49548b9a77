package com.solrotra.sdk.oversea.na.module.collect;

/**
 * SDK 后台渠道上报的 param name.
 *
 */
public class ChannelTrackParamName {

    /**
     * Private constructor: this class is only a namespace and is never instantiated.
     */
    private ChannelTrackParamName() {
    }

}
