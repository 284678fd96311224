/*
 * Response for the manual sync request: base result fields, then two integers, each of which
 * optInt sets to 0 when absent.
 */
package com.cyvorio.rc.commons.service.sync;

import org.json.JSONObject;

public class ManualSyncResponse extends com.solsabex.framework.net.NetResult {
    public int manualValue;
    public int maxManualValue;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        manualValue = json.optInt("manualValue");
        maxManualValue = json.optInt("maxManualValue");
    }
}
