package server;

// Backend stand-in area: positions and uploads.
// up_position (latitude, longitude): keeps the technician's last position on it (latitude, longitude, position_time).
// upload (file = base64 bytes, name): keeps the file in "uploads" and answers {"key": ...}.
import org.json.JSONObject;

class LocationApi {
    static void register(BackendServer s) {
        s.on("up_position", (session, p) -> {
            double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
            session.tech.put("latitude", lat).put("longitude", lng).put("position_time", System.currentTimeMillis());
            return BackendServer.ok(null);
        });
        s.on("upload", (session, p) -> {
            byte[] bytes = java.util.Base64.getDecoder().decode(p.get("file"));
            int id = s.state.nextId("uploads", "id");
            String key = "upload/" + session.techId + "/" + id + "_" + p.getOrDefault("name", "file");
            s.state.list("uploads").put(new JSONObject().put("id", id).put("key", key)
                    .put("size", bytes.length).put("data", p.get("file")));
            return BackendServer.ok(new JSONObject().put("key", key));
        });
    }
}
