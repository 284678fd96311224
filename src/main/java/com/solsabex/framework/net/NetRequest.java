package com.solsabex.framework.net;

import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.network.db.NetworkTable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;

/**
 * Synchronous server call that fills the given NetResult and returns it; call it from a worker
 * thread (e.g. BaseUIFragment.onProcess). It never throws: an unreachable server, an HTTP error
 * status or a body that is not a JSON object leave the result unavailable, with its error code
 * telling which. GET forms: get, fetch, execute and request with a URL only; every form with a
 * body or params is a POST.
 *
 * @param <T> the result type
 */
public class NetRequest<T extends NetResult> {
    private static final String TAG = "NetRequest";

    // ---------------- GET

    public <R extends T> R get(String url, R result) {
        return doRequest(url, false, null, result, 0);
    }

    /**
     * @param cacheTime see requestWithCache
     */
    public <R extends T> R get(String url, R result, long cacheTime) {
        return doRequest(url, false, null, result, cacheTime);
    }

    public <R extends T> R fetch(String url, R result) {
        return doRequest(url, false, null, result, 0);
    }

    public <R extends T> R execute(String url, R result) {
        return doRequest(url, false, null, result, 0);
    }

    public <R extends T> R request(String url, R result) {
        return doRequest(url, false, null, result, 0);
    }

    public <R extends T> R request(String url, R result, long cacheTime) {
        return doRequest(url, false, null, result, cacheTime);
    }

    /**
     * GET that may answer from the stored response: with a cacheTime above 0, a response for the
     * same URL stored less than cacheTime ms ago is used without calling the server; 0 or below
     * always calls the server. Good responses are stored.
     */
    public <R extends T> R requestWithCache(String url, R result, long cacheTime) {
        return doRequest(url, false, null, result, cacheTime);
    }

    // ---------------- POST

    /**
     * POSTs the body as is (sent as JSON when it is a JSON text, otherwise as form data).
     */
    public <R extends T> R post(String url, String body, R result) {
        return doRequest(url, true, new HttpRequest.Params(null, body), result, 0);
    }

    public <R extends T> R post(String url, JSONObject body, R result) {
        return doRequest(url, true, new HttpRequest.Params(null, body == null ? null : body.toString()), result, 0);
    }

    /**
     * POSTs the params form-encoded.
     */
    public <R extends T> R post(String url, List<? extends RequestParam> params, R result) {
        return doRequest(url, true, new HttpRequest.Params(params, null), result, 0);
    }

    /**
     * POSTs the body when given, otherwise the params form-encoded.
     */
    public <R extends T> R post(String url, String body, List<? extends RequestParam> params, R result) {
        return doRequest(url, true, new HttpRequest.Params(params, body), result, 0);
    }

    public <R extends T> R request(String url, String body, R result) {
        return post(url, body, result);
    }

    public <R extends T> R request(String url, List<? extends RequestParam> params, R result) {
        return post(url, params, result);
    }

    public <R extends T> R request(String url, String body, List<? extends RequestParam> params, R result) {
        return post(url, body, params, result);
    }

    public <R extends T> R sendRequest(String url, List<? extends RequestParam> params, R result) {
        return post(url, params, result);
    }

    public <R extends T> R sendRequest(String url, String body, List<? extends RequestParam> params, R result) {
        return post(url, body, params, result);
    }

    public <R extends T> R execute(String url, String body, R result) {
        return post(url, body, result);
    }

    public <R extends T> R requestPost(String url, List<? extends RequestParam> params, R result) {
        return post(url, params, result);
    }

    public <R extends T> R requestPost(String url, String body, R result) {
        return post(url, body, result);
    }

    // ---------------- core

    private <R extends T> R doRequest(String url, boolean post, HttpRequest.Params params, R result, long cacheTime) {
        // With no result to fill, nothing is sent and null is returned.
        if (result == null) {
            return null;
        }
        // POSTs never touch the cache. A cacheable result gets the table even with cacheTime 0, so
        // its good answers are stored for the fallback below.
        boolean useCache = !post && (cacheTime > 0 || result.isCacheable());
        NetworkTable cache = useCache ? cacheTable() : null;
        // Only a positive cacheTime may answer before the server is called.
        if (cache != null && cacheTime > 0) {
            NetworkTable.Entry entry = cache.get(url);
            // Example: with cacheTime 60000, an entry stored 45000 ms ago is used; one stored
            // 60000 ms ago or more is not. An entry that no longer parses falls through to the
            // server.
            if (entry != null && System.currentTimeMillis() - entry.time < cacheTime
                    && parseBody(entry.body, result)) {
                return result;
            }
        }

        HttpRequest.Result response = RequestManager.getInstance().execute(url, post, params);
        if (response == null || response.error != null) {
            Logger2.e(TAG, "request failed: " + url + " " + (response == null ? "" : response.error));
            // A cacheable result falls back to the last stored answer.
            if (cache != null && result.isCacheable()) {
                NetworkTable.Entry entry = cache.get(url);
                if (entry != null && parseBody(entry.body, result)) {
                    return result;
                }
            }
            result.setErrorCode(NetResult.ERROR_CODE_NETWORK);
            return result;
        }
        // Any status outside 200..299 is an HTTP error, e.g. 304 or 404. Its body is not parsed.
        if (response.statusCode < 200 || response.statusCode >= 300) {
            Logger2.e(TAG, "HTTP " + response.statusCode + ": " + url);
            result.setErrorCode(NetResult.ERROR_CODE_HTTP);
            result.setErrorDescription("HTTP " + response.statusCode);
            return result;
        }
        // Only bodies that parse as available results are stored, so a failure answer never
        // replaces a good one.
        if (parseBody(response.body, result) && cache != null) {
            cache.put(url, response.body);
        }
        return result;
    }

    /**
     * Reads the envelope, then lets the result parse its data when the call succeeded. Returns
     * whether the result is available.
     */
    private static boolean parseBody(String body, NetResult result) {
        JSONObject json;
        try {
            // nextValue accepts any JSON value. A top-level array, string or number counts as a
            // parse error, like malformed text.
            Object value = body == null ? null : new JSONTokener(body).nextValue();
            if (!(value instanceof JSONObject)) {
                result.setErrorCode(NetResult.ERROR_CODE_PARSE);
                return false;
            }
            json = (JSONObject) value;
        } catch (JSONException e) {
            result.setErrorCode(NetResult.ERROR_CODE_PARSE);
            return false;
        }
        // The envelope is read first, so a non-success code stops here and the subclass parse only
        // sees successful envelopes.
        result.parseStatus(json);
        if (!result.isAvailable()) {
            return false;
        }
        try {
            // A subclass parse that calls super.parse reads the envelope a second time.
            result.parse(json);
        } catch (RuntimeException e) {
            // A body that does not have the fields the result expects.
            Logger2.logException(TAG, e);
            result.setErrorCode(NetResult.ERROR_CODE_PARSE);
            return false;
        }
        // parse of a subclass that skips super.parse leaves the status read above.
        return result.isAvailable();
    }

    /**
     * Without a usable database the request runs uncached instead of failing.
     */
    private static NetworkTable cacheTable() {
        try {
            return DatabaseManager.getInstance().getTable(NetworkTable.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
