package com.zendevan.components.analytics

import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode
import qa.AnalyticsParameter

/**
 * Categories of error codes.
 */
internal enum class WebSyncErrorCode(override val value: String) : AnalyticsParameter {
	HttpError("http_error"),
	NotLoggedIn("not_logged_in"),
	MissingSyncUrl("missing_sync_url"),
	SessionError("session_error"),
	CloudFlare("cloud_flare"),
	NoInternetConnection("no_internet_connection"),
	MissingSyncUrlNoInternet("missing_sync_URL_no_internet");

	override val id: String = "error_code"

	companion object {
		/**
		 * Returns the analytics error code for a SyncError.
		 */
		fun fromSyncError(syncErrorCode: SyncErrorCode): WebSyncErrorCode = when (syncErrorCode) {
			SyncErrorCode.IOError -> NoInternetConnection
			// Timeout, parse and internal errors are merged into session_error.
			SyncErrorCode.TimeoutError -> SessionError
			SyncErrorCode.ParseError -> SessionError
			SyncErrorCode.InternalError -> SessionError
			SyncErrorCode.CloudflareError -> CloudFlare
			SyncErrorCode.AuthenticationError -> NotLoggedIn
			// IncorrectUsername is reported as a missing sync URL.
			SyncErrorCode.IncorrectUsername -> MissingSyncUrl
			SyncErrorCode.MissingSyncUrl -> MissingSyncUrl
			SyncErrorCode.MissingSyncUrlNoInternet -> MissingSyncUrlNoInternet
			// Device, password, account and subscription errors all collapse into http_error.
			SyncErrorCode.UnknownDeviceError -> HttpError
			SyncErrorCode.UnOwnedDeviceError -> HttpError
			SyncErrorCode.UnassignedDeviceError -> HttpError
			SyncErrorCode.NoPasswordError -> HttpError
			SyncErrorCode.AccountMismatch -> HttpError
			SyncErrorCode.NoSubscription -> HttpError
			SyncErrorCode.UnknownHttpError -> HttpError
		}
	}
}
