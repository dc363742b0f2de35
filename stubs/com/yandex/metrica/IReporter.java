// Stand-in for Yandex AppMetrica's reporter (see YandexMetrica).
package com.yandex.metrica;

public interface IReporter {
    void reportEvent(String eventName);

    void resumeSession();

    void pauseSession();
}
