package com.zendevan.components.myinreach.uac

import app.rma.device.SwapOptionWithDeviceInfo
import com.zendevan.components.web.messenger.models.DeviceDisplayInformation
import com.zendevan.components.web.messenger.models.DeviceIdentifier
import com.zendevan.components.web.messenger.models.RmaSwapInfoModel

/**
 * One identifier per swap entry, same order; a missing IMEI or unit id becomes an empty string.
 */
fun toDeviceIdentifiers(rmaSwapInfoList: List<RmaSwapInfoModel>): List<DeviceIdentifier> {
    return rmaSwapInfoList.map {
        DeviceIdentifier(it.sourceIMEI ?: "", it.sourceUnitId ?: "")
    }
}

/**
 * With null deviceInfo, image, name and language stay null. A source IMEI without a matching entry
 * also leaves them null. A null IMEI matches an entry whose IMEI is also null.
 */
fun toUacDevices(
    rmaSwapOptionsSourceDevices: List<RmaSwapInfoModel>,
    deviceInfo: List<DeviceDisplayInformation>?
): List<SwapOptionWithDeviceInfo> {
    return rmaSwapOptionsSourceDevices.map { rmaSwapOption ->
        SwapOptionWithDeviceInfo(
            imei = rmaSwapOption.sourceIMEI,
            unitId = rmaSwapOption.sourceUnitId,
            packageInstanceId = rmaSwapOption.packageInstanceId,
            imageUrl = deviceInfo?.firstOrNull { it.deviceIdentifier?.imei.equals(rmaSwapOption.sourceIMEI) }?.imageUrl,
            displayName = deviceInfo?.firstOrNull { it.deviceIdentifier?.imei.equals(rmaSwapOption.sourceIMEI) }?.displayName,
            language = deviceInfo?.firstOrNull { it.deviceIdentifier?.imei.equals(rmaSwapOption.sourceIMEI) }?.language,
        )
    }
}
