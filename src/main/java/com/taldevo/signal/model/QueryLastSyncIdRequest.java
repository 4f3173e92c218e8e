package com.taldevo.signal.model;

/**
 * Body of POST /push/queryLastSyncId. No member of it is read or set by the app.
 */
public class QueryLastSyncIdRequest {
}
