/*
 * Concrete firmware response value class plus the Moshi adapter that reads and writes it. The
 * adapter builds one delegate adapter per field up front. fromJson walks the object's keys,
 * matches each against a fixed name table, fills local variables and passes them to the
 * constructor, while toJson writes the fields back in table order. All eleven fields are nullable
 * on both paths: missing keys read as null, and null fields are left out when writing.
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
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashSet;
import java.util.Set;

import okio.ByteString;

final class AutoValue_FirmwareResponseModelImpl extends $AutoValue_FirmwareResponseModelImpl {

  /**
   * Only forwards to the superclass, and the argument order here must match the order in which
   * fromJson passes its locals.
   */
  public AutoValue_FirmwareResponseModelImpl(
      Integer firmwareRevId,
      String hexFileUrl,
      ByteString hexFileChecksum,
      String compressedUrl,
      ByteString compressedChecksum,
      String displayName,
      java.util.Date releaseDate,
      String releaseNotesUrl,
      Integer versionMajor,
      Integer versionMinor,
      Integer versionRev) {
    super(firmwareRevId, hexFileUrl, hexFileChecksum, compressedUrl, compressedChecksum, displayName, releaseDate, releaseNotesUrl, versionMajor, versionMinor, versionRev);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<FirmwareResponseModelImpl> {

    /**
     * Index positions in this array are the case labels in fromJson, so reordering or inserting a
     * name shifts every case after it; for example CheckSum at index 2 feeds hexFileChecksum.
     */
    private static final String[] NAMES = new String[] {
        "FirmwareRevId", "URL", "CheckSum", "CompressedURL", "CompressedCheck", "Name", "ReleaseDate", "ReleaseNotesUrl", "VersionMajor", "VersionMinor", "VersionRev",
    };
    /**
     * Built once and shared by every adapter instance, since selectName matches incoming keys
     * against this precomputed set.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<Integer> firmwareRevIdAdapter;
    private final JsonAdapter<String> hexFileUrlAdapter;
    private final JsonAdapter<ByteString> hexFileChecksumAdapter;
    private final JsonAdapter<String> compressedUrlAdapter;
    private final JsonAdapter<ByteString> compressedChecksumAdapter;
    private final JsonAdapter<String> displayNameAdapter;
    private final JsonAdapter<java.util.Date> releaseDateAdapter;
    private final JsonAdapter<String> releaseNotesUrlAdapter;
    private final JsonAdapter<Integer> versionMajorAdapter;
    private final JsonAdapter<Integer> versionMinorAdapter;
    private final JsonAdapter<Integer> versionRevAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Each delegate is wrapped with nullSafe(), so a JSON null value reads back as a Java null
      // rather than reaching the type's own adapter.
      this.firmwareRevIdAdapter = adapter(moshi, Integer.class).nullSafe();
      this.hexFileUrlAdapter = adapter(moshi, String.class).nullSafe();
      // The two checksum fields are resolved through their accessors so that any JsonQualifier
      // annotations on those methods choose the ByteString adapter. The other fields use the plain
      // type.
      this.hexFileChecksumAdapter = adapterWithQualifier(moshi, "hexFileChecksum", null).nullSafe();
      this.compressedUrlAdapter = adapter(moshi, String.class).nullSafe();
      this.compressedChecksumAdapter = adapterWithQualifier(moshi, "compressedChecksum", null).nullSafe();
      this.displayNameAdapter = adapter(moshi, String.class).nullSafe();
      this.releaseDateAdapter = adapter(moshi, java.util.Date.class).nullSafe();
      this.releaseNotesUrlAdapter = adapter(moshi, String.class).nullSafe();
      this.versionMajorAdapter = adapter(moshi, Integer.class).nullSafe();
      this.versionMinorAdapter = adapter(moshi, Integer.class).nullSafe();
      this.versionRevAdapter = adapter(moshi, Integer.class).nullSafe();
    }

    /**
     * Returns a raw JsonAdapter so the generic field assignments in the constructor compile
     * without casts.
     */
    private JsonAdapter adapter(Moshi moshi, java.lang.reflect.Type type) {
      return moshi.adapter(type);
    }

    private JsonAdapter adapterWithQualifier(Moshi moshi, String methodName, java.lang.reflect.Type jsonAdapter) {
      try {
        // getMethod finds only public methods, so renaming or hiding an accessor makes this throw
        // when the adapter is constructed.
        Method method = FirmwareResponseModelImpl.class.getMethod(methodName);
        Set<Annotation> qualifiers = new LinkedHashSet<>();
        for (Annotation annotation : method.getAnnotations()) {
          // Keeps only annotations whose own type is marked @JsonQualifier, so other annotations
          // do not affect which adapter is chosen.
          if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
            qualifiers.add(annotation);
          }
        }
        java.lang.reflect.Type returnType = method.getGenericReturnType();
        // Both calls above pass null, so the declared return type is used unchanged. A non-null
        // type would replace the type argument of a parameterized return type, or stand in for a
        // type-variable return type.
        if (jsonAdapter != null) {
          if (returnType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) returnType;
            returnType = Types.newParameterizedType(parameterizedType.getRawType(), jsonAdapter);
          } else if (returnType instanceof TypeVariable) {
            returnType = jsonAdapter;
          }
        }
        return moshi.adapter(returnType, qualifiers);
      } catch (NoSuchMethodException e) {
        // Turns the checked exception into an unchecked one that names the missing accessor.
        throw new RuntimeException("No method named " + methodName, e);
      }
    }

    /**
     * Keys may arrive in any order. A key seen twice keeps its last value, and a key never seen
     * leaves its field null.
     */
    @Override public FirmwareResponseModelImpl fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      
      Integer firmwareRevId = null;
      String hexFileUrl = null;
      ByteString hexFileChecksum = null;
      String compressedUrl = null;
      ByteString compressedChecksum = null;
      String displayName = null;
      java.util.Date releaseDate = null;
      String releaseNotesUrl = null;
      Integer versionMajor = null;
      Integer versionMinor = null;
      Integer versionRev = null;
      
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          
          case 0:
            firmwareRevId = firmwareRevIdAdapter.fromJson(reader);
            continue;
            
          
          case 1:
            hexFileUrl = hexFileUrlAdapter.fromJson(reader);
            continue;
            
          
          case 2:
            hexFileChecksum = hexFileChecksumAdapter.fromJson(reader);
            continue;
            
          
          case 3:
            compressedUrl = compressedUrlAdapter.fromJson(reader);
            continue;
            
          
          case 4:
            compressedChecksum = compressedChecksumAdapter.fromJson(reader);
            continue;
            
          
          case 5:
            displayName = displayNameAdapter.fromJson(reader);
            continue;
            
          
          case 6:
            releaseDate = releaseDateAdapter.fromJson(reader);
            continue;
            
          
          case 7:
            releaseNotesUrl = releaseNotesUrlAdapter.fromJson(reader);
            continue;
            
          
          case 8:
            versionMajor = versionMajorAdapter.fromJson(reader);
            continue;
            
          
          case 9:
            versionMinor = versionMinorAdapter.fromJson(reader);
            continue;
            
          
          case 10:
            versionRev = versionRevAdapter.fromJson(reader);
            continue;
            
            
          // selectName returns -1 for an unknown key without consuming it, so the name must be
          // read and its value skipped before the loop can move on.
          case -1:
            reader.nextName();
            reader.skipValue();
        }
      }
      
      reader.endObject();
      return new AutoValue_FirmwareResponseModelImpl(
          firmwareRevId,
          hexFileUrl,
          hexFileChecksum,
          compressedUrl,
          compressedChecksum,
          displayName,
          releaseDate,
          releaseNotesUrl,
          versionMajor,
          versionMinor,
          versionRev);
    }

    /**
     * Each field is written only when non-null, so a model with just versionMajor set to 2
     * produces {"VersionMajor":2}, and reading that back restores the same nulls.
     */
    @Override public void toJson(JsonWriter writer, FirmwareResponseModelImpl value) throws IOException {
      writer.beginObject();
      
      Integer firmwareRevId = value.firmwareRevId();
      if (firmwareRevId != null) {
        writer.name("FirmwareRevId");
        firmwareRevIdAdapter.toJson(writer, firmwareRevId);
      }
      
      String hexFileUrl = value.hexFileUrl();
      if (hexFileUrl != null) {
        writer.name("URL");
        hexFileUrlAdapter.toJson(writer, hexFileUrl);
      }
      
      ByteString hexFileChecksum = value.hexFileChecksum();
      if (hexFileChecksum != null) {
        // The key names written here repeat NAMES by hand, so a rename must change both places or
        // written JSON will no longer read back into the same field.
        writer.name("CheckSum");
        hexFileChecksumAdapter.toJson(writer, hexFileChecksum);
      }
      
      String compressedUrl = value.compressedUrl();
      if (compressedUrl != null) {
        writer.name("CompressedURL");
        compressedUrlAdapter.toJson(writer, compressedUrl);
      }
      
      ByteString compressedChecksum = value.compressedChecksum();
      if (compressedChecksum != null) {
        writer.name("CompressedCheck");
        compressedChecksumAdapter.toJson(writer, compressedChecksum);
      }
      
      String displayName = value.displayName();
      if (displayName != null) {
        writer.name("Name");
        displayNameAdapter.toJson(writer, displayName);
      }
      
      java.util.Date releaseDate = value.releaseDate();
      if (releaseDate != null) {
        writer.name("ReleaseDate");
        releaseDateAdapter.toJson(writer, releaseDate);
      }
      
      String releaseNotesUrl = value.releaseNotesUrl();
      if (releaseNotesUrl != null) {
        writer.name("ReleaseNotesUrl");
        releaseNotesUrlAdapter.toJson(writer, releaseNotesUrl);
      }
      
      Integer versionMajor = value.versionMajor();
      if (versionMajor != null) {
        writer.name("VersionMajor");
        versionMajorAdapter.toJson(writer, versionMajor);
      }
      
      Integer versionMinor = value.versionMinor();
      if (versionMinor != null) {
        writer.name("VersionMinor");
        versionMinorAdapter.toJson(writer, versionMinor);
      }
      
      Integer versionRev = value.versionRev();
      if (versionRev != null) {
        writer.name("VersionRev");
        versionRevAdapter.toJson(writer, versionRev);
      }
      
      writer.endObject();
    }
  }
}
