/*
 * Lists the tracking services that SDTrackSDK.trackInstall can start, one constant per switch
 * case.
 */
package com.obvolin.sdk.tracksdk;

/**
 * 支持的平台类型
 */
public enum PlatformType {
    FACEBOOK,
    FLURRY,
    FYBER,
    AARKI,
    TAPJOY,
    CHARTBOOST,
    APPFLOOD,
    APPSFLYER
}
