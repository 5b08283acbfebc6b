/*
 * Splits a map scale into a power-of-two magnitude and a leftover zoom factor, so that scale =
 * zoom * 2^mag, and converts between the two forms. DecomposedScale holds one such pair and copies
 * it to or from a MapProjection. It derives new pairs by scaling or averaging, each re-split
 * through fromScale.
 */
package com.zendevan.mapengine;

public abstract class MapScale
{
    public static final int NO_VISIBLE_MAG = -1;
    public static final int MIN_MAG = 0;
    public static final double MIN_SCALE = 1.0;

    public static final int MAX_MAG = 17;
    public static final double MAX_SCALE = 131072.0;

    public static final int DEFAULT_MAG = 12;


    public static double scaleForMag(int mag)
    {
        return (double)(1<<mag);
    }

    /** Given scale, the initialized mag satisfies 2^mag <= scale < 2^(mag+1) */
    public static int magForScale(double scale)
    {
        // Scales at or below 1 give MIN_MAG. Otherwise the highest set bit of the truncated int
        // gives floor(log2): 5.5 becomes 5, and 31 - 29 gives mag 2.
        return (scale <= 1.0)
                ? MIN_MAG
                : 31 - Integer.numberOfLeadingZeros((int)scale);
    }

    public static class DecomposedScale
    {
        private final int m_mag;
        private final double m_zoom;

        public static final DecomposedScale MIN = fromScale(MIN_SCALE);
        public static final DecomposedScale MAX = fromScale(MAX_SCALE);

        public static DecomposedScale fromScale(double scale)
        {
            int mag = magForScale(scale);
            // For scales of at least 1 the zoom lies in [1, 2); for example, 5.5 / 4 = 1.375.
            double zoom = scale / scaleForMag(mag);
            return new DecomposedScale(mag, zoom);
        }

        public static DecomposedScale readFrom(MapProjection proj)
        {
            int mag = proj.getMag();
            double zoom = proj.getZoom();
            return new DecomposedScale(mag, zoom);
        }

        public static DecomposedScale midpoint(DecomposedScale scale1, DecomposedScale scale2)
        {
            // Averages the linear scales, not the mags: 2 and 8 give 5, which splits into mag 2
            // and zoom 1.25.
            double scaleMid = 0.5*(scale1.getScale() + scale2.getScale());
            return DecomposedScale.fromScale(scaleMid);
        }

        public void writeTo(MapProjection proj)
        {
            proj.setMag(m_mag);
            proj.setZoom(m_zoom);
        }

        public DecomposedScale(int mag, double zoom)
        {
            m_mag = mag;
            m_zoom = zoom;
        }

        public double getScale()
        {
            return m_zoom * scaleForMag(m_mag);
        }

        public DecomposedScale scaledBy(double factor)
        {
            // The product is clamped to [1, 131072] before re-splitting, so the result stays
            // within mag 0..17.
            double result = Math.max(MapScale.MIN_SCALE,
                    Math.min(MapScale.MAX_SCALE,
                        factor * this.getScale()));
            return DecomposedScale.fromScale(result);
        }

        @Override
        public String toString()
        {
            return "DecomposedScale [m_mag=" + m_mag + ", m_zoom=" + m_zoom + "]";
        }
    }

}
