package la.shanggou.live.socket;

/**
 * One chat socket server: host and port.
 */
public class ChatServer {
    public final String host;
    public final int port;

    public ChatServer(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
