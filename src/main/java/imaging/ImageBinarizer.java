/*
 * A ZXing binarizer that turns a luminance image into black and white bits. Images at least 40
 * pixels in both directions are split into 8x8 blocks, and each block gets a black point. Every
 * pixel is then compared with the average black point of the surrounding 5x5 blocks, which gives a
 * locally adapted threshold. Smaller images, and single rows read through getBlackRow, use one
 * global threshold that computeThreshold derives from a 32-bucket histogram. The row buffer and
 * histogram are instance fields reused across calls and cleared by prepareBuffers before each
 * histogram is built, and the full matrix is cached after the first build.
 */
package imaging;

import com.google.zxing.Binarizer;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

public final class ImageBinarizer extends Binarizer {
    /**
     * A shared zero-length array, so buffer starts empty and prepareBuffers grows it on first use.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * A row scratch buffer that grows to the widest row requested and is then kept.
     */
    public byte[] buffer = EMPTY_BYTES;
    /**
     * The cached result of getBlackMatrix; once it is set, later calls return it without
     * recomputing.
     */
    public BitMatrix blackMatrix;
    /**
     * 32 buckets of 8 luminance levels each. A pixel of value v lands in bucket v >> 3, so 200
     * goes to bucket 25.
     */
    public final int[] histogram = new int[32];

    public ImageBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * Finds a global black point from bucket counts in three steps. First it takes the tallest
     * bucket as one peak. Then it picks as the second peak the bucket with the largest count times
     * squared distance from the first. Finally it searches between the two peaks for the valley
     * bucket with the highest score, which is peak height minus count, times squared distance from
     * the darker peak, times distance from the lighter one. The chosen bucket times 8 is the
     * luminance threshold.
     */
    public static int computeThreshold(int[] histogram) {
        int count = histogram.length;
        int peakValue = 0;
        int peakIndex = 0;

        // Only a strictly greater count replaces the peak, so among equal counts the earliest
        // bucket wins.
        for (int i = 0; i < count; i++) {
            if (histogram[i] > peakValue) {
                peakValue = histogram[i];
                peakIndex = i;
            }
            if (histogram[i] > peakValue) {
                peakValue = histogram[i];
            }
        }

        int edgeIndex = 0;
        int maxScore = 0;
        // The count-times-squared-distance score favours a bucket that is both well filled and far
        // away. With the peak at 5, bucket 25 holding 10 scores 10*400 = 4000, which beats bucket
        // 7 holding 100 at 100*4 = 400.
        for (int i = 0; i < count; i++) {
            int distance = i - peakIndex;
            int score = histogram[i] * distance * distance;
            if (score > maxScore) {
                edgeIndex = i;
                maxScore = score;
            }
        }

        // The swap makes edgeIndex the darker peak and peakIndex the lighter one, so the valley
        // search below runs downward between them.
        if (peakIndex <= edgeIndex) {
            int tmp = peakIndex;
            peakIndex = edgeIndex;
            edgeIndex = tmp;
        }

        int span = peakIndex - edgeIndex;
        // With 32 buckets, count / 16 is 2. Peaks two buckets apart or closer (16 luminance levels
        // or less) are rejected as too little contrast.
        if (span <= count / 16) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that control
            // ends here, while the checked NotFoundException leaves a method that declares none.
            throw sneakyThrow(NotFoundException.getNotFoundInstance());
        }

        // The span here is at least 3, so the loop visits at least two buckets. Each score is
        // non-negative because peakValue is the largest count, so the first visited bucket always
        // beats the starting -1.
        int bestIndex = peakIndex - 1;
        int bestScore = -1;
        for (int i = peakIndex - 1; i > edgeIndex; i--) {
            int d1 = i - edgeIndex;
            d1 *= d1;
            int d2 = peakValue - histogram[i];
            // Example: with the dark peak at bucket 4, the light peak at bucket 20 and peak height
            // 500, bucket 12 holding 20 scores (500-20) * (20-12) * 64 = 245760.
            int score = d2 * ((peakIndex - i) * d1);
            if (score > bestScore) {
                bestIndex = i;
                bestScore = score;
            }
        }

