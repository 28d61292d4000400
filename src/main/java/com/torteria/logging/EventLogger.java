/*
 * Implementations receive each AnswersEvent through logEvent.
 */
package com.torteria.logging;

/**
 * Sends kit events to an analytics service.
 */
public interface EventLogger {
    void logEvent(AnswersEvent event);
}
