package la.shanggou.live.proto.gateway;

/**
 * A user as the gateway's messages carry it.
 */
public class User {
    public Integer uid;
    public String nickname;
}
