/*
 * Holds immutable annotation data and splits it into two native wrappers. NativeAnnotationKey is
 * built from the type and id. NativeAnnotation is built from the point, rotation, axis alignment,
 * depth and symbol name. AnnotationChange adds the operation that AnnotationOverlay uses to choose
 * add, update or remove. Fields are read through static accessors that take the annotation as an
 * argument.
 */
package com.zendevan.mapengine.overlay;

import androidx.annotation.Keep;

import com.zendevan.mapengine.GeoPoint;

public abstract class Annotation {
    public enum OperationType {Add, Update, Remove;

        /**
         * Builds a new array on each call, in declaration order: Add, Update, Remove.
         */
        public static Annotation.OperationType[] allOperations() {
            return new Annotation.OperationType[] {
                    Add,
                    Update,
                    Remove
            };
        }
    }

    private final GeoPoint m_point;
    private final double m_rotation;
    private final boolean m_isAxisAligned;
    private final int m_depth;
    private final String m_symbolName;
    private final int m_annotationType;
    private final long m_annotationId;
    public Annotation(GeoPoint point, double rotation, boolean isAxisAligned, int depth,
                      String symbolName, int id, long annotationId) {
        m_point = point;
        m_rotation = rotation;
        m_isAxisAligned = isAxisAligned;
        m_depth = depth;
        m_symbolName = symbolName;
        // The constructor parameter named id is stored as the type, while annotationId is the
        // separate long id; the key pairs the two.
        m_annotationType = id;
        m_annotationId = annotationId;
    }

    public static long getId(Annotation a) {
        return a.m_annotationId;
    }

    public static int getType(Annotation a) { return a.m_annotationType; }
    public static int getDepth(Annotation a) { return a.m_depth; }
    public static boolean isAxisAligned(Annotation a) { return a.m_isAxisAligned; }

    public static GeoPoint getPoint(Annotation a) { return a.m_point; }
    public static double getRotation(Annotation a) { return a.m_rotation; }
    public static String getSymbolName(Annotation a) { return a.m_symbolName; }

    public static final class AnnotationChange extends Annotation {
        private final OperationType m_operation;

        public AnnotationChange(OperationType operation, GeoPoint point, double rotation, boolean isAxisAligned, int depth,
                                String symbolName, int id, long annotationId) {
            super(point, rotation, isAxisAligned, depth, symbolName, id, annotationId);
            m_operation = operation;
        }

        public OperationType getOperation() {
            return m_operation;
        }
    }

    @Keep
    public final static class NativeAnnotation {

        protected long m_handle;

        public NativeAnnotation(Annotation a) {
            // Reads the point twice, so a null point throws NullPointerException before any native
            // object is made. Type and id are not passed here; they belong to the key.
            m_handle = create(Annotation.getPoint(a).getLatitude(), Annotation.getPoint(a).getLongitude(),
                    Annotation.getRotation(a), Annotation.isAxisAligned(a), Annotation.getDepth(a), Annotation.getSymbolName(a));
        }

        private static native long create(double lat, double lng, double rot, boolean isAxisAligned, int depth,
                                          String symbolName);

        /**
         * No finalizer is defined here, so callers free the native object explicitly, as
         * AnnotationOverlay does after each use.
         */
        public native void dispose();
    }

    @Keep
    public final static class NativeAnnotationKey {

        protected long m_handle;
        /**
         * Wraps an existing native handle instead of creating a new one.
         */
        private NativeAnnotationKey(long handle) {
            m_handle = handle;
        }

        public NativeAnnotationKey(Annotation a) {
            m_handle = create(Annotation.getType(a), Annotation.getId(a));
        }

        public NativeAnnotationKey(int type, long id) {
            m_handle = create(type, id);
        }

        private static native long create(int type, long id);

        public native void dispose();
    }
}
