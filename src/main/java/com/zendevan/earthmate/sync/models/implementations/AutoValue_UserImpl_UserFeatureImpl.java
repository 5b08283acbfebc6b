/*
 * Converts a UserImpl.UserFeatureImpl to and from a JSON object with the keys "Id" and "Settings".
 * The constructor fetches the delegate adapters from Moshi once, and both directions reuse them.
 * toJson always writes the two keys in that fixed order. fromJson accepts them in any order, skips
 * unknown keys, and passes whatever it read to the constructor, which forwards to the superclass.
 * A key that is absent leaves its field null.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Set;

final class AutoValue_UserImpl_UserFeatureImpl extends $AutoValue_UserImpl_UserFeatureImpl {
  public static final class MoshiJsonAdapter extends JsonAdapter<UserImpl.UserFeatureImpl> {

    /**
     * The index of each name must match the switch cases in fromJson: index 0 "Id" goes to case 0,
     * and index 1 "Settings" goes to case 1.
     */
    private static final String[] NAMES = {"Id", "Settings"};
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> featureIdAdapter;
    private final JsonAdapter<Set<UserImpl.UserFeatureSettingImpl>> settingsAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.featureIdAdapter = adapter(moshi, String.class);
      // The full Set<UserFeatureSettingImpl> type is built so that Moshi supplies a set adapter
      // that decodes each element as a setting, rather than a raw Set.
      this.settingsAdapter = adapter(moshi, Types.newParameterizedType(Set.class, UserImpl.UserFeatureSettingImpl.class));
    }

    /**
     * The raw return type lets one helper fill fields of different generic types without a cast at
     * each call.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override public void toJson(JsonWriter jsonWriter, UserImpl.UserFeatureImpl object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("Id");
      featureIdAdapter.toJson(jsonWriter, object.featureId());
      jsonWriter.name("Settings");
      settingsAdapter.toJson(jsonWriter, object.settings());
      jsonWriter.endObject();
    }

    @Override public UserImpl.UserFeatureImpl fromJson(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String f_featureId = null;
      Set<UserImpl.UserFeatureSettingImpl> f_settings = null;
      while (jsonReader.hasNext()) {
        // selectName returns -1 for a key not in OPTIONS and leaves that key unread. The default
        // branch therefore reads the name before skipping its value.
        switch (jsonReader.selectName(OPTIONS)) {
          case 0: {
            f_featureId = featureIdAdapter.fromJson(jsonReader);
            break;
          }
          case 1: {
            f_settings = settingsAdapter.fromJson(jsonReader);
            break;
          }
          default: {
            jsonReader.nextName();
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If a key appears twice, the later value overwrites the earlier one.
      return new AutoValue_UserImpl_UserFeatureImpl(f_featureId, f_settings);
    }
  }

  public AutoValue_UserImpl_UserFeatureImpl(
      final String featureId,
      final Set<UserImpl.UserFeatureSettingImpl> settings) {
    super(featureId, settings);
  }
}
