package com.taldevo.phone.model;

/**
 * Answer of POST /remote/retrieveSessionStatus. No member of it is read or set by the app.
 */
public class RetrieveSessionStatusResponse {
}
