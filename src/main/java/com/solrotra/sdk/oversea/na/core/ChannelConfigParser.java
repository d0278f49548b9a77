/*
 * Reads the channel configuration XML with a pull parser into a ChannelConfig. The val attribute
 * of a version element sets the version. Each comp element's channel, module, value and desc
 * attributes fill a Component, which is added when the element's end tag is reached. Other
 * elements and attributes are ignored, and any failure is rethrown as it is, without wrapping.
 */
package com.solrotra.sdk.oversea.na.core;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 渠道配置解析器
 */
final class ChannelConfigParser {

    private static final String TAG_COMP = "comp";
    private static final String TAG_VERSION = "version";

    private static final String ATTR_VAL = "val";
    private static final String ATTR_MODULE = "module";
    private static final String ATTR_CHANNEL = "channel";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_DESC = "desc";

    public static ChannelConfig parse(InputStream inputStream) throws XmlPullParserException {
        ChannelConfig config = new ChannelConfig();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");

            int eventType = parser.getEventType();
            // Survives from a comp start tag to its end tag, and is not reset after being added.
            Component comp = null;
            String value;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        final String tag = parser.getName();
                        if (TAG_VERSION.equals(tag)) {
                            int attrCount = parser.getAttributeCount();
                            if (attrCount > 0) {
                                for (int i = 0; i < attrCount; i++) {
                                    String name = parser.getAttributeName(i);
                                    if (ATTR_VAL.equals(name)) {
                                        config.setVersion(parser.getAttributeValue(i));
                                        // Only the first val attribute counts.
                                        break;
                                    }
                                }
                            }
                        } else if (TAG_COMP.equals(tag)) {
                            int attrCount = parser.getAttributeCount();
                            // A comp element without attributes creates no new Component. Its end
                            // tag then adds the previous comp again, which is null before the
                            // first one has been read.
                            if (attrCount > 0) {
                                comp = new Component();
                                for (int i = 0; i < attrCount; i++) {
                                    value = parser.getAttributeValue(i);
                                    if (ATTR_CHANNEL.equals(parser.getAttributeName(i))) {
                                        comp.setChannel(value);
                                    } else if (ATTR_MODULE.equals(parser.getAttributeName(i))) {
                                        comp.setModule(value);
                                    } else if (ATTR_VALUE.equals(parser.getAttributeName(i))) {
                                        comp.setValue(value);
                                    } else if (ATTR_DESC.equals(parser.getAttributeName(i))) {
                                        comp.setDesc(value);
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if (TAG_COMP.equals(endTag)) {
                            // Adding at the end tag means every attribute of the start tag has
                            // already been read.
                            config.addComponent(comp);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            // Every Throwable, including IOException, reaches the caller unchanged, even though
            // only XmlPullParserException is declared. The throw here marks this path as ending.
            throw sneakyThrow(e);
        }

        return config;
    }

    /**
     * 原样抛出异常，不做包装
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast do nothing at run time, so checked exceptions pass
        // through without being wrapped.
        throw (T) thrown;
    }

}
