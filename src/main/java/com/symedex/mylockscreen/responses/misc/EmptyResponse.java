package com.symedex.mylockscreen.responses.misc;

/**
 * The payload of answers that carry none.
 */
public class EmptyResponse {
}
