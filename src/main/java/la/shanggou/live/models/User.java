package la.shanggou.live.models;

/**
 * The signed-in user's profile.
 */
public class User {
    public int uid;
    public String nickname;
    public int gender;
    public String mobile;
    public String portrait;
}
