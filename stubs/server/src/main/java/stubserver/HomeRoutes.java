// Stand-in server endpoints of the main screen's promotional pop-ups (part of the stand-in for the app's
// servers, see StubServer). Each answer is computed from the store (seed.json "popWindows") and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeRoutes {

    private final JsonObject store;

    private HomeRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        HomeRoutes r = new HomeRoutes(store);
        routes.put("parent/app/pop-window", r::popWindows);
        routes.put("parent/user/add-device", r::addDevice);
    }

    /**
     * parent/app/pop-window: the pop-windows running now (startTime..endTime, in seconds) that are meant for the
     * requesting parent (an entry's "parentIDs" names them; an entry without it is for every parent), in the shape
     * PopWindowList reads: data = [{popWindowId, popWindowType, title, imgUrl, startTime, endTime, linkUrl, content}].
     */
    private JsonObject popWindows(StubServer.Request r) {
        JsonObject parent = StubServer.parentOf(store, r);
        if (parent == null) {
            return StubServer.notLoggedIn();
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray data = new JsonArray();
        for (JsonElement e : StubServer.arrayOf(store, "popWindows")) {
            JsonObject w = e.getAsJsonObject();
            JsonArray targets = w.getAsJsonArray("parentIDs");
            boolean forParent = targets == null || targets.contains(parent.get("parentID"));
            if (forParent && w.get("startTime").getAsLong() <= now && now <= w.get("endTime").getAsLong()) {
                JsonObject out = w.deepCopy();
                out.remove("parentIDs");
                data.add(out);
            }
        }
        return StubServer.ok(data);
    }

    /** parent/user/add-device: keeps the device's push channel on the logged-in parent (ParentApi.getAddDeviceUrl). */
    private JsonObject addDevice(StubServer.Request r) {
        JsonObject parent = StubServer.parentOf(store, r);
        if (parent == null) {
            return StubServer.notLoggedIn();
        }
        parent.addProperty("pushChannelID", r.param("bPushChannelID"));
        return StubServer.ok(new JsonObject());
    }
}
