package app.pairing;

import app.wireless.IdentifiedDevice;

import android.content.Context;

import com.zendevan.appcore.Condition;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.components.login.util.GarminCredentials;
import com.zendevan.components.login.util.SSOAuthUtilKt;
import com.zendevan.components.myinreach.uac.RmaSwapMappingsKt;
import com.zendevan.components.pairing.conflict.ConflictState;
import com.zendevan.components.pairing.conflict.ConflictStateHolder;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.web.messenger.models.RmaSwapOptions;
import com.zendevan.components.web.uac.SubscriptionsClient;
import com.zendevan.components.web.uac.models.DeviceAvailabilityModel;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * Decides which paired device becomes the main device. It may update the logged-in status, the
 * global conflict state and the whitelist. It blocks on network queries.
 */
public class PairingResolver {
  private final EarthmateSystemAccountProvider m_systemAccountProvider;
  private final BluetoothAdapterWrapper m_wirelessAdapter;
  private final WirelessIdentityManager m_wirelessIdentityManager;
  private final Condition m_BluetoothAllowedIn_appForegroundStateDelegate;

  private final LogInManager m_logInManager;
  private WebServiceHolder m_deploymentEnvironmentManager;
  private final GarminMessengerClient m_garminMessengerClient;
  private final SubscriptionsClient m_subscriptionsClient;

  public PairingResolver(EarthmateSystemAccountProvider systemAccountProvider, BluetoothAdapterWrapper wirelessAdapter,
                         WirelessIdentityManager wirelessIdentityManager, Condition bluetoothAllowedDelegate,
                         WebServiceHolder deploymentEnvironmentManager, LogInManager logInManager,
                         GarminMessengerClient garminMessengerClient, SubscriptionsClient subscriptionsClient) {
    m_systemAccountProvider = systemAccountProvider;
    m_wirelessAdapter = wirelessAdapter;
    m_wirelessIdentityManager = wirelessIdentityManager;
    m_BluetoothAllowedIn_appForegroundStateDelegate = bluetoothAllowedDelegate;
    m_deploymentEnvironmentManager = deploymentEnvironmentManager;
    m_logInManager = logInManager;
    m_garminMessengerClient = garminMessengerClient;
    m_subscriptionsClient = subscriptionsClient;
  }

