package com.taldevo.webphone.app.intent;

/**
 * What IntentHandlerFactory.resolve hands out for an intent: the handler that acts on it. No
 * caller uses one yet, so it has no members.
 */
public interface IntentHandler {
}
