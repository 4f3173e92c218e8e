package com.taldevo.phone.model;

/**
 * Answer of GET /health. No member of it is read or set by the app.
 */
public class HealthcheckPhoneResponse {
}
