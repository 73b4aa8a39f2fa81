// Stand-in for com.iflytek.android.framework.volley.RetryPolicy (iFlytek's copy of Google Volley):
// the timeout of each attempt and whether a timed-out request is tried again.
package com.iflytek.android.framework.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
