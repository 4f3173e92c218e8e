package com.taldevo.signal.model;

/**
 * Answer of POST /push/queryLastSyncId. No member of it is read or set by the app.
 */
public class QueryLastSyncIdResponse {
}