  /**
   * Gets the set of wireless devices paired to the android device.  Looks up
   * whether those devices are associated with an InReach that are active on the user's account.
   *
   * @param context context
   * @return the InReachRoles
   */
  public InReachRoles resolvePairedRoles(Context context) {
    // The wireless address, from getAddress, decides whether a paired device has a known imei.
    Set wirelessDevices = m_wirelessAdapter.getPairedDevices(context);
    Set<ParcelableRouteItem> unIdentifiedDevices = new HashSet<>();
    Set<IdentifiedDevice> identifiedDevices = new HashSet<>();
    for (ParcelableRouteItem wirelessDevice : (Set<ParcelableRouteItem>) wirelessDevices) {
      Long imei = m_wirelessIdentityManager.getImeiForAddress(wirelessDevice.getAddress());
      if (imei == null) {
        unIdentifiedDevices.add(wirelessDevice);
      } else {
        identifiedDevices.add(IdentifiedDevice.of(wirelessDevice, imei));
      }
    }

    LoggedInStatus loggedInStatus = m_logInManager.getLoggedInStatus();
    // A signed-in user uses the imei of the device assigned on the account, otherwise the logged-in status imei.
    Long deviceImei = m_logInManager.getLoggedInStatus().isSignedIn() ? m_logInManager.getAssignedDeviceImei() : loggedInStatus.deviceImei();
    // These flags are read once and apply to every device in the loop.
    boolean btAllowedInForegroundState = m_BluetoothAllowedIn_appForegroundStateDelegate.check();
    boolean isActiveUser = UserTypeChecks.INSTANCE.isActiveUser(context);
    boolean isEligibleUser = UserTypeChecks.INSTANCE.isEligibleUser(context);

    Set<IdentifiedDevice> identifiedIgnoredDevices = new HashSet<>(1);
    ParcelableRouteItem newMainDevice = null;
    // HashSet order is undefined. Each switch replaces newMainDevice, so when several devices
    // qualify, the last one visited wins.
    for (IdentifiedDevice identifiedDevice : identifiedDevices) {
      Long imei = identifiedDevice.getImei();
      // Paired device matches the expected imei and bluetooth is allowed in the current foreground state

      if (btAllowedInForegroundState && imei != null && imei.equals(deviceImei)) {
        //clear any conflict and switch devices
        ConflictStateHolder.INSTANCE.setGlobalConflict(null);
        newMainDevice = switchToDevice(identifiedDevice, newMainDevice, loggedInStatus, imei);
        //Secondary InReach device is ACTIVE on our UAC account
      } else if (imei != null && m_logInManager.isDeviceActiveOnCurrentAccount(imei)) {
        //clear any conflict and switch devices
        ConflictStateHolder.INSTANCE.setGlobalConflict(null);
        // This branch is reached when bluetooth is not allowed in the current state, or the imei
        // is not the expected one, but the device is active on the current account.
        newMainDevice = switchToDevice(identifiedDevice, newMainDevice, loggedInStatus, imei);
        //Identified device that is not active on the current account
      } else if (imei != null) {
        if (isActiveUser) {
          //prep credentials
          GarminCredentials credentials = m_systemAccountProvider.getCredentials(loggedInStatus.exploreAccount());
          // With no credentials, the device is neither switched to nor ignored.
          if (credentials != null) {
            //check device availability if no device assigned to account
            if (!m_logInManager.userHasAnyDeviceAssignedOnAccount()) {
              //if this user specific shared preference is change of UAC preference event, then forcefully switch current device
              if (ConflictStateHolder.INSTANCE.isUacPreferenceChanged(context)) {
                newMainDevice = switchToDevice(identifiedDevice, newMainDevice, loggedInStatus, imei);
              } else {
                // Returns non-null only when the device is INACTIVE. Otherwise it has already set
                // a conflict or the no-internet flag.
                DeviceAvailabilityModel deviceAvailabilityModel = fetchDeviceAvailability(credentials, imei);
                if (deviceAvailabilityModel != null && deviceAvailabilityModel.toDeviceAvailability().equals(DeviceAvailabilityModel.DeviceAvailability.INACTIVE)) {
                  newMainDevice = switchToDevice(identifiedDevice, newMainDevice, loggedInStatus, imei);
                }
                //if no device was switched to, ignore this one
                if (newMainDevice == null) {
                  // This is skipped if an earlier device was already chosen, so this device is
                  // then in no set at all.
                  identifiedIgnoredDevices.add(identifiedDevice);
                }
              }
            } else {
              //user already has a device assigned: switch if the UAC preference changed, otherwise check the RMA swap options
              if (ConflictStateHolder.INSTANCE.isUacPreferenceChanged(context)) {
                newMainDevice = switchToDevice(identifiedDevice, newMainDevice, loggedInStatus, imei);
              } else {
                //get swap options for this device
                RmaSwapOptions rmaSwapOptions = fetchRmaSwapOptions(imei);
                if (rmaSwapOptions != null && !rmaSwapOptions.getSourceDevices().isEmpty()) {
                  if (Objects.equals(rmaSwapOptions.getTargetIMEI(), RmaSwapOptions.Companion.getINVALID_INFO_MODEL_PACKAGE_INSTANCE_ID_VALUE()) ||
                      Objects.equals(rmaSwapOptions.getTargetIMEI(), RmaSwapOptions.Companion.getNO_INTERNET_PACKAGE_INSTANCE_ID_VALUE())) {
                    identifiedIgnoredDevices.add(identifiedDevice);
                    continue;
                  } else if (Objects.equals(rmaSwapOptions.getTargetIMEI(), RmaSwapOptions.Companion.getNO_RMA_OPTIONS_BUT_DEVICE_INACTIVE())) {
                    //whitelist this paired device
                    m_logInManager.temporaryWhitelistCurrentPairedDevice(imei);
                    // The break stops the loop, so remaining paired devices are neither chosen nor
                    // ignored.
                    break;
                  }
                } else {
                  identifiedIgnoredDevices.add(identifiedDevice);
                }
                //whitelist this paired device
                if (rmaSwapOptions != null && !rmaSwapOptions.getSourceDevices().isEmpty()) {
                  // The sentinel case above has gone on to the next device, so only real swap
                  // options are whitelisted here, and the loop ends.
                  m_logInManager.temporaryWhitelistCurrentPairedDevice(imei);
                  break;
                }
              }
            }
          }
          //User is not active
        } else {
          // For a user who is not active, every identified mismatching device raises this
          // conflict, and the last one set remains.
          ConflictStateHolder.INSTANCE.setGlobalConflict(new ConflictState.NonConsumerAccountDeviceMismatch(imei));
          identifiedIgnoredDevices.add(identifiedDevice);
        }
      }

      if (newMainDevice != null && imei != null) {
        // Once a main device is chosen, this runs for every later device but one ignored for a
        // sentinel swap target, using that device's imei.
        m_logInManager.checkUserType(null, imei.toString());
      }
    }
    return InReachRoles.create(newMainDevice, unIdentifiedDevices, identifiedIgnoredDevices);
  }

