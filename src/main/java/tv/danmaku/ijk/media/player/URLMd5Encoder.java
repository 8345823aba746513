/*
 * Builds a URL signed by native code from the URL, a key and the current Unix time in seconds. The
 * one-argument EncoderUrl uses the key stored by setPrivateKey, which is shared by every caller.
 */
package tv.danmaku.ijk.media.player;

public class URLMd5Encoder {

    static
    {
        System.loadLibrary("ijkplayer");
    }

    private static String encode_key;

    private static native String native_EncodeUrl(String url,String key, String hex);

    private static String getCurrentTs()
    {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static String EncoderUrl(String url,String privateKey)
    {
        return native_EncodeUrl(url, privateKey, getCurrentTs());
    }

    public static void setPrivateKey(String key)
    {
        encode_key = key;
    }

    public static String EncoderUrl(String url)
    {
        return native_EncodeUrl(url, encode_key, getCurrentTs());
    }
}
