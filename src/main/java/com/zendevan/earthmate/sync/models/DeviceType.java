/*
 * Source-retained annotation whose int constants number device kinds from 0 to 16, each value used
 * once, with -1 for undefined; the annotation itself is discarded from class files.
 */
package com.zendevan.earthmate.sync.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
    int MODELT = 0;

    int MESSENGER_1 = 1;
    int MESSENGER_2 = 2;
    int NANO = 3;
    int IRIDIUM_9575 = 4;

    int ZENDEVAN_D1 = 5;
    int INREACH_ZIGBEE = 6;
    int INREACH_BLUETOOTH_V1 = 7;
    int INREACH_SE = 8;
    int INREACH_25 = 9;
    int EARTHMATE_APP_PLATFORM = 10;
    int INREACH_ANT_SE = 11;
    int INREACH_ANT_EXPLORER = 12;
    int INREACH_MINI = 13;

    int AVIATION_GSR = 14;
    int AVIATION_GDL = 15;
    int AVIATION_SYSTEM = 16;

    int UNDEFINED = -1;
}
