/*
 * Defines the event ids and parameter values the app sends to analytics. Each Event constant
 * supplies its id through qa.AnalyticsEvent. Each parameter enum constant supplies one
 * qa.AnalyticsParameter: the id is fixed for the whole enum, and the constructor argument is the
 * value. Picking a constant therefore fixes both the key and the value of one reported parameter.
 * The companions fromMapType and fromSyncError turn the app's own map type numbers and sync error
 * codes into parameter constants.
 */
package com.zendevan.components.analytics

import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode
import qa.AnalyticsEvent
import qa.AnalyticsParameter

/**
 * The app's analytics events, and the parameters reported with them, each under its holder.
 */
object EarthmateAnalytics {
	/**
	 * Analytics events supported by app.
	 */
	enum class Event(override val id: String) : AnalyticsEvent {
		/**
		 * The id string, not the constant name, is the name the event is reported under, so
		 * renaming a constant keeps the reported name but changing an id does not.
		 */
		SwitchedTab ("tab_switch"),
		MapDownload ("map_download"),
		CreateEntity ("create_entity"),
		WebSyncSuccessful ("web_sync_successful"),
		WebSyncFailed ("web_sync_fail"),
		DevicePairSuccessful ("device_pair_successful"),
		DevicePairFailed ("device_pair_failed"),
		DevicePairCancelled ("device_pair_cancelled"),
		TrackingStarted ("tracking_started"),
		WeatherRequest ("weather_request"),
		DeviceSyncSuccessful("device_sync_successful"),
		DeviceSyncFailed("device_sync_failed"),
		UacPollingEnded ("uac_polling_ended"),
		UacWebLoadingTime ("uac_web_loading_time"),
		UacFullLoadingTime ("uac_full_loading_time"),
		UacFlowEnded ("uac_flow_ended"),
		/**
		 * Every SubscriptionInfoTrigger event shares the subs_info_call_from prefix. The name
		 * suffix does not always match the id: SubscriptionInfoTriggerFromLogin reports
		 * account_change, and SubscriptionInfoTriggerFromAppCreate reports app_launch.
		 */
		SubscriptionInfoTriggerFromMyInreach("subs_info_call_from_my_inreach"),
		SubscriptionInfoTriggerFromAppCreate("subs_info_call_from_app_launch"),
		SubscriptionInfoTriggerFromAssignDevice("subs_info_call_from_assign_device"),
		SubscriptionInfoTriggerFromPostUACPolling("subs_info_call_from_post_uac_polling"),
		SubscriptionInfoTriggerFromLogin("subs_info_call_from_account_change"),
		SubscriptionInfoTriggerFromTransferService("subs_info_call_from_transfer_service"),
		SubscriptionInfoTriggerFromActivationPrompt("subs_info_call_from_activation_prompt"),
		SubscriptionInfoTriggerFromMap("subs_info_call_from_map");
	}

	object CreateEntityParameter {
		/**
		 * Type of a created entity.
		 */
		enum class CreateEntityType(override val value: String) : AnalyticsParameter {
			WAYPOINT("waypoint");

			/**
			 * The key is the same for every constant, so WAYPOINT reports entity_type=waypoint.
			 */
			override val id: String = "entity_type"
		}
	}

	object DevicePairParameter {
		/**
		 * Reason for device pairing failure.
		 */
		enum class DevicePairFailureReason(override val value: String) : AnalyticsParameter {
			DeviceSystemBondingFailed("device_system_bonding_failed"),
			DeviceCommunicationFailed("device_communication_failed");

			override val id: String = "failure_reason"
		}
	}

	object DeviceSyncParameter {
		/**
		 * Reason for device sync failure.
		 */
		enum class DeviceSyncFailureReason(override val value: String) : AnalyticsParameter {
			TimedOut("timed_out"),
			DeviceError("device_error");

			/**
			 * This uses the key error_code, the same key as WebSyncErrorCode, so only the event
			 * tells the two sets of values apart.
			 */
			override val id: String = "error_code"
		}
	}

	object MapDownloadParameter {
		/**
		 * Map type.
		 */
		enum class MapDownloadType(override val value: String) : AnalyticsParameter {
			/**
			 * The reported value is not always the constant name: TOPO reports Topo, QUAD reports
			 * USGS and CDOQQ reports CAI.
			 */
			BASE("BASE"),
			TOPO("Topo"),
			OSM("OSM"),
			DAE("DAE"),
			PUB("PUB"),
			QUAD("USGS"),
			CDOQQ("CAI"),
			GMU("GMU"),
			PRCLS("PRCLS"),
			PLSS("PLSS"),
			NOAA("NOAA"),
			HERE("HERE"),
			UNKNOWN("");

			override val id: String = "map_type"

			companion object {
				/**
				 * Returns the analytics type for a numeric map type.
				 */
				fun fromMapType(mapType: Int): MapDownloadType = when (mapType) {
					0 -> BASE
					1 -> TOPO
					2 -> OSM
					3 -> GMU
					4 -> PRCLS
					5 -> PLSS
					6 -> CDOQQ
					7 -> QUAD
					8 -> DAE
					9 -> PUB
					10,
					11,
					12,
					13,
					14,
					15 -> NOAA
					16 -> HERE
					else -> UNKNOWN
				}
			}
		}
	}

	object UacFlowParameter {
		/**
		 * UAC flow type.
		 */
		enum class UacFlowType(override val value: String) : AnalyticsParameter {
			SOSActivation("SOSActivation"),
			UpdatePlan("UpdatePlan"),
			Cancel("Cancel"),
			TransferService("TransferService"),
			UpdatePayment("UpdatePayment"),
			UpdateSOSInfo("UpdateSOSInfo"),
			UNKNOWN("");

			override val id: String = "flow"

			companion object
		}
	}

	object UacPollingResolutionParameter {
		/**
		 * Resolution reasons for the polling phase of the UAC flow.
		 */
		enum class Resolution(override val value: String) : AnalyticsParameter {
			Finished("finished"),
			Failed("failed"),
			Timeout("timeout");

			/**
			 * This holder's Resolution and the one in UacResolutionParameter share a simple name,
			 * a key and the constant Failed, so code that uses both must name them through their
			 * holder objects.
			 */
			override val id: String = "resolution"
		}
	}

	object UacResolutionParameter {
		/**
		 * Resolution reasons for the Uac flow.
		 */
		enum class Resolution(override val value: String) : AnalyticsParameter {
			Success("success"),
			Cancelled("cancelled"),
			Failed("failed");

			override val id: String = "resolution"
		}
	}

	object WebSyncParameter {
		/**
		 * Categories of error codes.
		 */
		enum class WebSyncErrorCode(override val value: String) : AnalyticsParameter {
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
					SyncErrorCode.TimeoutError -> SessionError
					SyncErrorCode.ParseError -> SessionError
					SyncErrorCode.InternalError -> SessionError
					SyncErrorCode.CloudflareError -> CloudFlare
					SyncErrorCode.AuthenticationError -> NotLoggedIn
					// An incorrect username is reported the same way as a missing sync URL.
					SyncErrorCode.IncorrectUsername -> MissingSyncUrl
					SyncErrorCode.MissingSyncUrl -> MissingSyncUrl
					SyncErrorCode.MissingSyncUrlNoInternet -> MissingSyncUrlNoInternet
					// The device, password, account, subscription and unknown HTTP errors all
					// report the single value http_error.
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
	}
}
