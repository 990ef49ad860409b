/*
 * Stand-in for the speech-scoring SDK, which no registry serves and whose cloud scoring can't be
 * had here. It records 16 kHz mono 16-bit PCM through android.media.AudioRecord, finds voice with
 * a simple energy detector, plays recordings through android.media.AudioTrack, and scores a
 * recording as the share of its voiced 20 ms frames, scaled to the request's rank.
 */
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.UUID;

public class SingEngine extends BaseSingEngine {

    public static final int ERROR_AUDIO = 1;
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_SAMPLES = 320;
    private static final long FRAME_MS = FRAME_SAMPLES * 1000L / SAMPLE_RATE;
    /** Frames whose RMS reaches this level count as voice. */
    private static final double VOICE_RMS = 500;
    /** A recording stops at one minute of audio. */
    private static final long MAX_RECORD_MS = 60000;

    private final Context context;
    private ResultListener listener;
    private CoreProvideTypeEnum serverType;
    private String wavPath;
    private String serverAPI;
    private OffLineSourceEnum offLineSource;
    private boolean openVad;
    private String vadResource;
    private long frontVadTime;
    private long backVadTime;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private boolean ready;
    private volatile boolean stopRequested;
    private volatile boolean cancelled;
    private volatile boolean playing;
    private Thread player;
    private volatile File lastRecording;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public void setServerAPI(String serverAPI) {
        this.serverAPI = serverAPI;
    }

    public void setOffLineSource(OffLineSourceEnum offLineSource) {
        this.offLineSource = offLineSource;
    }

    public void setOpenVad(boolean openVad, String vadResource) {
        this.openVad = openVad;
        this.vadResource = vadResource;
    }

    public void setFrontVadTime(long frontVadTime) {
        this.frontVadTime = frontVadTime;
    }

    public void setBackVadTime(long backVadTime) {
        this.backVadTime = backVadTime;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("app", new JSONObject().put("userId", userId)).put("request", request);
    }

    public void setNewCfg(JSONObject newCfg) {
        this.newCfg = newCfg;
    }

    public void setStartCfg(JSONObject startCfg) {
        this.startCfg = startCfg;
    }

    public void createEngine() {
        ready = true;
        listener.onReady();
    }

    /** Scores a 16-bit mono PCM file on the caller's thread. */
    public void startWithPCM(String path) {
        score(new File(path));
    }

    /** Records from the microphone on a thread of its own until stop, cancel or a time-out. */
    public void start() {
        stopRequested = false;
        cancelled = false;
        final File file = new File(wavPath, "record_" + System.currentTimeMillis() + ".pcm");
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        }).start();
    }

    public void stop() {
        stopRequested = true;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Plays the last recording, stopping any playback first. */
    public void playWithInterrupt() {
        stopPlayBack();
        final File file = lastRecording;
        if (file == null) {
            return;
        }
        playing = true;
        player = new Thread(new Runnable() {
            @Override
            public void run() {
                play(file);
            }
        });
        player.start();
    }

    public void stopPlayBack() {
        playing = false;
        if (player != null && player != Thread.currentThread()) {
            try {
                player.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        player = null;
    }

    public void delete() {
        cancel();
        stopPlayBack();
        ready = false;
    }

    private void record(File file) {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        boolean scoreIt = true;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            recorder.startRecording();
            listener.onBegin();
            short[] frame = new short[FRAME_SAMPLES];
            int filled = 0;
            long heardMs = 0;
            long silentMs = 0;
            boolean voiceHeard = false;
            while (!stopRequested && !cancelled) {
                int n = recorder.read(frame, filled, FRAME_SAMPLES - filled);
                if (n <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                filled += n;
                if (filled < FRAME_SAMPLES) {
                    continue;
                }
                filled = 0;
                byte[] bytes = toBytes(frame, FRAME_SAMPLES);
                out.write(bytes);
                listener.onRecordingBuffer(bytes, bytes.length);
                double rms = rms(frame, 0, FRAME_SAMPLES);
                listener.onUpdateVolume((int) Math.min(100, rms * 100 / Short.MAX_VALUE));
                heardMs += FRAME_MS;
                if (rms >= VOICE_RMS) {
                    voiceHeard = true;
                    silentMs = 0;
                } else {
                    silentMs += FRAME_MS;
                }
                if (openVad && !voiceHeard && heardMs >= frontVadTime) {
                    listener.onFrontVadTimeOut();
                    scoreIt = false;
                    break;
                }
                if (openVad && voiceHeard && silentMs >= backVadTime) {
                    listener.onBackVadTimeOut();
                    break;
                }
                if (heardMs >= MAX_RECORD_MS) {
                    listener.onRecordLengthOut();
                    scoreIt = false;
                    break;
                }
            }
        } catch (IOException | InterruptedException e) {
            listener.onEnd(ERROR_AUDIO, "recording failed: " + e.getMessage());
            return;
        } finally {
            recorder.stop();
            recorder.release();
        }
        lastRecording = file;
        if (cancelled || !scoreIt) {
            return;
        }
        listener.onRecordStop();
        score(file);
    }

    private void play(File file) {
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        boolean completed = false;
        try (InputStream in = new FileInputStream(file)) {
            track.play();
            byte[] buffer = new byte[bufferSize];
            int n;
            while (playing && (n = in.read(buffer)) > 0) {
                track.write(buffer, 0, n);
            }
            completed = playing;
        } catch (IOException e) {
            listener.onEnd(ERROR_AUDIO, "playback failed: " + e.getMessage());
        } finally {
            track.stop();
            track.release();
        }
        if (completed) {
            listener.onPlayCompeleted();
        }
    }

    private void score(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            listener.onEnd(ERROR_AUDIO, "cannot read " + file + ": " + e);
            return;
        }
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        int frames = samples.length / FRAME_SAMPLES;
        int voiced = 0;
        for (int i = 0; i < frames; i++) {
            if (rms(samples, i * FRAME_SAMPLES, FRAME_SAMPLES) >= VOICE_RMS) {
                voiced++;
            }
        }
        JSONObject request = startCfg.optJSONObject("request");
        int rank = request.optInt("rank", 100);
        int overall = frames == 0 ? 0 : Math.round((float) voiced * rank / frames);
        try {
            JSONObject result = new JSONObject()
                    .put("tokenId", UUID.randomUUID().toString())
                    .put("coreType", request.optString("coreType"))
                    .put("refText", request.optString("refText"))
                    .put("result", new JSONObject().put("overall", overall));
            listener.onResult(result);
        } catch (JSONException e) {
            listener.onEnd(ERROR_AUDIO, e.getMessage());
            return;
        }
        listener.onEnd(0, "");
    }

    private static byte[] toBytes(short[] samples, int count) {
        ByteBuffer buffer = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples, 0, count);
        return buffer.array();
    }

    private static double rms(short[] samples, int from, int count) {
        double sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return Math.sqrt(sum / count);
    }
}
