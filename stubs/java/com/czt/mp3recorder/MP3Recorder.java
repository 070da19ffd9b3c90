// Stand-in for the mp3recorder library's MP3Recorder (the library and its LAME encoder are not
// served; a microphone is a device that is not rebuilt). start() creates the file the caller
// names and records the microphone into it on a thread until stop(), as raw 16-bit mono PCM at
// 16 kHz (no MP3 encoding); getVolume() is the loudness of the last block read. Without a
// microphone or its permission the file stays empty and the volume 0.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;

    private final File recordFile;
    private volatile boolean recording;
    private volatile int volume;
    private Thread thread;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File parent = recordFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        final FileOutputStream out = new FileOutputStream(recordFile);
        final AudioRecord audioRecord = openMicrophone();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (audioRecord != null) {
                        record(audioRecord, out);
                    }
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // the file keeps what was written
                    }
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    public void stop() {
        recording = false;
        Thread running = thread;
        thread = null;
        if (running != null) {
            try {
                running.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        volume = 0;
    }

    public int getVolume() {
        return volume;
    }

    private AudioRecord openMicrophone() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE / 5 * 2;
        }
        try {
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return audioRecord;
            }
            audioRecord.release();
        } catch (RuntimeException e) {
            // no microphone, or no permission to use it
        }
        return null;
    }

    private void record(AudioRecord audioRecord, FileOutputStream out) {
        short[] samples = new short[SAMPLE_RATE / 10];
        byte[] bytes = new byte[samples.length * 2];
        try {
            audioRecord.startRecording();
            while (recording) {
                int read = audioRecord.read(samples, 0, samples.length);
                if (read <= 0) {
                    continue;
                }
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += (long) samples[i] * samples[i];
                    bytes[i * 2] = (byte) samples[i];
                    bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
                }
                volume = (int) Math.sqrt(sum / (double) read);
                out.write(bytes, 0, read * 2);
            }
        } catch (IOException | RuntimeException e) {
            recording = false;
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // it never started
            }
            audioRecord.release();
        }
    }
}
