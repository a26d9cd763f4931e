// Stand-in for QWeather's Code (com.qweather.sdk.bean.base): the status code of a weather answer.
package com.qweather.sdk.bean.base;

import com.google.gson.annotations.SerializedName;

public enum Code {
    @SerializedName("200") OK,
    @SerializedName("204") NO_DATA,
    @SerializedName("400") BAD_REQUEST,
    @SerializedName("401") UNAUTHORIZED,
    @SerializedName("404") NOT_FOUND,
    @SerializedName("500") SERVER_ERROR
}
