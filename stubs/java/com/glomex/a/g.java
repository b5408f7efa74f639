// Stand-in for the live stream client: asks the backend replacement for the live stream.
package com.glomex.a;

public class g {

    private final StreamRequest request;

    public g(String url, String token, String clientName, String salt) {
        request = new StreamRequest(url, token, clientName, salt);
    }

    /** Resolves the stream; the callback runs on the main thread. */
    public void a(String streamId, a_2 callback) {
        request.get(streamId, answer -> callback.a(new d_2(StreamRequest.text(answer, "streamUrl"),
                        new d_2.a_2(StreamRequest.text(answer, "licenseUrl"), StreamRequest.text(answer, "token")))),
                callback::a);
    }

    public interface a_2 {
        void a(d_2 response);

        void a(Exception error);
    }
}
