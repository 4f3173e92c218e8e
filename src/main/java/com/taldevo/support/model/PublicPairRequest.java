package com.taldevo.support.model;

/**
 * Body of POST /listener/publicPair. No member of it is read or set by the app.
 */
public class PublicPairRequest {
}
