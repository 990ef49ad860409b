/*
 * Robolectric tests of speech scoring, both from PCM files given to start and from the microphone
 * for the web view through starRecord. Audio is 16 kHz 16-bit samples built by audio, written to
 * files by pcm or served through ShadowAudioRecord by microphone. OnRecordResult messages carry
 * JSON. The web view gets an OnXSReturn answer whose text begins with a status, a bar and a score,
 * as in 0|100|.
 */
package com.melvovan.kidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    /**
     * Samples per second, so SECOND samples last one second and SECOND * 2 bytes hold them.
     */
    private static final int SECOND = 16000;

    private UnityPlayerActivityEx activity;

    @Before
    public void launch() throws Exception {
        activity = App.launch();
    }

    @After
    public void clearSource() {
        // The shadow's source is static, so clearing it keeps one test's microphone out of the
        // next.
        ShadowAudioRecord.clearSource();
    }

    /** 16-bit samples: a loud tone for voice, zeros for silence. */
    private static short[] audio(int voice, int silence) {
        short[] samples = new short[voice + silence];
        for (int i = 0; i < voice; i++) {
            // A 440 Hz sine at amplitude 8000. Samples past voice keep their default 0, which is
            // the silence.
            samples[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / SECOND));
        }
        return samples;
    }

    private File pcm(String name, short[] samples) throws Exception {
        // Two bytes per sample, little-endian, as raw PCM without a header.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), bytes.array());
        return file;
    }

    /** The device's microphone gives these samples, then nothing until the recording ends. */
    private static void microphone(short[] samples, boolean endless) {
        // A one-element array, so the anonymous class can advance the read position.
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (endless) {
                    // An endless source hands each read a fresh tone, so the recording never goes
                    // silent.
                    System.arraycopy(audio(size, 0), 0, data, offset, size);
                    return size;
                }
                // Once the samples are used up, each read returns 0.
                int n = Math.min(size, samples.length - position[0]);
                System.arraycopy(samples, position[0], data, offset, n);
                position[0] += n;
                return n;
            }
        });
    }

    private JSONObject lastResult() throws Exception {
        List<String> messages = App.unityMessages();
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith("SDKCallback.OnRecordResult("));
        // Strips the call prefix and the closing bracket, leaving the JSON argument.
        return new JSONObject(last.substring("SDKCallback.OnRecordResult(".length(), last.length() - 1));
    }

    private String webViewAnswer() throws Exception {
        App.idleUntil(() -> App.unityMessages().stream().anyMatch(m -> m.startsWith("UniWebViewObject.OnXSReturn(")));
        // Assumes the answer is the newest message once any answer has arrived.
        String message = App.unityMessages().get(App.unityMessages().size() - 1);
        return message.substring("UniWebViewObject.OnXSReturn(".length(), message.length() - 1);
    }

    @Test
    public void scoresPcmFiles() throws Exception {
        String speech = pcm("speech.pcm", audio(SECOND, 0)).getPath();
        String silence = pcm("silence.pcm", audio(0, SECOND)).getPath();

        activity.start("apple", speech);
        JSONObject spoken = lastResult();
        assertEquals(Config.TYPE_WORD, spoken.getString("coreType"));
        assertEquals("apple", spoken.getString("refText"));
        assertTrue(spoken.has("tokenId"));
        // One second of tone scores 100 as a word; the same length of silence below scores 0 as a
        // sentence.
        assertEquals(100, spoken.getJSONObject("result").getInt("overall"));

        activity.start("good morning", silence, false, Config.TYPE_SENT);
        JSONObject quiet = lastResult();
        assertEquals(Config.TYPE_SENT, quiet.getString("coreType"));
        assertEquals(0, quiet.getJSONObject("result").getInt("overall"));

        // The same speech through the ten-argument start comes back as a sentence with overall 4,
        // not 100.
        activity.start("good morning", speech, false, 4, 1.0, 1.0f, 1, 1, 1, ".");
        JSONObject ranked = lastResult();
        assertEquals(Config.TYPE_SENT, ranked.getString("coreType"));
        assertEquals(4, ranked.getJSONObject("result").getInt("overall"));
    }

    @Test
    public void missingFileIsAnError() {
        activity.start("apple", new File(activity.getFilesDir(), "none.pcm").getPath());

        List<String> messages = App.unityMessages();
        // A missing file gives exactly one message, an error naming the file, and no result.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("SDKCallback.OnRecordError(") && messages.get(0).contains("none.pcm"));
    }

    @Test
    public void recordsForTheWebView() throws Exception {
        microphone(audio(SECOND, 0), false);
        activity.starRecord("0", "apple");
        File folder = new File(activity.getFilesDir(), "record_temp");
        App.idleUntil(() -> {
            File[] recordings = folder.listFiles();
            // 32000 bytes in one file means the whole second of samples was written before
            // recording is stopped.
            return recordings != null && recordings.length == 1 && recordings[0].length() == SECOND * 2;
        });
        activity.stopRecord();
        assertEquals("0|100|", webViewAnswer().substring(0, 6));
    }

    @Test
    public void backVadEndsAndScoresTheRecording() throws Exception {
        // One second of voice, then the back VAD time of silence: 50 of 425 frames are voiced.
        microphone(audio(SECOND, SECOND * 15 / 2), false);
        activity.starRecord("1", "good morning");
        // 8.5 seconds in 425 frames is 320 samples per frame at 16 kHz. 50 voiced frames of 425 is
        // about 11.8, answered as 12.
        assertTrue(webViewAnswer().startsWith("0|12|"));
    }

    @Test
    public void timeOutsAnswerStatusOne() throws Exception {
        microphone(audio(0, SECOND * 8), false);
        activity.starRecord("1", "good morning");
        String frontVad = webViewAnswer();
        // Eight seconds of silence end the recording at the front VAD, with status 1 and score 0.
        assertTrue(frontVad.startsWith("1|0|"));

        microphone(null, true);
        activity.starRecord("1", "good morning");
        // The second answer must arrive before it is read, and its full text differs from the
        // front VAD one.
        App.idleUntil(() -> App.unityMessages().size() == 2);
        String lengthOut = webViewAnswer();
        assertTrue(lengthOut.startsWith("1|0|"));
        assertNotEquals(frontVad, lengthOut);
    }

    @Test
    public void playsTheLastRecording() throws Exception {
        microphone(audio(SECOND, SECOND * 15 / 2), false);
        activity.starRecord("0", "apple");
        webViewAnswer();
        // After one recording the folder holds one file, which is read whole to compare with
        // playback.
        File[] recordings = new File(activity.getFilesDir(), "record_temp").listFiles();
        byte[] recorded = Files.readAllBytes(recordings[0].toPath());

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        activity.startPlay();
        // Playback is done once every recorded byte has reached the track, and the bytes must
        // match in order.
        App.idleUntil(() -> played.size() == recorded.length);
        activity.stopPlay();
        activity.deallocEngine();

        assertArrayEquals(recorded, played.toByteArray());
    }
}
