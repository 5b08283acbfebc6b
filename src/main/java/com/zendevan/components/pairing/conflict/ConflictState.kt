/*
 * Defines the kinds of conflict that can be raised globally during pairing, each carrying the Long
 * device IMEI it concerns. Each subclass is a plain class with hand-written equals, hashCode and
 * toString that compare by field values, so two instances with the same fields are equal. This
 * lets a MutableStateFlow drop a repeated set of an identical conflict.
 */
package com.zendevan.components.pairing.conflict

import app.rma.device.SwapOptionWithDeviceInfo

sealed class ConflictState {
    /**
     * Holds the target device and the devices that could be swapped onto it. Equality needs both
     * the same IMEI and the same list contents, compared element by element in order.
     */
    class Transfer(
        val targetImei: Long,
        val transferSourceDevices: List<SwapOptionWithDeviceInfo>,
    ) : ConflictState() {
        override fun toString(): String =
            "Transfer(targetImei=$targetImei, transferSourceDevices=$transferSourceDevices)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Transfer) return false
            if (targetImei != other.targetImei) return false
            if (transferSourceDevices != other.transferSourceDevices) return false

            return true
        }

        /**
         * Combines both fields in the usual multiply-by-31 style, so equal instances hash the
         * same. For example, IMEI 5 with an empty list gives 5 * 31 + 1 = 156, since an empty List
         * hashes to 1.
         */
        override fun hashCode(): Int =
            targetImei.hashCode() * 31 + transferSourceDevices.hashCode()
    }

    /**
     * Each single-IMEI subclass from here on equals only an instance of its own class with the
     * same IMEI, and its hash is that IMEI's Long hash.
     */
    class DeviceAvailabilityConflict(val imei: Long) : ConflictState() {
        override fun toString(): String = "DeviceAvailabilityConflict(imei=$imei)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeviceAvailabilityConflict) return false
            if (imei != other.imei) return false

            return true
        }

        override fun hashCode(): Int = imei.hashCode()
    }

    class FailedCanRmaSwap(val targetImei: Long) : ConflictState() {
        override fun toString(): String = "FailedCanRmaSwap(targetImei=$targetImei)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FailedCanRmaSwap) return false
            if (targetImei != other.targetImei) return false

            return true
        }

        override fun hashCode(): Int = targetImei.hashCode()
    }

    class FailedDeviceAvailability(val imei: Long) : ConflictState() {
        override fun toString(): String = "FailedDeviceAvailability(imei=$imei)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FailedDeviceAvailability) return false
            if (imei != other.imei) return false

            return true
        }

        override fun hashCode(): Int = imei.hashCode()
    }

    class NonConsumerAccountDeviceMismatch(val imei: Long) : ConflictState() {
        override fun toString(): String = "NonConsumerAccountDeviceNonMatch(imei=$imei)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NonConsumerAccountDeviceMismatch) return false
            if (imei != other.imei) return false

            return true
        }

        override fun hashCode(): Int = imei.hashCode()
    }

}
