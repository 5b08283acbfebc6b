/*
 * Bluetooth pairing and permission states, one constant per distinct condition.
 */
package com.zendevan.components.login

enum class State {
    BluetoothDisabled,
    BluetoothEnabledNotPaired,
    Paired,
    BluetoothConnectNotGranted
}
