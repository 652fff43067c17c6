/*
 * Stands in front of a delegate TrackOutput and, when decoderFactory supports the current format,
 * turns raw subtitle samples into encoded cue samples. Bytes from sampleData and appendSampleData
 * collect in data between readIndex and writeIndex; sampleMetadata then finds the finished sample,
 * parses it, and writeSample passes each cue group to the delegate. When decoder is null every
 * call is forwarded unchanged. format must come before samples, since it picks the decoder and
 * writeSample requires a format.
 */
package media.text;

import androidx.media3.common.Format;

import common.DataReader;
import common.MimeTypes;

import extractor.TrackOutput;

import java.io.EOFException;
import java.io.IOException;

import util.Assertions;
import util.ParsableByteArray;
import util.Util;

/** Decodes subtitle samples and passes them on to the delegate as encoded cues. */
class SubtitleTrackOutput implements TrackOutput {
    private final Assets.Factory decoderFactory;
    private final TrackOutput delegate;
    private byte[] data;
    private Format format;
    private Assets decoder;
    private final CueEncoder cueEncoder;
    private int readIndex;
    private int writeIndex;
    private final ParsableByteArray sampleBuffer;

    public SubtitleTrackOutput(TrackOutput delegate, Assets.Factory decoderFactory) {
        this.delegate = delegate;
        this.decoderFactory = decoderFactory;
        this.cueEncoder = new CueEncoder();
        this.readIndex = 0;
        this.writeIndex = 0;
        this.data = Util.EMPTY_BYTE_ARRAY;
        this.sampleBuffer = new ParsableByteArray();
    }

    /**
     * When the free tail is too small, the unread bytes move to the front of a new array. Example:
     * length 100, readIndex 60, writeIndex 90, request 20: 10 free is less than 20, so the size is
     * max(2*30, 90+20) = 110, 30 bytes move to index 0 and writeIndex becomes 30.
     */
    private void ensureCapacity(int length) {
        if (this.data.length - this.writeIndex >= length) {
            return;
        }
        int bufferRemaining = this.writeIndex - this.readIndex;
        int doubledBufferSize = 2 * bufferRemaining;
        int maxSampleSize = this.writeIndex + length;
        int newDataSize = Math.max(doubledBufferSize, maxSampleSize);
        byte[] newData = this.data.length >= newDataSize ? this.data : new byte[newDataSize];
        System.arraycopy(this.data, this.readIndex, newData, 0, bufferRemaining);
        this.readIndex = 0;
        this.writeIndex = bufferRemaining;
        this.data = newData;
    }

    private void queueSample(long flags, int timeUs, TimedCues cueSample) {
        writeSample(cueSample, flags, timeUs);
    }

    /**
     * The int argument, its sign bit cleared by the mask, is passed on as the delegate's flags
     * value; the long argument serves as the time base.
     */
    private void writeSample(TimedCues cueSample, long samplingFlags, int sampleSize) {
        Assertions.checkStateNotNull(this.format);
        byte[] encodeCuesToByteArray = this.cueEncoder.encode(cueSample.cues, cueSample.durationUs);
        this.sampleBuffer.reset(encodeCuesToByteArray);
        this.delegate.appendSampleData(this.sampleBuffer, encodeCuesToByteArray.length);
        int sampleFlags = sampleSize & Integer.MAX_VALUE;
        long cueTimeUs = cueSample.startTimeUs;
        // A start of Long.MIN_VALUE + 1 takes samplingFlags alone as the time and requires
        // subsampleOffsetUs to be Long.MAX_VALUE; otherwise the start is shifted by
        // subsampleOffsetUs, or by samplingFlags when that offset is Long.MAX_VALUE. Example:
        // start 1000 with offset 200 gives 1200.
        if (cueTimeUs == -9223372036854775807L) {
            Assertions.checkState(this.format.subsampleOffsetUs == Long.MAX_VALUE);
            cueTimeUs = samplingFlags;
        } else {
            long formatSubsampleOffsetUs = this.format.subsampleOffsetUs;
            if (formatSubsampleOffsetUs == Long.MAX_VALUE) {
                cueTimeUs += samplingFlags;
            } else {
                cueTimeUs += formatSubsampleOffsetUs;
            }
        }
        this.delegate.sampleMetadata(cueTimeUs, sampleFlags, encodeCuesToByteArray.length, 0, null);
    }

    @Override
    public void sampleMetadata(long flags, int samplingFlags, int sampleSize, int positionInBuffer, TrackOutput.CryptoData metadata) {
        if (this.decoder == null) {
            this.delegate.sampleMetadata(flags, samplingFlags, sampleSize, positionInBuffer, metadata);
            return;
        }
        Assertions.checkArgument(metadata == null, "DRM on subtitles is not supported");
        // The sample ends positionInBuffer bytes before writeIndex: with writeIndex 300,
        // positionInBuffer 0 and size 120 it spans 180 to 299, and readIndex then moves to 300 so
        // those bytes are dropped at the next compaction.
        int sampleOffset = (this.writeIndex - positionInBuffer) - sampleSize;
        this.decoder.parse(this.data, sampleOffset, sampleSize, Assets.OutputOptions.allCues(), cueSample -> queueSample(flags, samplingFlags, cueSample));
        this.readIndex = sampleOffset + sampleSize;
    }

    @Override
    public void format(Format format) {
        Assertions.checkNotNull(format.sampleMimeType);
        Assertions.checkArgument(MimeTypes.getTrackType(format.sampleMimeType) == 3);
        // A decoder is made only when the format differs by equals, so repeated identical formats
        // keep the current decoder and its state.
        if (!format.equals(this.format)) {
            this.format = format;
            this.decoder = this.decoderFactory.supportsFormat(format) ? this.decoderFactory.create(format) : null;
        }
        if (this.decoder == null) {
            this.delegate.format(format);
            return;
        }
        // The delegate sees subsampleOffsetUs Long.MAX_VALUE because writeSample already folds the
        // original offset into each cue time.
        this.delegate.format(format.buildUpon().setSampleMimeType("application/x-media3-cues").L(format.sampleMimeType).setSubsampleOffsetUs(Long.MAX_VALUE).P(this.decoderFactory.getCueReplacementBehavior(format)).build());
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int writeOperation) throws IOException {
        if (this.decoder == null) {
            return this.delegate.sampleData(input, length, allowEndOfInput, writeOperation);
        }
        ensureCapacity(length);
        // read may return fewer than length bytes; only the count actually read advances
        // writeIndex and is returned.
        int bytesAppended = input.read(this.data, this.writeIndex, length);
        if (bytesAppended == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        this.writeIndex += bytesAppended;
        return bytesAppended;
    }

    @Override
    public void appendSampleData(ParsableByteArray pesData, int operationMode, int length) {
        if (this.decoder == null) {
            this.delegate.appendSampleData(pesData, operationMode, length);
            return;
        }
        // The second argument is the byte count copied into data; the third is used only on the
        // pass-through path.
        ensureCapacity(operationMode);
        pesData.readBytes(this.data, this.writeIndex, operationMode);
        this.writeIndex += operationMode;
    }

    /**
     * Only the decoder is reset; buffered bytes, indices and format stay.
     */
    public void reset() {
        Assets decoder = this.decoder;
        if (decoder != null) {
            decoder.reset();
        }
    }
}
