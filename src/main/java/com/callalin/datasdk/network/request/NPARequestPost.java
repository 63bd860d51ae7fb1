/*
 * Makes a POST request that sends data to domain with a 30-second connect timeout. The read
 * timeout and the sdkkey headers stay at NPARequest.Builder's defaults, since builder() sets
 * neither.
 */
package com.callalin.datasdk.network.request;

import com.callalin.datasdk.network.NPARequest;

import java.net.MalformedURLException;

/**
 * Class name : POST Request Builder Description :
 *
 * <p>POST Request Instance를 생성한다.
 */
public class NPARequestPost extends NPARequest.Builder {
    public static final int TIME_OUT = 30 * 1000;
    private final String domain;
    private final String data;

    public NPARequestPost(String domain, String data) {
        this.domain = domain;
        this.data = data;
    }

    public NPARequest builder() throws MalformedURLException {
        return new NPARequest.Builder().url(domain).connectionTimeout(TIME_OUT).post(data).build();
    }
}
