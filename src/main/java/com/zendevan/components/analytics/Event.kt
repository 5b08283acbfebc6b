package com.zendevan.components.analytics

import qa.AnalyticsEvent

/**
 * Analytics events supported by app.
 */
internal enum class Event(override val id: String) : AnalyticsEvent {
	/**
	 * The string is the reported event id, so renaming a constant does not change analytics data
	 * but editing a string does.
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
	 * Ids need not follow constant names: Login reports as account_change and AppCreate as
	 * app_launch.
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
