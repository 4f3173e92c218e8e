package com.taldevo.support.model;

/**
 * Answer of POST /initiator/pair. No member of it is read or set by the app.
 */
public class PairResponse {
}
