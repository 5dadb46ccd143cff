package server;

// Backend stand-in area: positions. up_position (latitude, longitude) keeps the technician's last position on it
// (latitude, longitude, position_time).
class LocationApi {
    static void register(BackendServer s) {
        s.on("up_position", (session, p) -> {
            double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
            session.tech.put("latitude", lat).put("longitude", lng).put("position_time", System.currentTimeMillis());
            return BackendServer.ok(null);
        });
    }
}
