/*
 * Names a field and carries annotations keyed by their annotation type. A descriptor is built
 * directly or through a Builder, which copies its map into an unmodifiable one. Equality and
 * hashing use both the name and the map, so two descriptors with the same name but different
 * annotations are not equal.
 */
package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor create(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap()); // Use shared empty map.
    }

    private final String name;
    private final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when no annotation of that type was added; stored values must be Annotation instances
     * for the cast to succeed.
     */
    public Annotation getAnnotation(Class annotationType) {
        return (Annotation) properties.get(annotationType);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) object;
        // The name must be non-null, or equals and hashCode throw NullPointerException.
        return (this.name.equals(that.name)) && (this.properties.equals(that.properties));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                "}";
    }

    public static final class Builder {
        private final String name;
        private Map<Class<?>, Object> properties = null;

        public Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // Copying means later add() calls on this builder do not change descriptors already
            // built.
            return new FieldDescriptor(name, properties == null ? Collections.<Class<?>, Object>emptyMap() :
                    Collections.unmodifiableMap(new HashMap<Class<?>, Object>(properties)));
        }

        public Builder add(Annotation annotation) {
            if (properties == null) {
                properties = new HashMap<Class<?>, Object>();
            }

            // Keyed by annotation type, so a second annotation of the same type replaces the
            // first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
