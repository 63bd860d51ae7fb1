/*
 * Holder filled without setters; getCountryCode returns null until a value has been written.
 */
package com.callalin.datasdk.feature.config;

/**
 * Geo-IP answer: the country code of the client's address.
 */
public class NPACountryNameVo {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
