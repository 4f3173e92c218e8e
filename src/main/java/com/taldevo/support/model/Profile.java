package com.taldevo.support.model;

/**
 * Answer of GET /auth/user. No member of it is read or set by the app.
 */
public class Profile {
}
