/*
 * Gson target for a translation reply, mirroring the nested data, translations and translatedText
 * JSON shape. Gson fills the private fields by reflection, and any level stays null when its key
 * is absent.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import java.util.List;

/**
 * 翻译接口返回体（Gson）：{"data": {"translations": [{"translatedText": "..."}]}}
 */
public class TranslateData {

    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public static class ResultData {

        private List<Translations> translations;

        public List<Translations> getTranslations() {
            return translations;
        }

        public static class Translations {

            private String translatedText;

            public String getTranslatedText() {
                return translatedText;
            }
        }
    }
}
