/*
 * Concrete device value class plus its Moshi adapter, which maps IMEI, Type, DisplayName and
 * ActivationDate onto the four constructor arguments. IMEI, display name and activation date are
 * optional on both paths. Type is an int that is always written and defaults to 0 when absent.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

final class AutoValue_UserImpl_UserDeviceImpl extends $AutoValue_UserImpl_UserDeviceImpl {

  public AutoValue_UserImpl_UserDeviceImpl(
      Long imei,
      int deviceType,
      String displayName,
      java.util.Date activationDate) {
    super(imei, deviceType, displayName, activationDate);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<UserImpl.UserDeviceImpl> {

    private static final String[] NAMES = new String[] {
        "IMEI", "Type", "DisplayName", "ActivationDate",
    };
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<Long> imeiAdapter;
    private final JsonAdapter<Integer> deviceTypeAdapter;
    private final JsonAdapter<String> displayNameAdapter;
    private final JsonAdapter<java.util.Date> activationDateAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.imeiAdapter = adapter(moshi, Long.class).nullSafe();
      // Requested for the primitive int.class and, unlike the other three delegates, not wrapped
      // with nullSafe().
      this.deviceTypeAdapter = adapter(moshi, int.class);
      this.displayNameAdapter = adapter(moshi, String.class).nullSafe();
      this.activationDateAdapter = adapter(moshi, java.util.Date.class).nullSafe();
    }

    private JsonAdapter adapter(Moshi moshi, java.lang.reflect.Type type) {
      return moshi.adapter(type);
    }

    @Override public UserImpl.UserDeviceImpl fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      
      Long imei = null;
      // Starts at 0 because an int has no null, so an object without a Type key yields a device
      // whose deviceType is 0.
      int deviceType = 0;
      String displayName = null;
      java.util.Date activationDate = null;
      
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          
          case 0:
            imei = imeiAdapter.fromJson(reader);
            continue;
            
          
          case 1:
            // The Integer returned by the delegate is unboxed here, so a null result would throw
            // NullPointerException.
            deviceType = deviceTypeAdapter.fromJson(reader);
            continue;
            
          
          case 2:
            displayName = displayNameAdapter.fromJson(reader);
            continue;
            
          
          case 3:
            activationDate = activationDateAdapter.fromJson(reader);
            continue;
            
            
          // Unknown keys are consumed and their values skipped so the loop can reach the next
          // name.
          case -1:
            reader.nextName();
            reader.skipValue();
        }
      }
      
      reader.endObject();
      return new AutoValue_UserImpl_UserDeviceImpl(
          imei,
          deviceType,
          displayName,
          activationDate);
    }

    /**
     * Optional fields are omitted when null; for example, a device with only deviceType 3 set is
     * written as {"Type":3}.
     */
    @Override public void toJson(JsonWriter writer, UserImpl.UserDeviceImpl value) throws IOException {
      writer.beginObject();
      
      Long imei = value.imei();
      if (imei != null) {
        writer.name("IMEI");
        imeiAdapter.toJson(writer, imei);
      }
      
      writer.name("Type");
      // deviceType is boxed to Integer for the delegate and is written on every call.
      deviceTypeAdapter.toJson(writer, value.deviceType());
      
      String displayName = value.displayName();
      if (displayName != null) {
        writer.name("DisplayName");
        displayNameAdapter.toJson(writer, displayName);
      }
      
      java.util.Date activationDate = value.activationDate();
      if (activationDate != null) {
        writer.name("ActivationDate");
        activationDateAdapter.toJson(writer, activationDate);
      }
      
      writer.endObject();
    }
  }
}
