// Stand-in for the clip stream client: asks the backend replacement for a clip's sources.
package com.glomex.a;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class e_2 {

    private final StreamRequest request;

    public e_2(String url, String token, String clientName, String salt) {
        request = new StreamRequest(url, token, clientName, salt);
    }

    /** Resolves the clip; the callback runs on the main thread. */
    public void a(String clipId, a_2 callback) {
        request.get(clipId, answer -> callback.a(parse(answer)), callback::a);
    }

    private static j parse(JsonNode answer) {
        Map<Integer, Object> sources = new HashMap<>();
        JsonNode sourceNode = answer.path("sources");
        for (Iterator<Map.Entry<String, JsonNode>> it = sourceNode.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> source = it.next();
            sources.put(Integer.valueOf(source.getKey()), source.getValue().asText());
        }
        JsonNode drm = answer.get("drm");
        j.a_2 drmPart = drm == null || drm.isNull() ? null
                : new j.a_2(StreamRequest.text(drm, "licenseUrl"), StreamRequest.text(drm, "token"));
        return new j(sources, drmPart);
    }

    public interface a_2 {
        void a(j response);

        void a(Exception error);
    }
}
