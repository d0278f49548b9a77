/*
 * Immutable holder for a language detection result: a language code, a reliability flag and a
 * confidence score. Only the language has a getter; the other two are visible only through
 * toString.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * 语言检测结果
 */
public class DetectData {

    private final String language;
    private final boolean isReliable;
    private final float confidence;

    public DetectData(String language, boolean isReliable, float confidence) {
        this.language = language;
        this.isReliable = isReliable;
        this.confidence = confidence;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "DetectData{language='" + language + "', isReliable=" + isReliable + ", confidence=" + confidence + "}";
    }
}
