package com.taldevo.signal.model;

/**
 * Body of POST /push/page. No member of it is read or set by the app.
 */
public class PageRequest {
}
