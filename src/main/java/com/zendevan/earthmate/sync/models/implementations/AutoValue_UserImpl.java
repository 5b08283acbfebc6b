/*
 * Concrete user value class plus its Moshi adapter. The adapter reads the eight user keys into
 * locals and passes them to the constructor, delegating the three set-valued keys to Set adapters
 * whose element types are the feature and device models. toJson writes the keys back. Unlike the
 * firmware adapter, only DisplayName is treated as optional: it is the one delegate wrapped with
 * nullSafe() and the one key left out when null.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.Set;

final class AutoValue_UserImpl extends $AutoValue_UserImpl {

  /**
   * Arguments are forwarded in the same order fromJson passes its locals. devices and
   * activatedDevices share a type, so swapping them would still compile.
   */
  public AutoValue_UserImpl(
      String login,
      String firstName,
      String lastName,
      String displayName,
      java.util.Date dateActivated,
      Set<UserImpl.UserFeatureImpl> features,
      Set<UserImpl.UserDeviceImpl> devices,
      Set<UserImpl.UserDeviceImpl> activatedDevices) {
    super(login, firstName, lastName, displayName, dateActivated, features, devices, activatedDevices);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<UserImpl> {

    /**
     * Positions in this array are the case numbers in fromJson, from Login at 0 through
     * ActivatedDevices at 7.
     */
    private static final String[] NAMES = new String[] {
        "Login", "FirstName", "LastName", "DisplayName", "DateActivated", "Features", "Devices", "ActivatedDevices",
    };
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> loginAdapter;
    private final JsonAdapter<String> firstNameAdapter;
    private final JsonAdapter<String> lastNameAdapter;
    private final JsonAdapter<String> displayNameAdapter;
    private final JsonAdapter<java.util.Date> dateActivatedAdapter;
    private final JsonAdapter<Set<UserImpl.UserFeatureImpl>> featuresAdapter;
    private final JsonAdapter<Set<UserImpl.UserDeviceImpl>> devicesAdapter;
    private final JsonAdapter<Set<UserImpl.UserDeviceImpl>> activatedDevicesAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // These delegates are used as Moshi returns them, without nullSafe(), so a JSON null under
      // these keys is passed to the type's own adapter to handle.
      this.loginAdapter = adapter(moshi, String.class);
      this.firstNameAdapter = adapter(moshi, String.class);
      this.lastNameAdapter = adapter(moshi, String.class);
      this.displayNameAdapter = adapter(moshi, String.class).nullSafe();
      this.dateActivatedAdapter = adapter(moshi, java.util.Date.class);
      // Types.newParameterizedType builds the Set<UserImpl.UserFeatureImpl> type, and Moshi
      // assembles a collection adapter for it from the element adapter. The element classes are
      // among those the AutoValueMoshi factory maps.
      this.featuresAdapter = adapter(moshi, Types.newParameterizedType(java.util.Set.class, UserImpl.UserFeatureImpl.class));
      this.devicesAdapter = adapter(moshi, Types.newParameterizedType(java.util.Set.class, UserImpl.UserDeviceImpl.class));
      this.activatedDevicesAdapter = adapter(moshi, Types.newParameterizedType(java.util.Set.class, UserImpl.UserDeviceImpl.class));
    }

    private JsonAdapter adapter(Moshi moshi, java.lang.reflect.Type type) {
      return moshi.adapter(type);
    }

    /**
     * Missing keys leave their locals null, including the sets, and a repeated key keeps its last
     * value.
     */
    @Override public UserImpl fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      
      String login = null;
      String firstName = null;
      String lastName = null;
      String displayName = null;
      java.util.Date dateActivated = null;
      Set<UserImpl.UserFeatureImpl> features = null;
      Set<UserImpl.UserDeviceImpl> devices = null;
      Set<UserImpl.UserDeviceImpl> activatedDevices = null;
      
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          
          case 0:
            login = loginAdapter.fromJson(reader);
            continue;
            
          
          case 1:
            firstName = firstNameAdapter.fromJson(reader);
            continue;
            
          
          case 2:
            lastName = lastNameAdapter.fromJson(reader);
            continue;
            
          
          case 3:
            displayName = displayNameAdapter.fromJson(reader);
            continue;
            
          
          case 4:
            dateActivated = dateActivatedAdapter.fromJson(reader);
            continue;
            
          
          case 5:
            features = featuresAdapter.fromJson(reader);
            continue;
            
          
          case 6:
            devices = devicesAdapter.fromJson(reader);
            continue;
            
          
          case 7:
            activatedDevices = activatedDevicesAdapter.fromJson(reader);
            continue;
            
            
          // An unrecognized key is consumed by nextName and its whole value is skipped, so extra
          // fields in the input do not break parsing.
          case -1:
            reader.nextName();
            reader.skipValue();
        }
      }
      
      reader.endObject();
      return new AutoValue_UserImpl(
          login,
          firstName,
          lastName,
          displayName,
          dateActivated,
          features,
          devices,
          activatedDevices);
    }

    /**
     * Every key except DisplayName is written even when the accessor returns null. The output
     * therefore always holds at least seven keys, and eight when a display name is set.
     */
    @Override public void toJson(JsonWriter writer, UserImpl value) throws IOException {
      writer.beginObject();
      
      writer.name("Login");
      loginAdapter.toJson(writer, value.login());
      
      writer.name("FirstName");
      firstNameAdapter.toJson(writer, value.firstName());
      
      writer.name("LastName");
      lastNameAdapter.toJson(writer, value.lastName());
      
      String displayName = value.displayName();
      if (displayName != null) {
        writer.name("DisplayName");
        displayNameAdapter.toJson(writer, displayName);
      }
      
      writer.name("DateActivated");
      dateActivatedAdapter.toJson(writer, value.dateActivated());
      
      writer.name("Features");
      featuresAdapter.toJson(writer, value.features());
      
      writer.name("Devices");
      devicesAdapter.toJson(writer, value.devices());
      
      writer.name("ActivatedDevices");
      activatedDevicesAdapter.toJson(writer, value.activatedDevices());
      
      writer.endObject();
    }
  }
}
