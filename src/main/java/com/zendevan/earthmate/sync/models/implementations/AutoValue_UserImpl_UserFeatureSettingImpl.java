/*
 * Converts a UserImpl.UserFeatureSettingImpl to and from a JSON object with the keys "id" and
 * "value". "id" uses Moshi's plain String adapter. "value" is typed Object, so its adapter is
 * found by reflecting on the value() accessor and collecting its qualifier annotations. This makes
 * Moshi return the adapter registered for the @SettingValue-qualified Object rather than a generic
 * one. Reading follows the usual loop: known keys are matched by index, unknown keys are skipped,
 * and absent keys stay null. The result is built through the constructor, which forwards to the
 * superclass.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashSet;
import java.util.Set;

final class AutoValue_UserImpl_UserFeatureSettingImpl extends $AutoValue_UserImpl_UserFeatureSettingImpl {
  public static final class MoshiJsonAdapter extends JsonAdapter<UserImpl.UserFeatureSettingImpl> {

    private static final String[] NAMES = {"id", "value"};
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<Object> valueAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      // A null type means value()'s declared return type, Object, is used unchanged, together with
      // its @SettingValue qualifier.
      this.valueAdapter = adapterWithQualifier(moshi, "value", null);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    /**
     * Looks up the named public accessor and keeps its qualifier annotations. It optionally
     * narrows the accessor's generic return type, then asks Moshi for an adapter matching both the
     * type and those qualifiers.
     */
    private JsonAdapter adapterWithQualifier(Moshi moshi, String methodName, Type type) {
      try {
        Method m = UserImpl.UserFeatureSettingImpl.class.getMethod(methodName);
        Set<Annotation> annotations = new LinkedHashSet<>();
        for (Annotation a : m.getAnnotations()) {
          // Only annotations whose own type carries @JsonQualifier are kept. @Json therefore never
          // reaches the lookup.
          if (a.annotationType().isAnnotationPresent(JsonQualifier.class)) {
            annotations.add(a);
          }
        }
        Type returnType = m.getGenericReturnType();
        // With a type given, a parameterized return type keeps its raw type and takes that type as
        // its argument, and a type-variable return is replaced outright. For example, a List<T>
        // return with String becomes List<String>.
        if (type != null) {
          if (returnType instanceof ParameterizedType) {
            returnType = Types.newParameterizedType(((ParameterizedType) returnType).getRawType(), type);
          } else if (returnType instanceof TypeVariable) {
            returnType = type;
          }
        }
        return moshi.adapter(returnType, annotations);
      } catch (NoSuchMethodException e) {
        // A missing accessor surfaces as an unchecked exception from the constructor, so the
        // adapter cannot be built at all.
        throw new RuntimeException("No method named " + methodName, e);
      }
    }

    @Override public void toJson(JsonWriter jsonWriter, UserImpl.UserFeatureSettingImpl object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.toJson(jsonWriter, object.id());
      jsonWriter.name("value");
      // The value is written by the qualified adapter, the same one that fromJson uses to read it.
      valueAdapter.toJson(jsonWriter, object.value());
      jsonWriter.endObject();
    }

    @Override public UserImpl.UserFeatureSettingImpl fromJson(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String f_id = null;
      Object f_value = null;
      while (jsonReader.hasNext()) {
        switch (jsonReader.selectName(OPTIONS)) {
          case 0: {
            f_id = idAdapter.fromJson(jsonReader);
            break;
          }
          case 1: {
            f_value = valueAdapter.fromJson(jsonReader);
            break;
          }
          default: {
            jsonReader.nextName();
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_UserImpl_UserFeatureSettingImpl(f_id, f_value);
    }
  }

  public AutoValue_UserImpl_UserFeatureSettingImpl(
      final String id,
      final Object value) {
    super(id, value);
  }
}
