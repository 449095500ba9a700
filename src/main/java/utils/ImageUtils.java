package utils;

/**
 * Decoding helper: the power-of-two sample size that keeps both sides of a width x height image at
 * least reqSize pixels.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int inSampleSize = 1;
        while (reqSize > 0 && width / (inSampleSize * 2) >= reqSize && height / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
