/*
 * Groups one Factory per model type, so code that takes a ModelBase.Factory can make a new, empty
 * model of the right type without knowing that type. Every create call returns a fresh instance,
 * so no model state is shared between uses. The class is abstract and only holds the nested
 * factories; those for addresses, contacts, presets and quick texts build classes nested inside
 * their holder classes.
 */
package com.zendevan.earthmate.sync.models;

public abstract class ModelFactories
{
	public static class Address implements ModelBase.Factory<ContactsModels.AddressModel>
	{
		@Override
		public ContactsModels.AddressModel create() {
			return new ContactsModels.AddressModel();
		}
	}
	public static class AppReport implements ModelBase.Factory<AppReportModel>
	{
		@Override
		public AppReportModel create() {
			return new AppReportModel();
		}
	}
	public static class ApplicationInfo implements ModelBase.Factory<ApplicationInfoModel>
	{
		@Override
		public ApplicationInfoModel create() {
			return new ApplicationInfoModel();
		}
	}
	public static class Contact implements ModelBase.Factory<ContactsModels.ContactModel>
	{
		@Override
		public ContactsModels.ContactModel create() {
			return new ContactsModels.ContactModel();
		}
	}
	public static class ContactsResponse implements ModelBase.Factory<ContactsModels.ContactsResponseModel>
	{
		@Override
		public ContactsModels.ContactsResponseModel create() {
			return new ContactsModels.ContactsResponseModel();
		}
	}
	public static class DeviceCommandsResponse implements ModelBase.Factory<DeviceCommandsResponseModel>
	{
		@Override
		public DeviceCommandsResponseModel create() {
			return new DeviceCommandsResponseModel();
		}
	}
	public static class Device implements ModelBase.Factory<DeviceModel>
	{
		@Override
		public DeviceModel create() {
			return new DeviceModel();
		}
	}
	public static class InsertTrackResponse implements ModelBase.Factory<InsertTrackResponseModel>
	{
		@Override
		public InsertTrackResponseModel create() {
			return new InsertTrackResponseModel();
		}
	}
	/**
	 * Creates a model whose fromJSON keeps the Date string exactly as received; parsing to a Date
	 * happens later, in getDate.
	 */
	public static class NewestTrackPointTime implements ModelBase.Factory<NewestTrackPointTimeModel>
	{
		@Override
		public NewestTrackPointTimeModel create() {
			return new NewestTrackPointTimeModel();
		}
	}
	/**
	 * Creates the model whose fromJSON reads a Presets array into PresetMessage objects.
	 */
	public static class PresetsResponse implements ModelBase.Factory<PresetMessages.PresetsResponseModel>
	{
		@Override
		public PresetMessages.PresetsResponseModel create() {
			return new PresetMessages.PresetsResponseModel();
		}
	}
	public static class QuickText implements ModelBase.Factory<QuickTextModels.QuickTextModel>
	{
		@Override
		public QuickTextModels.QuickTextModel create() {
			return new QuickTextModels.QuickTextModel();
		}
	}
	/**
	 * Creates a model that builds its own QuickTextModel entries directly rather than through the
	 * QuickText factory.
	 */
	public static class QuickTextsResponse implements ModelBase.Factory<QuickTextModels.QuickTextsResponseModel>
	{
		@Override
		public QuickTextModels.QuickTextsResponseModel create() {
			return new QuickTextModels.QuickTextsResponseModel();
		}
	}
	/**
	 * The routes model overrides fromJSONArray and not fromJSON, so what this creates must be
	 * filled from a JSON array; calling fromJSON on it throws UnsupportedOperationException.
	 */
	public static class RoutesResponse implements ModelBase.Factory<RoutesResponseModel>
	{
		@Override
		public RoutesResponseModel create() {
			return new RoutesResponseModel();
		}
	}
	public static class Settings implements ModelBase.Factory<SettingsModel>
	{
		@Override
		public SettingsModel create() {
			return new SettingsModel();
		}
	}
	public static class Tracks implements ModelBase.Factory<TracksModel>
	{
		@Override
		public TracksModel create() {
			return new TracksModel();
		}
	}
	public static class WaypointsResponse implements ModelBase.Factory<WaypointsResponseModel>
	{
		@Override
		public WaypointsResponseModel create() {
			return new WaypointsResponseModel();
		}
	}
	public static class ActivateResponse implements ModelBase.Factory<ActivateResponseModel>
	{
		@Override
		public ActivateResponseModel create() {
			return new ActivateResponseModel();
		}
	}
	/**
	 * Creates a model whose fromJSON requires all three boolean status keys.
	 */
	public static class SocialResponse implements ModelBase.Factory<SocialResponseModel>
	{
		@Override
		public SocialResponseModel create() {
			return new SocialResponseModel();
		}
	}
	/**
	 * Inside ModelFactories the simple name Void means this nested class, so java.lang.Void must
	 * be written out in full here.
	 */
	public static class Void implements ModelBase.Factory<VoidModel>
	{
		@Override
		public VoidModel create() {
			return new VoidModel();
		}
	}
}
