// Plain stand-in for the outside Kwizzad SDK: the start-up configuration.
package com.kwizzad;

import android.content.Context;

public final class Configuration {

    final Context context;
    final String apiKey;

    private Configuration(Builder builder) {
        context = builder.context;
        apiKey = builder.apiKey;
    }

    public static final class Builder {
        private Context context;
        private String apiKey;

        public Builder applicationContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
