// Stand-in for QWeather's Lang (com.qweather.sdk.bean.base): the language of weather texts, with
// the code the weather API takes.
package com.qweather.sdk.bean.base;

public enum Lang {
    ZH_HANS("zh"), ZH_HANT("zh-hant"), EN("en"), JA("ja"), DE("de"), FR("fr"), IT("it"), ES("es"),
    RU("ru"), KO("ko"), PT("pt"), SV("sv"), TR("tr");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
