/*
 * The three kinds of creative content a response can carry.
 */
package com.soltebex.sdk.util;

/**
 * Format of an ad response's content.
 */
public enum AdFormat {
    HTML,
    IMAGE,
    VIDEO
}
