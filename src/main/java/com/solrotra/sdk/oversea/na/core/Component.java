/*
 * Plain holder for one comp entry: the channel and module under which ChannelConfig files it, the
 * value, and the description. ComponentFactory treats the value as a fully qualified class name
 * and instantiates that class.
 */
package com.solrotra.sdk.oversea.na.core;

/**
 * 可配置组件类
 */
public final class Component {

    private String module;                  // 功能模块
    private String channel;                 // 渠道
    /**
     * ComponentFactory loads the class named here with Class.forName.
     */
    private String value;                   // 当前配置
    private String desc;                    // 配置功能描述

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "RSComponent{"
                + "module='" + module + '\''
                + ", channel='" + channel + '\''
                + ", value='" + value + '\''
                + ", desc='" + desc + '\''
                + '}';
    }
}
