package tv.danmaku.ijk.media.player;

import static org.junit.Assert.*;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

/** The host build of the native ijkplayer library. */
@RunWith(RobolectricTestRunner.class)
public class IjkNativeTest {
    private static final String URL = "http://cdn.example.com/live/room1.flv?a=1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Checks the signature against md5(key + path + wsTime) and returns it. */
    private static String secret(String signed, String key) throws Exception {
        Uri uri = Uri.parse(signed);
        assertTrue(signed.startsWith(URL + "&wsSecret="));
        String time = uri.getQueryParameter("wsTime");
        long seconds = Long.parseLong(time, 16);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((key + "/live/room1.flv" + time).getBytes(StandardCharsets.UTF_8));
        String expected = String.format("%032x", new BigInteger(1, md5));
        assertEquals(expected, uri.getQueryParameter("wsSecret"));
        return expected;
    }

    @Test
    public void signsUrlsWithTheGivenOrTheLastSetKey() throws Exception {
        String one = secret(URLMd5Encoder.EncoderUrl(URL, "key-one"), "key-one");
        String two = secret(URLMd5Encoder.EncoderUrl(URL, "key-two"), "key-two");
        assertNotEquals(one, two);
        URLMd5Encoder.setPrivateKey("key-two");
        secret(URLMd5Encoder.EncoderUrl(URL), "key-two");
        URLMd5Encoder.setPrivateKey(null);
        assertEquals(URL, URLMd5Encoder.EncoderUrl(URL));
    }

    private static byte[] wav(int rate, int bits, int channels, byte[] pcm) {
        int block = channels * bits / 8;
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * block)
                .putShort((short) block).putShort((short) bits).put("data".getBytes()).putInt(pcm.length).put(pcm);
        return b.array();
    }

    @Test
    public void readsCopiesAndSavesWav() throws Exception {
        byte[] pcm = new byte[400]; // 100 frames of 16-bit stereo
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i * 7);
        byte[] file = wav(8000, 16, 2, pcm);
        File in = tmp.newFile("in.wav");
        Files.write(in.toPath(), file);

        AudioFFmpegUtils audio = new AudioFFmpegUtils();
        assertFalse(audio.MusicAvail());
        assertTrue(audio.readWAV(in.getPath()));
        assertEquals(Arrays.asList(8000, 16, 2, 100, 4),
                Arrays.asList(audio.rate(), audio.bits(), audio.channel(), audio.sampleCount(), audio.bytesPerSample()));
        byte[] buf = new byte[400];
        assertEquals(400, audio.copyAudioData(buf, 0, 1000));
        assertArrayEquals(pcm, buf);
        assertEquals(4, audio.copyAudioData(buf, 396, 100));
        assertEquals(0, audio.copyAudioData(buf, 400, 100));
        assertEquals(-1, audio.copyAudioData(buf, -1, 100));

        File out = new File(tmp.getRoot(), "out.wav");
        assertTrue(audio.saveWavFile(out.getPath()));
        assertArrayEquals(file, Files.readAllBytes(out.toPath()));
        AudioFFmpegUtils again = new AudioFFmpegUtils();
        assertTrue(again.readWAV(out.getPath()));
        assertEquals(100, again.sampleCount());
    }

    @Test
    public void readsMp3AndKeepsTheLastFormatOnFailure() throws Exception {
        // 20 silent MPEG-1 layer III frames: 128 kbit/s, 44100 Hz, mono, 417 bytes each.
        byte[] mp3 = new byte[20 * 417];
        for (int f = 0; f < 20; f++) {
            System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0}, 0, mp3, f * 417, 4);
        }
        File in = tmp.newFile("in.mp3");
        Files.write(in.toPath(), mp3);
        File text = tmp.newFile("notes.mp3");
        Files.write(text.toPath(), "not audio".getBytes());

        AudioFFmpegUtils audio = new AudioFFmpegUtils();
        assertFalse(audio.readMP3(text.getPath()));
        assertFalse(audio.MusicAvail());
        assertTrue(audio.readMP3(in.getPath()));
        assertEquals(Arrays.asList(44100, 16, 1, 20 * 1152),
                Arrays.asList(audio.rate(), audio.bits(), audio.channel(), audio.sampleCount()));
        assertFalse(audio.readWAV(text.getPath()));
        assertTrue(audio.MusicAvail());
        assertEquals(44100, audio.rate());
        byte[] buf = new byte[64];
        assertEquals(64, audio.copyAudioData(buf, 0, 64)); // the decoded buffer is kept too
    }
}