  /**
   * Blocks the calling thread until the query completes. It returns the model only when the device
   * is INACTIVE and null in every other case.
   */
  public final DeviceAvailabilityModel fetchDeviceAvailability(GarminCredentials garminCredentials, Long imei) {
    String accessToken = SSOAuthUtilKt.getAccessTokenFromCredentials(garminCredentials);
    String authToken = SSOAuthUtilKt.getAccessTokenAuthorization(accessToken);

    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future<DeviceAvailabilityModel> task = executor.submit(() -> this.queryDeviceAvailability(authToken, imei));
    executor.shutdown();

    try {
      DeviceAvailabilityModel deviceAvailabilityModel = task.get();

      // A null response is reported as a failed availability check.
      if (deviceAvailabilityModel == null) {
        // A null response is treated like a failed request.
        ConflictStateHolder.INSTANCE.setGlobalConflict(new ConflictState.FailedDeviceAvailability(imei));

        return null;
      }

      String deviceAvailability = DeviceAvailabilityModel.DeviceAvailability.NO_INTERNET.name();
      if (deviceAvailability.equals(deviceAvailabilityModel.getStatus())) {
        ConflictStateHolder.INSTANCE.setShouldTriggerNoInternetConflict(true);

        return null;
      }

      if (deviceAvailabilityModel.toDeviceAvailability() == DeviceAvailabilityModel.DeviceAvailability.INACTIVE) {
        return deviceAvailabilityModel;
      }

      //device is not inactive, report an availability conflict
      ConflictStateHolder.INSTANCE.setGlobalConflict(new ConflictState.DeviceAvailabilityConflict(imei));
    } catch (ExecutionException | InterruptedException e) {
      // Both a query failure and an interrupt are reported as a failed availability check.
      ConflictStateHolder.INSTANCE.setGlobalConflict(new ConflictState.FailedDeviceAvailability(imei));
      Timber.d("Failed to retrieve Device Availability: " + e.getMessage());
    }

    return null;
  }

  /**
   * Blocks on the Rx call. An empty Optional becomes null. The imei must be non-null.
   */
  public final DeviceAvailabilityModel queryDeviceAvailability(String authToken, Long imei) {
    //wait for result and get the value directly
    return (DeviceAvailabilityModel) ((Optional) m_subscriptionsClient.getDeviceAvailabilityRx(authToken, imei.toString()).blockingGet()).orElse(null);
  }

  public final RmaSwapOptions queryRmaSwapOptions(String authToken, Long imei) {
    //wait for result and get the value directly
    return (RmaSwapOptions) ((Optional) m_garminMessengerClient.getRmaSwapOptions(authToken, imei).blockingGet()).orElse(null);
  }

