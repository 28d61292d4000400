/*
 * Builds dispatcher endpoint URLs by joining a configurable base URL with an app id or a path
 * segment.
 */
package com.soltebex.dispatcher;

public class DispatcherConfig {

    public static boolean enabled = false;

    public static class UrlBuilder {

        /**
         * The dispatcher's base URL, read at each call from the setting soltebex.dispatcher.url.
         */
        private static String dispatcherUrl() {
            // The system property overrides the built-in default and is read on every call, so a
            // later change affects later URLs.
            return System.getProperty("soltebex.dispatcher.url", "https://dispatcher.sdk-platform.example/v2.13");
        }

        public static String buildUrl(String appId) {
            return dispatcherUrl() + "/" + appId;
        }

        public static String buildEventUrl(String baseUrl) {
            return dispatcherUrl() + "/event/" + baseUrl;
        }

        public static String buildAdRequestUrl(String baseUrl) {
            return dispatcherUrl() + "/adrequest-adn/" + baseUrl;
        }

    }
}
