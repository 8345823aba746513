/*
 * Java side of a native audio helper from the ijkplayer library, which is loaded when the class
 * initializes. readMP3 or readWAV decodes a file into native memory and, only on success, caches
 * its sample rate, bit depth, channel count and frame count in Java fields. A failed read keeps
 * the values from the previous read. MusicAvail checks that all four cached values are positive.
 * copyAudioData copies bytes out of the native buffer, saveWavFile writes it back out, and
 * finalize releases it.
 */
package tv.danmaku.ijk.media.player;

public class AudioFFmpegUtils
{

    private long nativeAudioBufferInJava;

    private native void native_finalize();

    private native boolean native_readMP3( String file_name);

    private native boolean native_readwavfile(String file_name);

    private native boolean native_savewavfile(String filename);

    private native int  native_getSampleRate();

    private native int  native_getSampleBits();
    private native int native_getChannel();
    private native int native_getAudioFrames();
    private native int native_copyAudioData(byte[] array, int start, int length);

    private int rate = 0;

    private int bits = 0;

    private int channel = 0;

    private int nb_samples = 0;

    public boolean MusicAvail(){
        if(nb_samples <= 0 || channel <= 0 || rate <= 0 || bits <= 0)
            return false;

        return true;
    }

    public int rate(){
        return rate;
    }

    /**
     * Integer division truncates: 16 bits with 2 channels gives 4 bytes, while 12-bit mono gives
     * 1.
     */
    public int bytesPerSample(){
        return bits*channel/8;
    }
    public int bits(){
        return bits;
    }
    public int channel(){
        return channel;
    }
    public int sampleCount(){
        return nb_samples;
    }

    public int copyAudioData(byte[] array, int start, int length){

        return native_copyAudioData( array, start,  length);
    }


    /**
     * Frees the native resources before the normal finalization runs.
     */
    protected void finalize() throws Throwable {

        native_finalize();
        super.finalize();
    }

    public boolean readMP3(String file_name){
        boolean result = native_readMP3(file_name);

        if(result == true){
            rate = native_getSampleRate();
            bits = native_getSampleBits();
            channel = native_getChannel();
            nb_samples = native_getAudioFrames();
        }

        return result;
    }


    public boolean readWAV(String file_name){
        boolean result = native_readwavfile(file_name);

        if(result == true){
            rate = native_getSampleRate();
            bits = native_getSampleBits();
            channel = native_getChannel();
            nb_samples = native_getAudioFrames();
        }

        return result;
    }
    static
    {
        System.loadLibrary("ijkplayer");
    }

    public boolean saveWavFile(String filename){
        return native_savewavfile(filename);
    }

}
