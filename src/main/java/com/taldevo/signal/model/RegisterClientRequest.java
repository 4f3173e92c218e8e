package com.taldevo.signal.model;

/**
 * Body of POST /client/register. No member of it is read or set by the app.
 */
public class RegisterClientRequest {
}
