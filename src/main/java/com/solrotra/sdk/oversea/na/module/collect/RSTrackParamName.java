package com.solrotra.sdk.oversea.na.module.collect;

/**
 * SDK 后台电子营销上报的 param name.
 *
 */
public class RSTrackParamName {

    /**
     * Never instantiated. MSG is "msg", without the "rs_" prefix the other names carry.
     */
    private RSTrackParamName() {
    }

    //货币单位
    public static final String  CURRENCY = "rs_currency";

    //金额
    public static final String  REVENUE = "rs_revenue";

    //内容类型
    public static final String  CONTENT_TYPE = "rs_content_type";

    //描述
    public static final String  MSG = "msg";

}
