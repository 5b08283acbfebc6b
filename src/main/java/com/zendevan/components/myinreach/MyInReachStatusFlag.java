/*
 * Six-value enum of device status flags, carrying no fields or behaviour.
 */
package com.zendevan.components.myinreach;

public enum MyInReachStatusFlag {
    NoPower(),
    Sending(),
    LowPower(),
    MainAppConnected(),
    FirmwareUpdateDeviceConnected(),
    NotPaired();

    MyInReachStatusFlag() {
    }
}
