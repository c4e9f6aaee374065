// Stand-in for the backend's appVersion service: the published app version from seed.json.
package backend;

class AppVersionHandler extends Handler {
    Object call(String m) {
        return m.equals("getAPPVersion") ? ok(s.seed.getJSONObject("version")) : null;
    }
}
