/*
 * Creates components by reflection. It looks up the channel and module entry through
 * RastarSdkCore, loads the class named by that entry's value, and calls its no-argument
 * constructor. Each call returns a new instance, or null after logging an error when the entry is
 * missing or the class cannot be built.
 */
package com.solrotra.sdk.oversea.na.core;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 可配置组建创建工厂
 *
 */
public final class ComponentFactory {

    /**
     * 创建可配置组件
     *
     * @param channel 渠道
     * @param module  功能模块
     * @return Component
     */
    public static Object createComponent(String channel, String module) {
        Object instance = null;

        // Both the presence check and the lookup must succeed; otherwise instance stays null.
        if (RastarSdkCore.getInstance().hasChannelConfig(channel, module)) {
            Component component = RastarSdkCore.getInstance().findChannelConfig(channel, module);
            if (null != component) {
                String clzName = component.getValue();
                try {
                    Class<?> clz = Class.forName(clzName);
                    Constructor<?> constructor = clz.getDeclaredConstructor();
                    // Makes private constructors usable, such as the one in RastarSdkBbs.
                    constructor.setAccessible(true);
                    // An exception thrown by the constructor itself arrives wrapped in
                    // InvocationTargetException and is caught below.
                    instance = constructor.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every failure path ends here with one log line naming the module and channel, so callers
        // must check for null.
        if (null == instance) {
            Log.e(RastarSdkCore.LOG_TAG, String.format("Not supported component type, module: %s, channel: %s", module, channel));
        }

        return instance;
    }
}
