// Stand-in for the live stream client: asks the backend replacement for the live stream.
package com.glomex.a;

public class g {

    private final String url;
    private final String token;
    private final String clientName;
    private final String salt;

    public g(String url, String token, String clientName, String salt) {
        this.url = url;
        this.token = token;
        this.clientName = clientName;
        this.salt = salt;
    }

    /** Resolves the stream; the callback runs on the main thread. */
    public void a(String streamId, a_2 callback) {
        StreamRequest.get(url, streamId, token, clientName, salt,
                answer -> callback.a(new d_2(StreamRequest.text(answer, "streamUrl"),
                        new d_2.a_2(StreamRequest.text(answer, "licenseUrl"), StreamRequest.text(answer, "token")))),
                callback::a);
    }

    public interface a_2 {
        void a(d_2 response);

        void a(Exception error);
    }
}
