package com.lorvovel.community.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, core area: the splash requests (bottom-tab config, ad switch), the upgrade
 * check and the statistics posts. Start data: seed.json "core".
 *
 * - play/footertab: BaseModel&lt;MainConfig&gt;; the app keeps the config only when ret is "0". With no
 *   config set (the seed's "footertab" is null) it answers ret "1" and the app shows its five
 *   local tabs. {@link #setFooterTabs} / {@link #useSeedFooterTabs} set one.
 * - play/adswitch: BaseModel&lt;AdSwitch&gt; (read without a ret check).
 * - play/appupgrade: BaseModel&lt;Upgrade&gt;, the release with the highest versioncode; the app
 *   prompts when that is above its own versionCode. {@link #addAppVersion} adds a release.
 * - countapi.* (every act): one event stored per post, counted per act and objid. The app ignores
 *   the answer; it carries no ret "0", since the splash parses its openadcount answer as a tab
 *   config.
 */
public class CoreApi {
    private final BackendServer server;
    private final JsonObject seed;
    private JsonElement footerTabs;
    private JsonElement adSwitch;
    private final List<JsonObject> versions = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    CoreApi(BackendServer server) {
        this.server = server;
        this.seed = server.seed("core");
        setFooterTabs(seed.get("footertab"));
        setAdSwitch(seed.get("adswitch"));
        if (seed.has("appversions")) {
            for (JsonElement v : seed.getAsJsonArray("appversions")) {
                publish(v.getAsJsonObject());
            }
        }
        server.register("play/footertab", this::footerTab);
        server.register("play/adswitch", this::adSwitch);
        server.register("play/appupgrade", this::appUpgrade);
        server.register("countapi.*", this::countEvent);
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object footerTab(Request req) {
        if (footerTabs == null) {
            return Reply.fail("1", "no footer config");
        }
        return Reply.ok(footerTabs);
    }

    private synchronized Object adSwitch(Request req) {
        if (adSwitch == null) {
            return Reply.fail("1", "no ad switch");
        }
        return Reply.ok(adSwitch);
    }

    private synchronized Object appUpgrade(Request req) {
        JsonObject latest = null;
        for (JsonObject v : versions) {
            if (latest == null || v.get("versioncode").getAsInt() > latest.get("versioncode").getAsInt()) {
                latest = v;
            }
        }
        return Reply.ok(latest);
    }

    private synchronized Object countEvent(Request req) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("act", req.param("act", ""));
        for (String name : new String[]{"objid", "objcid", "objpinid", "rid", "t",
                "opentime", "closetime", "duration", "channelCode"}) {
            if (req.param(name) != null) {
                event.put(name, req.param(name));
            }
        }
        event.put("client", req.client());
        event.put("time", String.valueOf(req.time));
        events.add(event);
        return new Reply().with("status", "1").with("msg", "ok");
    }

    // ---------------------------------------------------------------- for tests and the start

    /** Statistics posts with this act and objid; id null counts every post of the act. */
    public synchronized int count(String act, String id) {
        int n = 0;
        for (Map<String, String> e : events) {
            if (e.get("act").equals(act) && (id == null || id.equals(e.get("objid")))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sets the bottom-tab config (a MainConfig shape: JSON text, a JsonElement or an object Gson
     * can serialise); null or JSON null removes it, so the app falls back to its local tabs.
     */
    public synchronized void setFooterTabs(Object config) {
        JsonElement e = server.toJson(config);
        footerTabs = e == null || e.isJsonNull() ? null : e;
    }

    /** Sets the bottom-tab config held in seed.json "core" under key, e.g. "footertabDesigned". */
    public void useSeedFooterTabs(String key) {
        if (!seed.has(key)) {
            throw new IllegalArgumentException("seed.json core has no " + key);
        }
        setFooterTabs(seed.get(key));
    }

    /** Sets the ad switch (an AdSwitch shape, as for setFooterTabs); null removes it. */
    public synchronized void setAdSwitch(Object config) {
        JsonElement e = server.toJson(config);
        adSwitch = e == null || e.isJsonNull() ? null : e;
    }

    /** Publishes a release; play/appupgrade answers the one with the highest versioncode. */
    public synchronized void addAppVersion(int versioncode, String versionname, String appurl,
                                           String memo, String ismust) {
        JsonObject v = new JsonObject();
        v.addProperty("versioncode", versioncode);
        v.addProperty("versionname", versionname);
        v.addProperty("appurl", appurl);
        v.addProperty("memo", memo);
        v.addProperty("ismust", ismust);
        publish(v);
    }

    /** Takes a release back. */
    public synchronized void withdrawAppVersion(int versioncode) {
        for (int i = versions.size() - 1; i >= 0; i--) {
            if (versions.get(i).get("versioncode").getAsInt() == versioncode) {
                versions.remove(i);
            }
        }
    }

    /** A release and its APK file (placeholder bytes) at its appurl. */
    private void publish(JsonObject version) {
        versions.add(version);
        byte[] apk = new byte[4096];
        apk[0] = 'P';
        apk[1] = 'K';
        server.putFile(version.get("appurl").getAsString(), apk, "application/vnd.android.package-archive");
    }
}
