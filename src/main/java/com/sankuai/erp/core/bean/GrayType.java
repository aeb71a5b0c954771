/*
 * Strategies that turn packed RGB pixels into a black-and-white array. Each constant overrides
 * grayBitmap, and several reuse or override the per-pixel gray test. Output holds w*h entries,
 * 0xffffff for white and 0 for black. NONE_GRAY is the exception: it returns its input. The
 * threshold is a 0–255 brightness cut. OSTU_GRAY and DOUBLE_PEEK compute their own cut and use the
 * caller's only when it is neither 128 nor equal to theirs.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.StringUtil;

/**
 *<p>灰度策略</P>
 */
public enum GrayType {

    /**
     * 加权平均灰度法
     * 颜色分成红、绿、蓝分别设置权重，然后相加获取灰色(黑白)值
     */
    WEIGHT_AVE_GRAY("weight-ave","加权平均灰度法") {
        // Clamps the threshold to 0..255 and walks pix row-major; pix needs at least w*h entries.
        @Override
        public int[] grayBitmap(int[] pix, int w, int h, int threshold) {
            if (threshold > 255) {
                threshold = 255;
            }
            if (threshold < 0) {
                threshold = 0;
            }
            int[] resultPixes = new int[w * h];
            int index = 0;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    // Example with threshold 128: pure red gives (int)76.5 = 76, not above 128, so
                    // it prints black.
                    resultPixes[index++] = gray(pix[i * w + j], threshold) ? 0xffffff : 0;
                }
            }
            return resultPixes;
        }
    },

    /**
     * OSTU大津法
     */
    OSTU_GRAY("ostu","OSTU大津法") {
        // Otsu's method: builds a histogram from the lowest byte of each pixel, then picks the cut
        // that maximises n1*n2*(m1-m2)^2 between the two classes.
        @Override
        public int[] grayBitmap(int[] pix, int w, int h, int threshold) {
            if (threshold > 255) {
                threshold = 255;
            }
            if (threshold < 0) {
                threshold = 0;
            }
            final int grayScale = 256;
            int[] pixelCount = new int[grayScale];
            int maxCount = 0;
            for (int i = 0; i < pix.length; i++) {
                pixelCount[(pix[i] & 0xff)]++;
                if (pixelCount[(pix[i] & 0xff)] > maxCount) {
                    maxCount = pixelCount[(pix[i] & 0xff)];
                }
            }
            int amount = pix.length;
            float lstI = 0; // 全部像素的灰度总和
            for (int i = 0; i <= 255; i++) {
                lstI += i * pixelCount[i];
            }
            int firstCount = 0; // 灰度不大于当前值的前景像素个数
            float firstI = 0; // 灰度不大于当前值的前景像素灰度总和
            float maxVariance = 0;// 最大方差
            int suitThreshold = 0;
            // Pixels at or below cut i form the first class. The loop skips cuts below the darkest
            // value and stops once the second class is empty, so secondCount is never zero in a
            // division. Example: low bytes {0,0,255,255} give the peak variance at cut 0, and
            // later cuts only tie it.
            for (int i = 0; i < grayScale; i++) {
                firstCount += pixelCount[i];
                if (firstCount == 0) continue;
                int secondCount = amount - firstCount;
                if (secondCount == 0) break;

                firstI += i * pixelCount[i];
                float firstAverage = firstI / firstCount;
                float secondAverage = (lstI - firstI) / secondCount;
                float temp = firstAverage - secondAverage;
                float variance = (float) firstCount * secondCount * temp * temp;

                if (variance > maxVariance) {
                    maxVariance = variance;
                    suitThreshold = i;
                }
            }
            int[] resultPixes = new int[w * h];
            int index = 0;
            int resultColor = 0;
            // Example: a computed cut of 0 with threshold 128 keeps 0; threshold 100 uses 100.
            suitThreshold = threshold == suitThreshold || threshold == 128 ? suitThreshold : threshold;
            // Walks all of pix, so pix.length must not exceed w*h.
            for (int p : pix) {
                if (gray(p, suitThreshold)) {
                    resultColor = 0xffffff;
                } else {
                    resultColor = 0x000000;
                }
                resultPixes[index++] = resultColor;
                resultPixes[index - 1] = resultColor;
            }
            return resultPixes;
        }
    },

    /**
     * 双峰平均值法
     */
    DOUBLE_PEEK("double-peak","双峰平均阈值") {

        // Counts strict local maxima in bins 1..254 and is true only for exactly two. The scan
        // returns early at a third peak. Flat tops do not count.
        private boolean isDoublePeak(int[] greyPixels) {
            boolean toRet = false;
            int peakCount = 0;
            for (int i = 1; i < 255; i++) {
                if (greyPixels[i - 1] < greyPixels[i] && greyPixels[i + 1] < greyPixels[i]) {
                    peakCount++;
                    if (peakCount > 2) {
                        return false;
                    }
                }
            }
            if (peakCount == 2) {
                toRet = true;
            }
            return toRet;
        }

        @Override
        public int[] grayBitmap(int[] pix, int w, int h, int threshold) {
            // 获取灰度直方图
            int[] greyPixels = new int[256];
            int[] smoothGreyPixels = new int[256];
            int[] pixelGrayValues = new int[pix.length];
            for (int i = 0; i < pix.length; i++) {
                int r = (pix[i] & 0xFF0000) >> 16;
                int g = (pix[i] & 0xFF00) >> 8;
                int b = pix[i] & 0xFF;
                // The weights 38+75+15 add up to 128, so the shift by 7 keeps gray in 0..255;
                // 0x808080 gives 128.
                int gray = ((r * 38 + g * 75 + b * 15) >> 7);
                gray = gray == 0 ? 255 : gray;
                pixelGrayValues[i] = gray;
                greyPixels[gray]++;
                smoothGreyPixels[gray]++;
            }
            // 获取双峰，不断的平滑曲线
            int tries = 0;
            // Each round applies a three-bin moving average, with the edge bins reusing
            // themselves, and copies it back, so smoothing accumulates. It gives up after 1000
            // rounds.
            while (!isDoublePeak(smoothGreyPixels)) {
                tries++;
                if (tries > 1000) {
                    break;
                }
                smoothGreyPixels[0] = (greyPixels[0] + greyPixels[0] + greyPixels[1]) / 3;
                for (int i = 1; i < 255; i++) {
                    smoothGreyPixels[i] = (greyPixels[i - 1] + greyPixels[i] + greyPixels[i + 1]) / 3;
                }
                smoothGreyPixels[255] = (greyPixels[254] + greyPixels[255] + greyPixels[255]) / 3;
                System.arraycopy(smoothGreyPixels, 0, greyPixels, 0, smoothGreyPixels.length);
            }
            // 找出双峰
            int[] peaks = new int[2];
            int peakCount = 0;
            // Takes the first two peaks from the left; any peak not found stays 0.
            for (int i = 1; i < 255; i++) {
                if (peakCount < peaks.length && smoothGreyPixels[i - 1] < smoothGreyPixels[i] && smoothGreyPixels[i + 1] < smoothGreyPixels[i]) {
                    peaks[peakCount] = i;
                    peakCount++;
                }
            }
            // Midpoint of the two peaks: peaks at 40 and 200 give 120. The caller's threshold
            // overrides it as in OSTU_GRAY.
            int suitThreshold = (peaks[0] + peaks[1]) / 2;
            int[] resultPixes = new int[w * h];
            suitThreshold = threshold == suitThreshold || threshold == 128 ? suitThreshold : threshold;
            for (int i = 0; i < pix.length; i++) {
                // 以中间的谷底作为基准灰度
                resultPixes[i] = (pixelGrayValues[i] > suitThreshold) ? 0xffffff : 0;
            }
            return resultPixes;
        }
    },

    /**
     * 平均值法
     */
    AVE_GRAY("ave","平均值法") {
        @Override
        public int[] grayBitmap(int[] pix, int w, int h, int threshold) {
            if (threshold > 255) {
                threshold = 255;
            }
            if (threshold < 0) {
                threshold = 0;
            }
            int[] resultPixes = new int[w * h];
            int index = 0;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    resultPixes[index++] = gray(pix[i * w + j], threshold) ? 0xffffff : 0;
                }
            }
            return resultPixes;
        }

        // White only when red, green and blue each exceed the threshold; with 128, 0xff80ff is
        // black because green is 128.
        @Override
        public boolean gray(int color, int threshold) {
            return ((color & 0x00FF0000) >> 16) > threshold && ((color & 0x0000FF00) >> 8) > threshold && (color & 0x000000FF) > threshold;
        }
    },

    /**
     * 求和阈值法
     * 不透明(alpha>128)且三色之和小于阈值的像素判为黑色
     */
    SUM_GRAY("sum","求和阈值法") {
        @Override
        public int[] grayBitmap(int[] pix, int w, int h, int threshold) {
            if (threshold > 255) {
                threshold = 255;
            }
            if (threshold < 0) {
                threshold = 0;
            }
            // Tripled to compare against the sum of three channels. Here gray() true means black,
            // the reverse of the other strategies.
            threshold *= 3;
            int[] resultPixes = new int[w * h];
            int index = 0;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    resultPixes[index++] = gray(pix[i * w + j], threshold) ? 0x000000 : 0xffffff;
                }
            }

            return resultPixes;
        }

        @Override
        public boolean gray(int color, int threshold) {
            // Alpha must exceed 128, so transparent pixels print white. Example: 0xff202020 sums
            // to 96, below 384, so it prints black.
            return ((color >> 24) & 0xff) > 128
                    && ((color >> 16) & 0xff) + ((color >> 8) & 0xff) + (color & 0xff) < threshold;
        }
    },

    /**
     * none 无灰度处理(不处理或已提前处理)
     */
    NONE_GRAY("none","无灰度"){
        @Override
        public int[] grayBitmap(int[] pix, int w, int h, int threshold) {
            // Returns the input array itself, so it is shared and its length need not be w*h.
            return pix;
        }
    },
    ;
    /**
     * <p>image灰度化处理代号</P>
     */
    public String type;
    /**
     * <p>image灰度化处理名称</P>
     */
    public String name;

    /**
     * @param type 图片灰度化类型
     *             <li>加权平均灰度法：weight-ave</li>
     *             <li>大律法(OTSU)： ostu</li>
     *             <li>求和阈值法： sum</li>
     * @param defaultType 找不到对应类型时返回的默认类型
     *
     * @return image灰度化处理的方式:{@linkplain GrayType}
     */
    public static GrayType fromType(String type,GrayType defaultType) {
        // Exact, case-sensitive match; empty or unknown codes return whatever defaultType the
        // caller passed.
        if(StringUtil.isEmpty(type)){
            return defaultType;
        }
        for (GrayType grayType : GrayType.values()) {
            if (grayType.type.equals(type)) {
                return grayType;
            }
        }
        return defaultType;
    }

    /**
     * <p>灰度化处理名称</P>
     * @see GrayType
     * @return 灰度化处理名称
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * <p>灰度化切割方法，默认为加权平均灰度化</P>
     *
     * @param color 灰度颜色
     * @param threshold 灰度化阈值
     * @return true 该颜色灰度化
     */
    public boolean gray(int color, int threshold){
        // Weighted brightness truncated to int, white when strictly above the threshold; alpha is
        // ignored. Pure green gives 150.
        double r = (0x00ff0000 & color) >> 16;
        double g = (0x0000ff00 & color) >> 8;
        double b = 0x000000ff & color;
        return (int) (r * 0.3 + g * 0.59 + b * 0.11) > threshold;
    }


    /**
     * <p>处理灰度化打印</P>
     */
    public abstract int[] grayBitmap(int[] pix, int w, int h, int threshold);

    GrayType(String type,String name){
        this.type = type;
        this.name=name;
    }

}
