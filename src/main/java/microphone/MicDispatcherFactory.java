package microphone;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

/** Builds a TarsosDSP AudioDispatcher that reads the microphone through AudioRecord. */
public class MicDispatcherFactory {

    /**
     * Records 16-bit mono PCM at sampleRate and hands it on in buffers of bufferSize samples that
     * overlap by overlap samples. Returns null when the microphone can't be opened.
     */
    public static AudioDispatcher fromMicrophone(int sampleRate, int bufferSize, int overlap) {
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBytes, bufferSize * 2));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return null;
        }
        record.startRecording();
        TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        return new AudioDispatcher(new MicInputStream(record, format), bufferSize, overlap);
    }

    /** The recording as a stream; a read error (as after close) ends it. */
    static class MicInputStream implements TarsosDSPAudioInputStream {

        final AudioRecord record;
        final TarsosDSPAudioFormat format;

        MicInputStream(AudioRecord record, TarsosDSPAudioFormat format) {
            this.record = record;
            this.format = format;
        }

        @Override
        public long skip(long bytes) {
            return 0;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            int read = record.read(buffer, offset, length);
            return read < 0 ? -1 : read;
        }

        @Override
        public void close() {
            record.release();
        }

        @Override
        public TarsosDSPAudioFormat getFormat() {
            return format;
        }

        @Override
        public long getFrameLength() {
            return -1;
        }
    }
}
