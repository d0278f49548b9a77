/*
 * Holds the parsed channel configuration: a version string and components indexed first by channel
 * and then by module, both in sorted key order. ChannelConfigParser fills it through setVersion
 * and addComponent.
 */
package com.solrotra.sdk.oversea.na.core;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 渠道配置信息，保存了从XML中解析出来的配置信息
 */
final class ChannelConfig {

    private String version;                     // 配置文件中的版本
    /**
     * The outer key is the channel and the inner key is the module. TreeMap with natural ordering
     * throws NullPointerException on a null key, so a component without a channel or module cannot
     * be added.
     */
    private SortedMap<String, SortedMap<String, Component>> supportedComponents;
    // 配置文件中的组件

    public ChannelConfig() {
        supportedComponents = new TreeMap<>();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SortedMap<String, SortedMap<String, Component>> getSupportedComponents() {
        return supportedComponents;
    }

    /**
     * Replaces the whole map. Later addComponent calls write into the map passed in.
     */
    public void setSupportedComponents(SortedMap<String, SortedMap<String, Component>> components) {
        this.supportedComponents = components;
    }

    /**
     * 添加Component
     *
     * @param comp Component
     */
    public void addComponent(Component comp) {
        // Null is ignored; the parser passes null for a comp element that ends before any comp
        // element with attributes has been read.
        if (null == comp) {
            return;
        }

        String chan = comp.getChannel();
        if (supportedComponents.containsKey(chan)) {
            SortedMap<String, Component> map = supportedComponents.get(chan);
            // A second component with the same channel and module replaces the first, so the last
            // one read wins.
            map.put(comp.getModule(), comp);
        } else {
            SortedMap<String, Component> map = new TreeMap<>();
            map.put(comp.getModule(), comp);
            supportedComponents.put(chan, map);
        }
    }

    @Override
    public String toString() {
        return "RSChannelConfig{"
                + "version='" + version + '\''
                + ", supportedComponents=" + supportedComponents
                + '}';
    }
}
