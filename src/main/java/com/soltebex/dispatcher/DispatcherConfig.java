package com.soltebex.dispatcher;

public class DispatcherConfig {

    public static boolean enabled = false;

    public static class UrlBuilder {

        public static String buildUrl(String appId) {
            // appId is appended as a raw path segment with no encoding.
            return "https://dispatcher.sdk-platform.example/v2.13/" + appId;
        }

        /**
         * The argument is appended as a path segment after "event/".
         */
        public static String buildEventUrl(String baseUrl) {
            return "https://dispatcher.sdk-platform.example/v2.13/event/" + baseUrl;
        }

        public static String buildAdRequestUrl(String baseUrl) {
            return "https://dispatcher.sdk-platform.example/v2.13/adrequest-adn/" + baseUrl;
        }

    }
}
