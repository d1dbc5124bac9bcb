package com.peltemex.callrecorder.recorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Writes the AudioRecord's 16-bit PCM to the session's file as WAV, on its own thread. The
 * 44-byte header is written with the final sizes on stop.
 */
class WavAudioRecorder extends BaseAudioRecorder {

    private static final int HEADER_SIZE = 44;

    private final RandomAccessFile file;
    private final Thread writer;
    private volatile boolean running = true;

    WavAudioRecorder(String channels, RecordingSession session) throws RecorderException {
        super(channels, session);
        try {
            file = new RandomAccessFile(session.getFilePath(), "rw");
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
        } catch (IOException ex) {
            releaseRecord();
            throw new RecorderException(ex.getMessage());
        }
        writer = new Thread(this::writeAudio, "WavAudioRecorder");
        writer.start();
    }

    private void writeAudio() {
        byte[] buffer = new byte[bufferSize];
        while (running) {
            int read = record.read(buffer, 0, buffer.length);
            try {
                if (read < 0) throw new IOException("AudioRecord read error " + read);
                file.write(buffer, 0, read);
            } catch (IOException ex) {
                log("Recording failed: " + ex.getMessage());
                notifyFailure();
                return;
            }
        }
    }

    void stop() {
        running = false;
        try {
            writer.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        releaseRecord();
        try {
            writeHeader();
            file.close();
        } catch (IOException ex) {
            log("Unable to finish the file: " + ex.getMessage());
            notifyFailure();
        }
    }

    private void writeHeader() throws IOException {
        int dataSize = (int) (file.length() - HEADER_SIZE);
        int sampleRate = session.getSampleRate();
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize + 36)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channelCount)
                .putInt(sampleRate).putInt(sampleRate * channelCount * 2)
                .putShort((short) (channelCount * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        file.seek(0);
        file.write(header.array());
    }

    @Override
    void log(String msg) {
        Timber.tag("C#R_WavRecorder").d(msg);
    }
}