        // Shifting left by 3 turns a bucket back into a luminance value, so bucket 12 gives a
        // threshold of 96.
        return bestIndex << 3;
    }

    @Override
    public BitMatrix getBlackMatrix() {
        BitMatrix bits;

        if (this.blackMatrix != null) {
            bits = this.blackMatrix;
        } else {
            LuminanceSource source = this.getLuminanceSource();
            int width = source.getWidth();
            int height = source.getHeight();

            // With fewer than 5 blocks per side, the 5x5 window used below would index past the
            // block array. A side of 40 pixels gives exactly 5 blocks.
            if (width >= 40 && height >= 40) {
                byte[] luminances = source.getMatrix();
                // The block count rounds up: width 45 gives 5 full blocks plus a partial one, so
                // subWidth is 6.
                int subWidth = width >> 3;
                if ((width & 7) != 0) {
                    subWidth++;
                }
                int subHeight = height >> 3;
                if ((height & 7) != 0) {
                    subHeight++;
                }

                int[][] blackPoints = new int[subHeight][subWidth];
                for (int y = 0; y < subHeight; y++) {
                    int yoffset = y << 3;
                    // The last block is clamped to start at height - 8, so it overlaps the
                    // previous block instead of reading past the image. Height 45 puts block 5 at
                    // row 37 instead of row 40.
                    int maxYOffset = height - 8;
                    if (yoffset > maxYOffset) {
                        yoffset = maxYOffset;
                    }

                    for (int x = 0; x < subWidth; x++) {
                        int xoffset = x << 3;
                        int maxXOffset = width - 8;
                        if (xoffset > maxXOffset) {
                            xoffset = maxXOffset;
                        }

                        int sum = 0;
                        int min = 255;
                        int max = 0;
                        // offset is the index of the block's top-left pixel in the row-major
                        // luminance array, and it advances one image row per inner row.
                        int offset = yoffset * width + xoffset;

                        for (int yy = 0; yy < 8; ++yy) {
                            int pixel;
                            for (int xx = 0; xx < 8; ++xx) {
                                pixel = luminances[offset + xx] & 255;
                                sum += pixel;
                                if (pixel < min) {
                                    min = pixel;
                                }
                                if (pixel > max) {
                                    max = pixel;
                                }
                            }
                            // Once the range goes above 24, min and max no longer affect the
                            // result, because the block will use its mean.
                            if (max - min > 24) {
                                // enough contrast: only finish summing the remaining rows
                                for (yy++; yy < 8; ++yy) {
                                    offset += width;
                                    for (int xx = 0; xx < 8; ++xx) {
                                        sum += luminances[offset + xx] & 255;
                                    }
                                }
                                // yy is already 8 here, so this break ends the row loop. offset is
                                // recomputed for the next block.
                                break;
                            }
                            offset += width;
                        }
                        // A flat block, with a range of 24 or less, gets half its minimum. On its
                        // own that leaves every pixel of the block above the threshold when the
                        // minimum is positive. A contrasted block uses its mean, since sum >> 6
                        // divides by the 64 pixels.
                        int average = (max - min <= 24) ? (min / 2) : (sum >> 6);
                        // low-contrast block: take the neighbours' black point when the block's minimum is below it
                        if (max - min <= 24 && y > 0 && x > 0) {
                            // A weighted mean that counts the left neighbour twice, plus the upper
                            // and upper-left neighbours. Left 100, up 80 and up-left 60 give
                            // (200+80+60)/4 = 85.
                            int neighborAverage = (blackPoints[y][x - 1] * 2 + blackPoints[y - 1][x] + blackPoints[y - 1][x - 1]) / 4;
                            if (min < neighborAverage) {
                                average = neighborAverage;
                            }
                        }

                        blackPoints[y][x] = average;
                    }
                }

                bits = new BitMatrix(width, height);

                for(int y = 0; y < subHeight; y++) {
                    int yoffset = y << 3;
                    int maxYOffset = height - 8;
                    if (yoffset > maxYOffset) {
                        yoffset = maxYOffset;
                    }
                    for(int x = 0; x < subWidth; x++) {
                        int xoffset = x << 3;
                        int maxXOffset = width - 8;
                        if (xoffset > maxXOffset) {
                            xoffset = maxXOffset;
                        }

                        // The centre is clamped so the 5x5 window stays inside the block grid.
                        // With subWidth 6, x = 0 or 1 uses centre 2, and x = 4 or 5 uses centre 3.
                        int left = x < 2 ? 2 : (x > subWidth - 3 ? subWidth - 3 : x);
                        int top = y < 2 ? 2 : (y > subHeight - 3 ? subHeight - 3 : y);

                        int sum = 0;
                        for (int yy = -2; yy <= 2; yy++) {
                            int[] blackRow = blackPoints[top + yy];
                            sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
                        }

                        // The local threshold is the integer mean of the 25 block black points
                        // around this block.
                        int average = sum / 25;
                        byte[] pixels = luminances;
                        int offset = yoffset * width + xoffset;
                        int p;

                        for (int yy = 0; yy < 8; yy++) {
                            for (int xx = 0; xx < 8; xx++) {
                                p = pixels[offset + xx] & 255;
                                // A pixel at or below the local threshold is marked black; the
                                // global path below uses a strict less-than instead.
                                if (p <= average) {
                                    bits.set(xoffset + xx, yoffset + yy);
                                }
                            }
                            offset += width;
                        }
                    }
                }
                this.blackMatrix = bits;
            } else {
                // Small-image path: a single threshold for the whole image, taken from a sampled
                // histogram.
                source = this.getLuminanceSource();
                width = source.getWidth();

                height = source.getHeight();

                bits = new BitMatrix(width, height);

                // Clears the histogram and makes sure the buffer can hold a full row before
                // sampling.
                this.prepareBuffers(width);

                byte[] localLuminances = this.buffer;
                int[] localBuckets = this.histogram;
                // Samples the rows at 1/5, 2/5, 3/5 and 4/5 of the height, and only the middle
                // three fifths of each row. Height 30 gives rows 6, 12, 18 and 24, and width 30
                // gives columns 6 to 23.
                for(int y = 1; y < 5; y++) {
                    int row = height * y / 5;
                    byte[] luminances = source.getRow(row, localLuminances);
                    int right = width * 4 / 5;
                    for(int x = width / 5; x < right; x++) {
                        int pixel = luminances[x] & 255;
                        localBuckets[pixel >> 3]++;
                    }
                }

                // computeThreshold throws NotFoundException when the histogram lacks two clear
                // peaks. In that case blackMatrix stays null, and the next call tries again.
                int blackPoint = computeThreshold(localBuckets);
                byte[] pixels = source.getMatrix();
                for(int y = 0; y < height; y++) {
                    int offset = y * width;
                    for(int x = 0; x < width; x++) {
                        int pixel = pixels[offset + x] & 255;
                        // A pixel equal to the black point stays white.
                        if (pixel < blackPoint) {
                            bits.set(x, y);
                        }
                    }
                }

                this.blackMatrix = bits;
            }
        }

        return this.blackMatrix;
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) {
        LuminanceSource source = this.getLuminanceSource();
        int width = source.getWidth();
        BitArray array;
        // A caller's row with at least width bits is cleared and reused; otherwise a new row is
        // allocated.
        if (row != null && row.getSize() >= width) {
            // reuse the given row with all bits cleared
            row.clear();
            array = row;
        } else {
            array = new BitArray(width);
        }

        this.prepareBuffers(width);

        // The returned array is the one read below. The luminance source may fill this.buffer or
        // hand back an array of its own.
        byte[] localLuminances = source.getRow(y, this.buffer);
        int[] localBuckets = this.histogram;

        int x;
        for(x = 0; x < width; x++) {
            // Unlike the small-image matrix path, every pixel of the row is counted.
            localBuckets[(localLuminances[x] & 255) >> 3]++;
        }

        // Throws NotFoundException when the row's histogram has no usable contrast.
        int blackPoint = computeThreshold(localBuckets);

        // x is reused from here on to hold the left neighbour's luminance.
        x = localLuminances[0] & 255;
        int center = localLuminances[1] & 255;

        int sharpened;
        int right;

        // The first and last pixels lack two neighbours and are never set.
        for(int i = 1; i < width - 1; i++) {
            right = localLuminances[i + 1] & 255;
            // One-dimensional sharpening: (4c - l - r) / 2 deepens a pixel darker than its
            // neighbours and lifts a brighter one. Left 100, centre 60 and right 100 give
            // (240-200)/2 = 20, while a flat run of v stays at (4v-2v)/2 = v.
            sharpened = (center * 4 - x - right) / 2;
            if (sharpened < blackPoint) {
                array.set(i);
            }

            // The three-pixel window slides one step right, so each pixel is read from the array
            // only once.
            x = center;
            center = right;
        }

        return array;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new ImageBinarizer(source);
    }

    /**
     * Makes the scratch buffer at least size bytes long and zeroes all 32 buckets. It must run
     * before each histogram is filled, or counts from earlier calls would add up.
     */
    public final void prepareBuffers(int size) {
        if (this.buffer.length < size) {
            this.buffer = new byte[size];
        }

        int[] buckets = this.histogram;
        for(int i = 0; i < 32; i++) {
            buckets[i] = 0;
        }
    }

    // throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked, so the exception is thrown unchanged and
        // the compiler sees no checked type. The declared RuntimeException return is never
        // produced.
        throw (T) thrown;
    }
}
