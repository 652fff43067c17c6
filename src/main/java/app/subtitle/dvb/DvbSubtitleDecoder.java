/*
 * Decodes one subtitle sample into bitmap cues. a() points inputBuffer at the given byte range and
 * inflates it first when it begins with a zlib header byte. It then clears the shared
 * DvbDecodingState and calls parseSegment until fewer than three bytes remain. Palette, pixel-data
 * and display-definition segments fill that state. A render segment (type 0x80) turns the state
 * into at most one cue and clears it, so one sample can yield several cues, all emitted together
 * in a single c_2.
 */
package app.subtitle.dvb;

import G0.c_2;
import G0.i_2;
import G0.o_2;
import G0.p_2;

import P.A_2;
import P.J_2;
import P.h_2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class DvbSubtitleDecoder implements p_2 {

    /**
     * Created on the first compressed sample and reused for later ones.
     */
    private Inflater inflater;
    private final A_2 inputBuffer = new A_2();
    /**
     * After a successful inflate, its array and limit become the input buffer's data.
     */
    private final A_2 inflatedBuffer = new A_2();
    private final DvbDecodingState state = new DvbDecodingState();

    /**
     * Inflates only when bytes remain and j() returns 0x78. When J_2.r0 reports success, the input
     * is pointed at the inflated bytes; otherwise it is left unchanged.
     */
    private void inflateIfNeeded(A_2 buffer) {
        if (buffer.a() > 0 && buffer.j() == 0x78) { // zlib header
            if (inflater == null) {
                inflater = new Inflater();
            }
            if (J_2.r0(buffer, inflatedBuffer, inflater)) {
                buffer.R(inflatedBuffer.e(), inflatedBuffer.g());
            }
        }
    }

    /**
     * Collects sizes, pixel bytes and the colour table across segments until a render segment
     * consumes them.
     */
    private static final class DvbDecodingState {
        private int bitmapWidth;
        private int bitmapHeight;
        private int displayWidth;
        private int displayHeight;
        private int pageWidth;
        private int pageHeight;

        private final A_2 pixelBuffer = new A_2();
        /**
         * parseClut zeroes this before filling it, so ids missing from the palette map to 0, which
         * is fully transparent.
         */
        private final int[] colorTable = new int[256];

        /**
         * Set only by a palette segment of valid length; buildBitmap draws nothing without it.
         */
        private boolean clutReady;

        public DvbDecodingState() {}

        public O.b_2 buildBitmap() {
            // Also requires the pixel buffer to be exactly full, with its position equal to its
            // non-zero limit, so every announced pixel byte has arrived.
            if (displayWidth == 0 || displayHeight == 0 || bitmapWidth == 0 || bitmapHeight == 0 ||
                    pixelBuffer.g() == 0 || pixelBuffer.f() != pixelBuffer.g() || !clutReady) {
                return null;
            }

            // The long product keeps 50000 × 50000 = 2,500,000,000 from wrapping to a negative int
            // before the check.
            long pixelCount = (long) bitmapWidth * bitmapHeight;
            if (pixelCount > Integer.MAX_VALUE) {
                return null;
            }

            // Rewinds so that decoding starts at the first pixel byte.
            pixelBuffer.T(0);
            int[] pixels = new int[(int) pixelCount];
            int pixelIndex = 0;

            while (pixelIndex < pixels.length && pixelBuffer.a() > 0) {
                int colorIndex = pixelBuffer.G();
                // A non-zero byte is one pixel's palette index.
                if (colorIndex != 0) {
                    pixels[pixelIndex++] = colorTable[colorIndex];
                    continue;
                }
                // Run-length encoded sequence
                int runFlags = pixelBuffer.G();
                // A zero flag byte after the zero marker adds no pixels.
                if (runFlags == 0) continue;

                // Bit 0x40 selects a 14-bit length: flags 0x45 followed by 0x10 give (5 << 8) |
                // 0x10 = 1296 pixels, while flags 0x05 give 5.
                int runLength = (runFlags & 0x40) == 0 ? (runFlags & 0x3F) : ((runFlags & 0x3F) << 8) | pixelBuffer.G();
                // Without bit 0x80 no colour byte follows, and the run is transparent 0.
                int color = (runFlags & 0x80) == 0 ? 0 : colorTable[pixelBuffer.G()];

                // Runs are clamped to the array end, and pixels never reached stay 0.
                int end = Math.min(pixelIndex + runLength, pixels.length);
                Arrays.fill(pixels, pixelIndex, end, color);
                pixelIndex = end;
            }

            Bitmap bitmap =
                    Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            // Position and size are fractions of the display: a bitmap 360 wide on a display 720
            // wide gives 0.5.
            return new O.b_2.b_3()
                    .f(bitmap)
                    .k((float) pageWidth / displayWidth)
                    .l(0)
                    .h((float) pageHeight / displayHeight, 0)
                    .i(0)
                    .n((float) bitmapWidth / displayWidth)
                    .g((float) bitmapHeight / displayHeight)
                    .a();
        }

        /**
         * colorTable is left as it is, but clearing clutReady stops it being used until a new
         * palette arrives.
         */
        public void reset() {
            displayWidth = 0;
            displayHeight = 0;
            pageWidth = 0;
            pageHeight = 0;
        bitmapWidth = 0;
        bitmapHeight = 0;
        // With no pixel data, buildBitmap's fullness check fails until a new pixel segment
        // arrives.
        pixelBuffer.P(0);
        clutReady = false;
    }

    /**
     * Pixel data may span several segments. Only a segment with flag 0x80 sets the sizes and
     * resizes pixelBuffer, and each segment appends what fits after the current position.
     */
    private void parsePixelData(A_2 buffer, int length) {
        if (length < 4) {
            return;
        }

        buffer.U(3);

        boolean topFieldDataPresent = ((buffer.G() & 0x80) != 0);
        // Accounts for the three skipped bytes and the flag byte.
        length -= 4;

        if (topFieldDataPresent) {
            // The seven bytes cover the block length and the two sizes read next.
            if (length < 7) {
                return;
            }
            int dataBlockLength = buffer.J();
            // A shorter block would give the pixel buffer a negative size.
            if (dataBlockLength < 4) {
                return;
            }
            bitmapWidth = buffer.M();
            bitmapHeight = buffer.M();
            pixelBuffer.P(dataBlockLength - 4);
            length -= 7;
        }

        int position = pixelBuffer.f();
        int limit = pixelBuffer.g();
        // Bytes beyond the remaining pixel space are not copied; parseSegment skips them by
        // jumping to the segment end.
        if (position < limit && length > 0) {
            int bytesToRead = Math.min(length, limit - position);
            buffer.l(pixelBuffer.e(), position, bytesToRead);
            pixelBuffer.T(position + bytesToRead);
        }
    }

    /**
     * Reads the display size, skips 11 bytes, then reads the page values that buildBitmap divides
     * by the display size.
     */
    private void parseDisplayDefinition(A_2 buffer, int length) {
        if (length < 19) {
            return;
        }
        displayWidth = buffer.M();
        displayHeight = buffer.M();
        buffer.U(11);
        pageWidth = buffer.M();
        pageHeight = buffer.M();
    }

    private void parseClut(A_2 buffer, int length) {
        // A 2-byte header followed by 5-byte entries.
        if (length % 5 != 2) {
            return;
        }

        buffer.U(2);
        Arrays.fill(colorTable, 0);

        int remainingLength = length / 5;
        int colorId;
        while (remainingLength-- > 0) {
            colorId = buffer.G();
            int y = buffer.G();
            int cr = buffer.G();
            int cb = buffer.G();
            int alpha = buffer.G();

            // YCbCr to RGB with Cr and Cb centred on 128, each channel clamped to 0..255. For
            // example, Y = Cr = Cb = 128 with alpha 255 gives 0xFF808080.
            double r = y;
            double g = cr - 128;
            double b = cb - 128;

            // calculate r, g, b
            colorTable[colorId] = (alpha << 24) | (J_2.p((int) (r + 1.402 * g), 0, 255) << 16) |
                    (J_2.p((int) (r - 0.34414 * b - 0.71414 * g), 0, 255) << 8) |
                    J_2.p((int) (r + 1.772 * b), 0, 255);
        }
        clutReady = true;
    }
        }

    @Override
    public i_2 b(byte[] data, int offset, int length) {
        return o_2.a(this, data, offset, length);
    }

    @Override
    public void a(byte[] data, int offset, int length, p_2.b_2 outputOptions, h_2<c_2> out) {
        // The limit becomes offset + length and the position becomes offset, so only that slice is
        // decoded.
        inputBuffer.R(data, length + offset);
        inputBuffer.T(offset); // moves position to offset
        inflateIfNeeded(inputBuffer);
        // Every sample starts from empty state, so nothing carries over between samples.
        state.reset();
        ArrayList<O.b_2> list = new ArrayList<>();
        while (inputBuffer.a() >= 3) {
            O.b_2 cue = parseSegment(inputBuffer, state);
            if (cue != null) {
                list.add(cue);
            }
        }
        // Each call emits exactly one c_2, which may hold an empty list; both time arguments are
        // the same constant.
        out.accept(new c_2(list, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public void reset() {
        o_2.b(this);
    }

    /**
     * Whatever the handler consumed, the position ends at the segment end, so the next call starts
     * at the next header.
     */
    private static O.b_2 parseSegment(A_2 buffer, DvbDecodingState state) {
        int limit = buffer.g();
        int segmentType = buffer.G();
        int sectionLength = buffer.M();

        // Check if segment fits in the remaining buffer
        int segmentEnd = sectionLength + buffer.f();
        // An oversized segment moves the position to the limit, which ends the loop in a().
        if (segmentEnd > limit) {
            buffer.T(limit);
            return null;
        }

        O.b_2 cue = null;
        switch (segmentType) {
            case 20: // palette
                state.parseClut(buffer, sectionLength);
                break;
            case 21: // bitmap data
                state.parsePixelData(buffer, sectionLength);
                break;
            case 22: // display definition
                state.parseDisplayDefinition(buffer, sectionLength);
                break;
            case 0x80: // Render
                cue = state.buildBitmap();
                // Because of this reset, each render needs its own palette, display and pixel
                // segments before it.
                state.reset();
                break;
            // Unknown types are skipped whole by the final jump.
            default:
                break;
        }

        // Skip any remaining data in the segment
        buffer.T(segmentEnd);
        return cue;
    }
}
