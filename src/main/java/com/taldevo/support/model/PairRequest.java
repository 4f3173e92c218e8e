package com.taldevo.support.model;

/**
 * Body of POST /initiator/pair. No member of it is read or set by the app.
 */
public class PairRequest {
}
