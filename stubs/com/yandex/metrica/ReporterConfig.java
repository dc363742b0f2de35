// Stand-in for Yandex AppMetrica's reporter configuration (see YandexMetrica).
package com.yandex.metrica;

public final class ReporterConfig {
    public final String apiKey;

    private ReporterConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ReporterConfig build() {
            return new ReporterConfig(apiKey);
        }
    }
}