  /**
   * Blocks on the Rx call. The source devices of the given options are mapped to identifiers for
   * the lookup.
   */
  public final List queryRmaSourceDevices(String authToken, RmaSwapOptions rmaSwapOptions) {
    //wait for result and get the value directly
    return (List) ((Optional) m_garminMessengerClient.getDeviceDisplayInformation(authToken, RmaSwapMappingsKt.toDeviceIdentifiers(rmaSwapOptions.getSourceDevices())).blockingGet()).orElse(null);
  }

  /**
   * Uses the login manager's credentials, not the ones resolvePairedRoles fetched. Blocks until
   * the query, and possibly a second one, complete.
   */
  public final RmaSwapOptions fetchRmaSwapOptions(Long imei) {
    String accessToken = SSOAuthUtilKt.getAccessTokenFromCredentials(m_logInManager.getGarminCredentials());
    String authToken = SSOAuthUtilKt.getAccessTokenAuthorization(accessToken);

    RmaSwapOptions rmaSwapOptions;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future<RmaSwapOptions> task = executor.submit(() -> this.queryRmaSwapOptions(authToken, imei));
    executor.shutdown();

    try {
      rmaSwapOptions = task.get();
      // With no options and an inactive paired device, a sentinel is returned instead of a
      // conflict.
      if (rmaSwapOptions == null || rmaSwapOptions.getSourceDevices().isEmpty()) {
        Boolean isPairedDeviceInactive = m_logInManager.isPairedDeviceInactive();
        if (Boolean.TRUE.equals(isPairedDeviceInactive)) {
          return RmaSwapOptions.Companion.getNoRmaOptionsButDeviceInactive();
        } else {
          // No swap options are reported as a failed swap check.
          ConflictStateHolder.INSTANCE.setGlobalConflict(new ConflictState.FailedCanRmaSwap(imei));
        }
      } else {
        // A no-internet sentinel target only sets the flag. The options are still returned to the
        // caller.
        if (Objects.equals(rmaSwapOptions.getTargetIMEI(), RmaSwapOptions.Companion.getNO_INTERNET_PACKAGE_INSTANCE_ID_VALUE())) {
          ConflictStateHolder.INSTANCE.setShouldTriggerNoInternetConflict(true);
        } else {
          // A second blocking query fetches display data for the source devices to build the
          // transfer conflict.
          ExecutorService executor2 = Executors.newSingleThreadExecutor();
          Future<List> task2 = executor2.submit(() -> this.queryRmaSourceDevices(authToken, rmaSwapOptions));
          executor2.shutdown();
          List sourceDeviceModel = task2.get();
          ConflictState.Transfer conflict = new ConflictState.Transfer(imei, RmaSwapMappingsKt.toUacDevices(rmaSwapOptions.getSourceDevices(), sourceDeviceModel));
          ConflictStateHolder.INSTANCE.setGlobalConflict(conflict);
        }
      }

      // This may be null or carry an empty source list when the failed-swap conflict was set
      // above.
      return rmaSwapOptions;

    } catch (ExecutionException | InterruptedException e) {
      // Both a query failure and an interrupt are reported as a failed swap check, and null is
      // returned.
      ConflictStateHolder.INSTANCE.setGlobalConflict(new ConflictState.FailedCanRmaSwap(imei));

      Timber.d("Failed to retrieve Can Rma Swap Info: " + e.getMessage());
    }

    return null;
  }

  /**
   * The second argument is overwritten; the result is always the identified device's route item.
   */
  public final ParcelableRouteItem switchToDevice(IdentifiedDevice identifiedDevice, ParcelableRouteItem paredDevice, LoggedInStatus loggedInStatus, Long imei) {
    //change the paired device
    paredDevice = identifiedDevice.getDevice();
    // Only the explore account, imei and address are set. The address is null if no identity for
    // the imei has been registered or loaded.
    LoggedInStatus newLoginStatus = LoggedInStatus.builder()
        .exploreAccount(loggedInStatus.exploreAccount())
        .deviceImei(imei)
        .deviceBluetoothAddress(m_wirelessIdentityManager.getAddressForImei(imei))
        .build();
    //update logged in status
    m_logInManager.setLoggedInStatus(newLoginStatus);
    return paredDevice;
  }
}
