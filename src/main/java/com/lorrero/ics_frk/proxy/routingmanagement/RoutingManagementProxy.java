/*
 * Bridges the app's routing screens to remote routing-management and telephony services, keeping a
 * local mirror of routes, profiles and device mute states. Each routing call goes through
 * getRoutingService, which picks the REST client when the registry holds a REST routing URL and
 * the legacy client otherwise. Every routing state fetched by requestRoutingState passes through
 * requestProfiles, which records it in routingState, updates the selected profile in profileStore
 * and hands the state to routingStore. Writes (applyProfile, setRoutes, activateProfile) are each
 * followed by a verification that reads the state back after one second on a Timer held in
 * verifyTimer. setStatusHandler starts no retrieval while that field is set. When the user has
 * routing profiles enabled, creating and deleting profiles edits localProfiles and persists them
 * through the application data instead of calling the server.
 */
package com.lorrero.ics_frk.proxy.routingmanagement;

import androidx.annotation.NonNull;

import app.ics.client.RoutingManagementService;
import app.ics.client.ServiceFactory;
import app.ics.client.TelephonyService;
import events.EventMessage;
import app.logging.LoggerHolder;
import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.AppServices;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icsroutingmanagement.Destination;
import com.lorrero.ice_ws.services.icsroutingmanagement.ForwardRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.PresentationRoute;
import com.lorrero.ice_ws.services.icsroutingmanagement.Profile;
import com.lorrero.ice_ws.services.icsroutingmanagement.RoutingState;
import com.lorrero.ice_ws.services.icstelephony.DeviceState;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.ResultCode;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.ics.adapter.IcsRoutingManagementServiceException;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.util.NamedCountDownLatch;
import com.lorrero.myic.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Manages presentation and forward routes, routing profiles and device mute
 * states.
 */
public class RoutingManagementProxy implements RoutingProfileService
{
	/**
	 * Session used for the session id, the client type and the routing-management-enabled check
	 * that guards most server calls.
	 */
	private final FrameworkSession serviceContext;
	/**
	 * Client used by getRoutingService when the registry has no REST routing URL.
	 */
	private final RoutingManagementService legacyRoutingService;
	private final RoutingManagementService restRoutingService;
	/**
	 * HTTP telephony client used for device listing, mute requests and mute read-back.
	 */
	private final TelephonyService deviceService;
	private final IUser user;
	/**
	 * Working copy of presentation and forward routes; programRoutes writes into it before a
	 * request is built, and requestProfiles overwrites it from each received server state.
	 */
	private final InternalRoutingState routingStore;
	/**
	 * Device states from the last successful refreshProfiles; null until then, so device lookups
	 * return false and the mute event handlers return early.
	 */
	private List<DeviceState> devices;
	/**
	 * Profiles kept on the device, loaded only when the constructor gets a non-null appContext,
	 * and written back to application data after each local add or remove.
	 */
	private List<InternalProfile> localProfiles;
	/**
	 * Last non-null routing state passed to requestProfiles; failure paths feed it back to
	 * requestProfiles, and createProfile and the device handlers reuse it.
	 */
	private RoutingState routingState;
	private final ServiceRegistry serviceRegistry;
	private final AppServices appContext;

	/**
	 * Cache of server profiles and the selected profile id, with listeners notified when profiles
	 * load.
	 */
	protected final RoutingProfileCache profileStore;

	/**
	 * Construction based on values provided at initialization time.
	 *
	 * @param sessionDetails
	 *            {@link FrameworkSession} of the current session.
	 */
	public RoutingManagementProxy(final FrameworkSession sessionDetails, ServiceFactory serviceFactory, final ServiceRegistry serviceRegistry,
			AppServices appContext, IUser user)
	{
		// Both routing clients are always built; the choice between them is made per call by
		// getRoutingService, so a REST URL registered later takes effect without rebuilding this
		// proxy.
		this.legacyRoutingService = serviceFactory.createRoutingManagementService(serviceRegistry);
		this.restRoutingService = serviceFactory.createHttpRoutingManagementService(sessionDetails, serviceRegistry, MyIcContext.getInfrastructure().getHttpClientFactory());
		this.deviceService = serviceFactory.createHttpTelephonyService(sessionDetails, serviceRegistry, MyIcContext.getInfrastructure().getHttpClientFactory());
		this.serviceContext = sessionDetails;
		this.serviceRegistry = serviceRegistry;
		this.appContext = appContext;
		this.user = user;

		this.routingStore = new InternalRoutingState();
		this.profileStore = new RoutingProfileCache();

		// Without an application context localProfiles stays null, so the local-profile paths
		// depend on a context having been supplied.
		if (appContext != null)
		{
			this.localProfiles = appContext.getApplicationData().getLocalRoutingManagementProfiles();
		}
	}

	/**
	 * Retrieves the "other" number from a routing state, if any.
	 *
	 * @param pRoutingState
	 *            The routing state to handle.
	 *
	 * @return The "other" number.
	 */
	private String extractOtherNumber(final RoutingState pRoutingState)
	{
		// A missing state yields null, the same result as a state with no OTHER destination.
		if (pRoutingState == null)
		{
			return null;
		}
		else
		{
			// Only the first presentation route is searched, and the number of the first OTHER
			// destination in it is returned.
			for (final Destination destination : pRoutingState.getPresentationRoutes().get(0).getDestinations())
			{
				if (DestinationType.OTHER.toString().equals(destination.getType()))
				{
					return destination.getNumber();
				}
			}
		}

		return null;
	}

	/**
	 * Retrieves the current routing state.
	 */
	private void requestRoutingState(final RoutingStateCallback callback, final NamedCountDownLatch latch)
	{
		// With routing management disabled the caller still gets onError and the latch is still
		// counted down, so a waiting thread is released.
		if (!this.serviceContext.isRoutingManagementEnabled())
		{
			LoggerHolder.getLogger().debug(TAG, "Attempt to retrieve routing state, but routing management api not available");
			callback.onError("Attempt to retrieve routing state, but routing management api not available");
			this.reportError(latch);
			return;
		}

		final ResultCallback<RoutingState> callbackInstance = new ResultCallback<RoutingState>()
		{
			/**
			 * Handles completion of the routing state retrieval request.
			 */
			@Override
			public void onResult(final ServiceResult<RoutingState> pResult)
			{
				// On failure the last stored state is fed back through requestProfiles, so the
				// profile selection and routing store are re-synced to it rather than left as
				// programmed.
				if (pResult.hasException())
				{
					callback.onError(pResult.getException().getMessage());
					requestProfiles(RoutingManagementProxy.this.routingState);
				}
				else
				{
					final RoutingState result = pResult.getData();
					// The caller's callback runs before requestProfiles hands the new state to
					// routingStore, so a verification callback compares against the store as it
					// was programmed.
					callback.onStateReceived(result);

					// Store the received state
					requestProfiles(result);
				}

				// The latch is counted down on success as well as on failure; the method name
				// notwithstanding, this is the single release point for a waiting caller.
				RoutingManagementProxy.this.reportError(latch);
			}
		};

		getRoutingService().getRoutingState(this.serviceContext.getSessionId(), callbackInstance);
	}

	/**
	 * Applies a profile.
	 *
	 * @param pProfileId
	 *            Profile identifier.
	 * @param pForward
	 *            Number of the "other" destination, if applicable.
	 */
	private void applyProfile(final String pProfileId, final String pForward, final DestinationUpdateCallback pCallback)
	{
		// Disabled routing management is reported as ERROR_UNEXPECTED without a destination type,
		// and no request is sent.
		if (!this.serviceContext.isRoutingManagementEnabled())
		{
			LoggerHolder.getLogger().debug(TAG, "Attempt to apply a profile, but routing management api not available");
			if (pCallback != null)
			{
				pCallback.onError(ResultCode.ERROR_UNEXPECTED, null);
			}
			return;
		}

		CompletionCallback callback = new CompletionCallback()
		{
			/**
			 * Handles the completion of the profile application request.
			 */
			@Override
			public void onResult(final ServiceError pResult)
			{
				if (pResult.hasException())
				{
					// The failure is cast to the routing-management exception type to obtain the
					// result code and destination type that are passed on to the callback.
					final IcsRoutingManagementServiceException exception = (IcsRoutingManagementServiceException) pResult.getException();
					LoggerHolder.getLogger().error(TAG, "Error during profile application : " + pResult.getException().getMessage());

					if (pCallback != null)
					{
						pCallback.onError(exception.getResultCode(), exception.getDestinationType());
					}

					requestProfiles(RoutingManagementProxy.this.routingState);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Route programmed successfully");
					// The selected profile id is set as soon as the server accepts the request,
					// before the one-second verification confirms it.
					RoutingManagementProxy.this.profileStore.setSelectedProfileId(pProfileId);
					RoutingManagementProxy.this.verifyApplyProfile(pProfileId, pForward, pCallback);
				}
			}
		};

		// The forward number travels with the profile id so the server can fill the profile's
		// OTHER destination; verifyApplyProfile later checks that same number.
		getRoutingService().updateRoutingRule(this.serviceContext.getSessionId(), pProfileId, pForward, this.serviceContext.getClientType(), callback);
	}

	/**
	 * Programs the presentation and forward routes.
	 *
	 * @param pForward
	 *            Forward type.
	 * @param callback
	 *            Callback.
	 */
	private void setRoutes(final ForwardType pForward, final DestinationUpdateCallback callback)
	{
		final boolean bShouldCheckOther;

		if (!this.serviceContext.isRoutingManagementEnabled())
		{
			LoggerHolder.getLogger().debug(TAG, "Attempt to set routes, but routing management api not available");
			if (callback != null)
			{
				callback.onError(ResultCode.ERROR_UNEXPECTED, null);
			}
			return;
		}

		// A null result from the store means no presentation route is programmed, which is the
		// case the default-route block below fills in.
		Vector<PresentationRoute> presentationRoutes = getProfileData();

		// When configuration enables a default presentation route, one route is built from every
		// acceptable destination; only the acceptable and selected flags and the type are copied,
		// not device id or number.
		if (presentationRoutes == null && MyIcContext.getConfiguration().getClientManagementConfig().isDefaultPresentationRouteEnabled())
		{
			final List<InternalDestination> acceptableRoutes = this.routingStore.getAcceptablePresentationRoutes(true);
			final Vector<Destination> destinations = new Vector<>();

			presentationRoutes = new Vector<>();

			for (InternalDestination destination : acceptableRoutes)
			{
				final Destination newDestination = new Destination();

				newDestination.setAcceptable(destination.isAcceptable());
				newDestination.setSelected(destination.isSelected());
				newDestination.setType(destination.getType());
				destinations.add(newDestination);
			}

			final PresentationRoute presentationRoute = new PresentationRoute();

			presentationRoute.setDestinations(destinations);
			presentationRoutes.add(presentationRoute);
		}

		// With nothing to send the method returns before any request, and the callback receives no
		// call.
		if (isRoutesEmpty(presentationRoutes, this.routingStore.getForwardRoutes()))
		{
			return;
		}

		// Records whether a presentation route was sent. The value becomes the comparison flag
		// passed to isEqual during verification.
		bShouldCheckOther = presentationRoutes != null;


		final CompletionCallback callbackInstance = new CompletionCallback()
		{
			/**
			 * Handles the completion of the set routes request.
			 */
			@Override
			public void onResult(final ServiceError pResult)
			{
				if (pResult.hasException())
				{
					final IcsRoutingManagementServiceException exception = (IcsRoutingManagementServiceException) pResult.getException();
					LoggerHolder.getLogger().error(TAG, "Error during route programmation : " + exception.getMessage());
					if (callback != null)
					{
						callback.onError(exception.getResultCode(), exception.getDestinationType());
					}

					requestProfiles(RoutingManagementProxy.this.routingState);
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Route programmed successfully");
					verifySetRoutes(bShouldCheckOther, callback);
				}
			}
		};

		// The forward routes are read from the store again here rather than captured earlier, so
		// they are the ones programRoutes last wrote.
		getRoutingService().createRoutingRule(this.serviceContext.getSessionId(), presentationRoutes, this.routingStore.getForwardRoutes(), pForward, null, this.serviceContext
		        .getClientType(), callbackInstance);
	}

	private boolean isRoutesEmpty(Vector<PresentationRoute> pPresentationRoutes, Vector<ForwardRoute> pForwardRoutes)
	{
		// True only when there is no presentation route and the forward list is empty; for
		// example, presentation null and forward empty gives true, while one forward route gives
		// false. The forward vector must not be null.
		return (pPresentationRoutes == null || pPresentationRoutes.isEmpty()) && pForwardRoutes.isEmpty();
	}

	/**
	 * Checks a routing state retrieved from the server against the routing
	 * store.
	 *
	 * @param forwardRoute
	 *            Comparison flag passed to the routing store.
	 * @param state
	 *            The routing state retrieved from the server.
	 *
	 * @return <code>null</code> if the state matches, otherwise the
	 *         {@link DestinationType} to report.
	 */
	private DestinationType resolveDestinationType(final boolean forwardRoute, final RoutingState state)
	{
		// The flag reaches isEqual unchanged; a null result is treated by verifySetRoutes as
		// success.
		return this.routingStore.isEqual(state, forwardRoute);
	}

	/**
	 * Logs the contents of the given {@link Destination}.
	 *
	 * @param destination
	 *            The {@link Destination} to log.
	 */
	private void logRoute(final Destination destination)
	{
		// Logs only device id and type, without the selection flag that logDestination adds.
		LoggerHolder.getLogger().info(TAG, destination.getDeviceId() + " : " + destination.getType());
	}

	/**
	 * Logs the contents of the given {@link InternalDestination}.
	 *
	 * @param destination
	 *            The {@link InternalDestination} to log.
	 */
	private void logDestination(final InternalDestination destination)
	{
		final StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(destination.getDeviceId());
		stringBuilder.append(" : ").append(destination.getType());

		if (destination.isSelected())
		{
			stringBuilder.append(" ON");
		}
		else
		{
			stringBuilder.append(" OFF");
		}

		LoggerHolder.getLogger().info(TAG, stringBuilder.toString());
	}

	/**
	 * Logs the contents of the given list of {@link InternalDestination}.
	 *
	 * @param destinations
	 *            The list of {@link InternalDestination} to log, or
	 *            <code>null</code> if nothing is to be logged.
	 */
	private void logDestinations(final List<InternalDestination> destinations)
	{
		if (destinations == null)
		{
			return;
		}

		for (final InternalDestination destination : destinations)
		{
			logDestination(destination);
		}
	}

	/**
	 * Logs the presentation and forward destinations of a routing state.
	 *
	 * @param rState
	 *            Routing state to log.
	 */
	private void logRoutingState(final RoutingState rState)
	{
		LoggerHolder.getLogger().info(TAG, ">>> Presentation destinations");
		// Only the first presentation route and the first forward route of the state are logged,
		// so both lists must hold at least one route.
		for (final Destination dest : rState.getPresentationRoutes().get(0).getDestinations())
		{
			logRoute(dest);
		}

		LoggerHolder.getLogger().info(TAG, ">>> Forward destinations");
		for (final Destination dest : rState.getForwardRoutes().get(0).getDestinations())
		{
			logRoute(dest);
		}
	}

	/**
	 * Counts down the given latch, if any.
	 *
	 * @param latch
	 *            The current {@link NamedCountDownLatch} that is to be
	 *            counted down, or <code>null</code>.
	 */
	private void reportError(final NamedCountDownLatch latch)
	{
		if (latch != null)
		{
			// The class tag is passed so the countdown is logged under this component's name.
			latch.countDownLogged(TAG);
		}
	}

	/**
	 * Generic tool to program presentation and forward routes.
	 *
	 * @param pPresentationRoute
	 *            Presentation route.
	 * @param pForwardRoute
	 *            Forward route.
	 */
	private void programRoutes(final List<InternalDestination> pPresentationRoute, final List<InternalDestination> pForwardRoute)
	{
		LoggerHolder.getLogger().info(TAG, "Program a presentation route and forward route");

		// The lists are logged before being stored, so the log shows what was requested even if a
		// setter rejects it.
		logDestinations(pPresentationRoute);
		logDestinations(pForwardRoute);

		// Callers catch IllegalArgumentException around this call, so a rejected list reaches them
		// as an error result instead of an exception.
		this.routingStore.setPresentationRoute(pPresentationRoute);
		this.routingStore.setForwardRoute(pForwardRoute);
	}

	/**
	 * Timer of the pending verification, if any.
	 */
	private volatile Timer verifyTimer;

	/**
	 * Stops the given verification timer, and clears the field if it still holds that timer.
	 */
	private synchronized void clearVerifyTimer(final Timer timer)
	{
		// The given timer is cancelled whether or not it is still current; the identity check
		// leaves a newer timer in place when a later verification has already replaced this one.
		timer.cancel();
		if (this.verifyTimer == timer)
		{
			this.verifyTimer = null;
		}
	}

	/**
	 * Verify a profile was applied properly.
	 *
	 * @param pProfileId
	 *            Identifier of the applied profile.
	 * @param pForward
	 *            Expected number of the "other" destination, if any.
	 * @param pCallback
	 *            Callback to monitor operation.
	 */
	private synchronized void verifyApplyProfile(final String pProfileId, final String pForward, final DestinationUpdateCallback pCallback)
	{
		// Synchronized with the other verify methods so replacing verifyTimer is atomic; a new
		// verification cancels any pending one, so only the latest write is checked.
		LoggerHolder.getLogger().debug(TAG, "verifyApplyProfile");

		if (this.verifyTimer != null)
		{
			this.verifyTimer.cancel();
		}
		// Each verification gets its own Timer and thread, named after the method, which
		// clearVerifyTimer cancels once the read-back answers.
		final Timer pendingTimer = new Timer("verifyApplyProfile");
		this.verifyTimer = pendingTimer;
		pendingTimer.schedule(new TimerTask()
		{
			/**
			 * Checks the routing state once the delay has elapsed.
			 */
			@Override
			public void run()
			{
				final RoutingStateCallback callback = new RoutingStateCallback()
				{
					@Override
					public void onError(final String pError)
					{
						if (pCallback != null)
							pCallback.onError(ResultCode.ERROR_BAD_PARAMETER_VALUE, null);

						RoutingManagementProxy.this.clearVerifyTimer(pendingTimer);
					}

					@Override
					public void onStateReceived(final RoutingState pState)
					{
						if (pCallback != null)
						{
							// Success needs the applied profile id to match and, when a forward
							// number was requested, the OTHER number to match; for example,
							// requested "123" against a state showing "456" reports
							// ERROR_BAD_PARAMETER_VALUE with OTHER.
							if (pState.getAppliedProfile() != null && pProfileId.equals(pState.getAppliedProfile().getProfileId()))
							{
								if (pForward != null && !pForward.equals(extractOtherNumber(pState)))
								{
									pCallback.onError(ResultCode.ERROR_BAD_PARAMETER_VALUE, DestinationType.OTHER);
								}
								else
								{
									pCallback.onSuccess();
								}
							}
							else
							{
								pCallback.onError(ResultCode.ERROR_BAD_PARAMETER_VALUE, null);
							}
						}

						// The timer is cleared even when there is no caller callback, so
						// setStatusHandler can retrieve again afterwards.
						RoutingManagementProxy.this.clearVerifyTimer(pendingTimer);
					}
				};
				// A null latch is passed because no thread waits on this internal read-back.
				requestRoutingState(callback, null);
			}
		}, 1000);
	}

	/**
	 * Verify device mute/unmute performed correctly.
	 *
	 * @param deviceId
	 *            Device identifier.
	 * @param mute
	 *            Mute status.
	 * @param callback
	 *            Callback to monitor process.
	 */
	private synchronized void verifyMuteDevice(final String deviceId, final boolean mute, final RequestCallback callback)
	{
		// Same replacement rule as verifyApplyProfile: any pending verification of either kind is
		// cancelled in favour of this one.
		LoggerHolder.getLogger().debug(TAG, "verifyMuteDevice");

		if (this.verifyTimer != null)
		{
			this.verifyTimer.cancel();
		}
		final Timer pendingTimer = new Timer("verifyMuteDevice");
		this.verifyTimer = pendingTimer;
		pendingTimer.schedule(new TimerTask()
		{
			/**
			 * Checks the device state once the delay has elapsed.
			 */
			@Override
			public void run()
			{
				final ResultCallback<DeviceState> resultCallback = new ResultCallback<DeviceState>()
				{
					/**
					 * Handles the completion of the device state request.
					 */
					@Override
					public void onResult(final ServiceResult<DeviceState> pResult)
					{
						if (pResult.hasException())
						{
							if (callback != null)
							{
								callback.onFailure();
							}

							RoutingManagementProxy.this.clearVerifyTimer(pendingTimer);
						}
						else
						{
							// The device's locked flag is compared with the requested mute value;
							// a match counts as success.
							final boolean locked = pResult.getData().isLocked();

							if (locked == mute)
							{
								final List<DeviceState> deviceList = RoutingManagementProxy.this.devices;
								// The list is copied to an array so the loop runs on a snapshot
								// even if refreshProfiles replaces the field meanwhile; a null
								// list gives an empty loop.
								for (final DeviceState device : deviceList == null ? new DeviceState[0] : deviceList.toArray(new DeviceState[0]))
								{
									if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId))
									{
										// Every cached entry with this id is updated, so a
										// duplicated device id updates all of its copies.
										device.setLocked(mute);
									}
								}

								if (callback != null)
									callback.onSuccess();
							}
							else
							{
								if (callback != null)
								{
									callback.onFailure();
								}
							}

							RoutingManagementProxy.this.clearVerifyTimer(pendingTimer);
						}
					}
				};

				// The read-back fetches the single device entry instead of the full list.
				RoutingManagementProxy.this.deviceService.fetchTelephonyEntry(deviceId, resultCallback);
			}
		}, 1000);
	}

	/**
	 * Verify routes set properly.
	 *
	 * @param pVerify
	 *            Comparison flag used when checking the routing state.
	 * @param pCallback
	 *            Callback to monitor operation.
	 */
	private synchronized void verifySetRoutes(final boolean pVerify, final DestinationUpdateCallback pCallback)
	{
		// The flag is kept through the delay and reaches isEqual inside the read-back.
		LoggerHolder.getLogger().debug(TAG, "verifySetRoutes");

		if (this.verifyTimer != null)
		{
			this.verifyTimer.cancel();
		}
		final Timer pendingTimer = new Timer("verifySetRoutes");
		this.verifyTimer = pendingTimer;
		pendingTimer.schedule(new TimerTask()
		{
			/**
			 * Checks the routing state once the delay has elapsed.
			 */
			@Override
			public void run()
			{
				final RoutingStateCallback callback = new RoutingStateCallback()
				{
					/**
					 * Intercepts an error in the retrieval of the routing state.
					 *
					 * @param pError
					 *            Error message.
					 */
					@Override
					public void onError(final String pError)
					{
						if (pCallback != null)
							pCallback.onError(ResultCode.ERROR_BAD_PARAMETER_VALUE, null);

						RoutingManagementProxy.this.clearVerifyTimer(pendingTimer);
					}

					/**
					 * Handles the received routing state.
					 */
					@Override
					public void onStateReceived(final RoutingState pState)
					{
						if (pCallback != null)
						{
							// A null destination type means the server state matches the
							// programmed store; any other value names the destination reported in
							// the error.
							final DestinationType destinationType = resolveDestinationType(pVerify, pState);

							if (destinationType == null)
							{
								pCallback.onSuccess();
							}
							else
							{
								pCallback.onError(ResultCode.ERROR_BAD_PARAMETER_VALUE, destinationType);
							}
						}

						RoutingManagementProxy.this.clearVerifyTimer(pendingTimer);
					}

				};
				requestRoutingState(callback, null);
			}
		}, 1000);
	}

	@Override
	public void updateProfile(final InternalProfile pProfile, final String pForward, final DestinationUpdateCallback callback)
	{
		LoggerHolder.getLogger().info(TAG, "Program a profile");

		// A null profile or an empty id fails with ERROR_UNEXPECTED before the store is touched.
		if (pProfile == null)
		{
			LoggerHolder.getLogger().warn(TAG, "programProfile> profile is NULL");
			if (callback != null)
				callback.onError(ResultCode.ERROR_UNEXPECTED, null);
			return;
		}

		if (StringUtils.isEmpty(pProfile.getId()))
		{
			if (callback != null)
				callback.onError(ResultCode.ERROR_UNEXPECTED, null);
			return;
		}

		// Only the id and name are logged; the forward number is not.
		LoggerHolder.getLogger().info(TAG, String.format("Id=%s (name=%s, args)", pProfile.getId(), pProfile.getName()));

		final List<InternalDestination> presentationDestinations = pProfile.getAcceptablePresentationDestinations();
		final List<InternalDestination> forwardDestinations = pProfile.getAcceptableForwardDestinations();

		try
		{
			// The profile's acceptable destinations are written to the store first, so a later
			// verification or default-route build sees this profile's routes.
			programRoutes(presentationDestinations, forwardDestinations);
			applyProfile(pProfile.getId(), pForward, callback);
		}
		catch (IllegalArgumentException e)
		{
			LoggerHolder.getLogger().error(TAG, "Impossible to set Presentation and Forward routes", e);
			if (callback != null)
				callback.onError(ResultCode.ERROR_UNEXPECTED, null);
		}
	}

	@Override
	public List<InternalProfile> getProfiles()
	{
		// Returns a new list filled with new InternalProfile(profile) for each local profile, so
		// adding or removing entries does not change localProfiles.
		List<InternalProfile> profileList = new ArrayList<>();
		for (InternalProfile profile : this.localProfiles)
		{
			profileList.add(new InternalProfile(profile));
		}
		return profileList;
	}

	@Override
	public void saveProfile(final List<InternalDestination> presentationRoute, final List<InternalDestination> forwardRoute, final ForwardType pForward,
	        final DestinationUpdateCallback callback)
	{
		try
		{
			// Locking the store keeps programming and request building together against
			// getEffectiveRoutes, which takes the same lock.
			synchronized (this.routingStore)
			{
				programRoutes(presentationRoute, forwardRoute);
				this.setRoutes(pForward, callback);
			}
		}
		catch (IllegalArgumentException e)
		{
			LoggerHolder.getLogger().warn(TAG, "Impossible to set Presentation and Forward routes", e);
			// A rejected route list cancels through the callback, which must not be null on this
			// path.
			callback.onCancel();
		}
	}

	@Override
	public boolean isInitialized()
	{
		return this.profileStore.hasLoadedProfiles();
	}

	@Override
	public void requestProfiles(RoutingState pRoutingState)
	{
		// A null state is ignored, so routingState keeps the last known state.
		if (pRoutingState == null)
		{
			return;
		}

		this.routingState = pRoutingState;

		if (pRoutingState.getAppliedProfile() != null)
		{
			this.profileStore.setSelectedProfileId(pRoutingState.getAppliedProfile().getProfileId());
			// A different count of activable profiles than cached ones triggers a full reload; for
			// example, 3 activable against 2 cached calls resetProfile.
			if (pRoutingState.getActivableProfiles().size() != this.profileStore.getSortedProfiles().size())
			{
				this.resetProfile(null);
			}
		}
		else
		{
			this.profileStore.setSelectedProfileId(null);
		}

		// The store is updated last, after the selected profile id has been set.
		this.routingStore.setNewRoutingState(pRoutingState);
	}

	/**
	 * Returns the active state of the given device.
	 *
	 * @param deviceId
	 *            Device identifier.
	 *
	 * @return The active state of the device, <code>false</code> if unknown.
	 */
	@Override
	public boolean hasProfile(String deviceId)
	{
		// Reads the field once so the null check and the loop see the same list; the first device
		// with a matching id decides, and an unknown id gives false.
		final List<DeviceState> deviceList = this.devices;

		if (deviceList == null)
		{
			return false;
		}

		for (final DeviceState device : deviceList.toArray(new DeviceState[0]))
		{
			if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId))
			{
				return device.isActive();
			}
		}

		return false;
	}

	@NonNull List<InternalDestination> getEffectiveRoutes()
	{
		List<InternalDestination> destinations;
		synchronized (this.routingStore)
		{
			// Selected forward routes take priority; selected presentation routes are returned
			// only when no forward route is selected.
			destinations = this.routingStore.getSelectedForwardRoutes();

			if (!destinations.isEmpty())
			{
				return destinations;
			}

			destinations = this.routingStore.getSelectedPresentationRoutes();
		}
		return destinations;
	}

	/**
	 * Retrieves current/chosen service.
	 *
	 * @return Current routing service.
	 */
	protected RoutingManagementService getRoutingService()
	{
		// A registered REST routing URL selects the REST client; without one the legacy client is
		// used.
		if (this.serviceRegistry.getServiceUrl(IcsServiceTag.ICS_ROUTING_MANAGEMENT_REST) != null)
		{
			return this.restRoutingService;
		}
		else
		{
			return this.legacyRoutingService;
		}
	}

	@Override
	public boolean canDeleteProfile(String pProfileID)
	{
		if (StringUtils.isEmpty(pProfileID))
		{
			return false;
		}

		// Returns true only when an acceptable presentation destination has a device id equal to
		// the given value and is not of type OTHER; an empty id or null list gives false.
		final List<InternalDestination> destinations = this.routingStore.getAcceptablePresentationRoutes(true);

		if (destinations == null)
		{
			return false;
		}

		for (final InternalDestination destination : destinations)
		{
			if (pProfileID.equals(destination.getDeviceId()))
			{
				if (!DestinationType.OTHER.toString().equals(destination.getType()))
					return true;
			}
		}

		return false;
	}

	@Override
	public ForwardType getForwardType()
	{
		return this.routingStore.getForwardType();
	}

	@Override
	public void resetProfile(final DestinationUpdateCallback callback)
	{
		// Disabled routing management reports ERROR_UNEXPECTED without requesting the list.
		if (!this.serviceContext.isRoutingManagementEnabled())
		{
			LoggerHolder.getLogger().debug(TAG, "Attempt to retrieve profiles, but routing management api not available");
			if (callback != null)
			{
				callback.onError(ResultCode.ERROR_UNEXPECTED, null);
			}
			return;
		}

		LoggerHolder.getLogger().debug(TAG, "retrieveProfiles");

		final ResultCallback<Vector<Profile>> callbackInstance = new ResultCallback<Vector<Profile>>()
		{
			/**
			 * Handles the completion of the profiles retrieval request.
			 */
			@Override
			public void onResult(final ServiceResult<Vector<Profile>> pResult)
			{
				if (pResult.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Get profiles state error : " + pResult.getException().getMessage());
					if (callback != null)
					{
						callback.onError(ResultCode.ERROR_BAD_PARAMETER_VALUE, null);
					}
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Profiles retrieved successfully");
					final Vector<Profile> cachedProfiles = pResult.getData();
					// The cache is replaced with the received list before the caller is told, so
					// onSuccess callers see the new profiles.
					RoutingManagementProxy.this.profileStore.setProfiles(cachedProfiles);

					if (callback != null)
					{
						callback.onSuccess();
					}
				}
			}
		};

		getRoutingService().listRoutingRules(this.serviceContext.getSessionId(), callbackInstance);
	}

	@Override
	public void renameProfile(final String pProfileId, final ProfileCallback pCallback)
	{
		// Disabled routing management fails at once; on this path the callback is used without a
		// null check.
		if (!this.serviceContext.isRoutingManagementEnabled())
		{
			LoggerHolder.getLogger().debug(TAG, "Attempt to delete a routing profile, "
			        + "but routing management api not available");
			pCallback.onError(ResultCode.ERROR_UNEXPECTED);
			return;
		}

		if (this.user.isRoutingProfileEnabled())
		{
			InternalProfile toRemove = null;

			// With local profiles the first entry with a matching id is removed; when none
			// matches, remove receives null and the list is unchanged, yet the list is still
			// persisted and success reported.
			for (final InternalProfile profile : this.localProfiles)
			{
				if (profile.getId().equals(pProfileId))
				{
					toRemove = profile;
					break;
				}
			}

			this.localProfiles.remove(toRemove);
			this.appContext.getApplicationData().setLocalRoutingManagementProfiles(this.localProfiles);
			pCallback.onSuccess();

			// Listeners are notified after the local list has been persisted.
			this.profileStore.notifyProfilesLoaded();
		}
		else
		{
			final CompletionCallback callback = new CompletionCallback()
			{
				/**
				 * Handles the completion of the profile deletion request.
				 */
				@Override
				public void onResult(final ServiceError pResult)
				{
					if (pResult.hasException())
					{
						// Notify errors.
						final IcsRoutingManagementServiceException exception = (IcsRoutingManagementServiceException) pResult.getException();

						LoggerHolder.getLogger().error(TAG, "Error during route deletion : " + exception.getMessage());

						if (pCallback != null)
						{
							pCallback.onError(exception.getResultCode());
						}
					}
					else
					{
						// The caller is told of success before the profile is removed from the
						// cache.
						pCallback.onSuccess();
						RoutingManagementProxy.this.profileStore.removeProfile(pProfileId);
					}
				}
			};

			// Remove the given profile.
			final Vector<String> profilesToDelete = new Vector<>();
			profilesToDelete.add(pProfileId);

			getRoutingService().setRoutingRules(this.serviceContext.getSessionId(), null, profilesToDelete, callback);
		}
	}

	@Override
	public void addProfilesLoadedListener(final ProfilesLoadedListener listener)
	{
		this.profileStore.addListener(listener);
	}

	@Override
	public List<InternalDestination> getForwardDestinations(final boolean acceptable)
	{
		LoggerHolder.getLogger().verbose(TAG, ">getAcceptablePresentationRoutes");

		// Returns the store's acceptable presentation routes, filtered by the given flag.
		return this.routingStore.getAcceptablePresentationRoutes(acceptable);
	}

	@Override
	public void removeProfilesLoadedListener(final ProfilesLoadedListener listener)
	{
		this.profileStore.removeListener(listener);
	}

	@Override
	public void setStatusHandler(final NamedCountDownLatch latch)
	{
		// This callback only logs; the state itself is still stored through requestProfiles inside
		// requestRoutingState.
		final RoutingStateCallback cb = new RoutingStateCallback()
		{
			@Override
			public void onError(final String pError)
			{
				LoggerHolder.getLogger().error(TAG, "Get routing state error : " + pError);
			}

			@Override
			public void onStateReceived(final RoutingState pState)
			{
				LoggerHolder.getLogger().info(TAG, "Routing state retrieved successfully");
				if (pState == null)
				{
					LoggerHolder.getLogger().error(TAG, "Receives null routing state");
				}
				else
				{
					logRoutingState(pState);
				}
			}
		};

		LoggerHolder.getLogger().info(TAG, "Retrieve routing state");

		// While a verification is pending (verifyTimer non-null), no retrieval starts here, and
		// the given latch is counted down at once. The verification clears the field once its
		// read-back completes.
		if (this.verifyTimer != null) {
			this.reportError(latch);
			return;
		}

		// The latch is counted down by requestRoutingState once the request completes, or at once
		// when routing management is disabled.
		requestRoutingState(cb, latch);
	}

	@Override
	public List<InternalProfile> getLoadedProfiles()
	{
		return this.profileStore.getSortedProfiles();
	}

	@Override
	public String getDefaultProfileId()
	{
		return this.profileStore.getCurrentProfileName();
	}

	@Override
	public void addChangeListener(EventMessage event)
	{
		// Only logs, and only once a device list has been loaded.
		if (devices == null) {
			return;
		}
		LoggerHolder.getLogger().info(TAG, "onDeviceMuteFailed");
	}

	@Override
	public void removeChangeListener(EventMessage event)
	{
		if (devices == null) {
			return;
		}
		LoggerHolder.getLogger().info(TAG, "onDeviceMuteSuccess");

		try {
			// The event content is parsed for deviceId and mute; any parsing failure is logged,
			// and the devices keep their previous locked flags.
			final JsonParser parser = this.appContext.createJSONParser(event.getContent());
			final String deviceId = parser.getString("deviceId");
			final boolean mute = parser.getBoolean("mute");

			for (final DeviceState device : this.devices.toArray(new DeviceState[0])) {
				if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
					device.setLocked(mute);
				}
			}

			// The last routing state is pushed to the store again after the mute flags change.
			routingStore.setNewRoutingState(this.routingState);
		} catch (Exception e) {
			LoggerHolder.getLogger().error(TAG, "Error while parsing onDeviceMuteSuccess: ", e);
		}
	}

	@Override
	public boolean isNameTaken(String deviceId)
	{
		// Returns the locked flag of the first device with a matching id, false when unknown or no
		// list is loaded.
		final List<DeviceState> deviceList = this.devices;

		if (deviceList == null) {
			return false;
		}

		for (final DeviceState device : deviceList.toArray(new DeviceState[0])) {
			if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
				return device.isLocked();
			}
		}

		return false;
	}

	@Override
	public String getSelectedProfileId()
	{
		// Returns the number of the first selected presentation destination of type OTHER, or null
		// when there is none.
		for (final InternalDestination otherDest : this.routingStore.getSelectedPresentationRoutes())
		{
			if (DestinationType.OTHER.toString().equals(otherDest.getType()))
			{
				return otherDest.getNumber();
			}
		}

		return null;
	}

	@Override
	public void activateProfile(String deviceId, boolean mute, RequestCallback callback)
	{
		// Without a devices REST URL the call returns without sending a request or calling the
		// callback.
		if (this.serviceRegistry.getServiceUrl(IcsServiceTag.ICS_DEVICES_REST) == null) {
			return;
		}

		final CompletionCallback callbackInstance = new CompletionCallback()
		{
			/**
			 * Handle the set device entry mute state response.
			 */
			@Override
			public void onResult(final ServiceError pResult)
			{
				if (pResult.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Error while muting device: " + deviceId);

					if (callback != null)
					{
						callback.onFailure();
					}
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Mute device successfully: " + mute);

					// A mute accepted by the server is confirmed only after verifyMuteDevice reads
					// the device back.
					verifyMuteDevice(deviceId, mute, callback);
				}
			}

		};

		// The mute value is sent directly as the second argument of setTelephonyEnabled.
		this.deviceService.setTelephonyEnabled(deviceId, mute, callbackInstance);
	}

	@Override
	public InternalDestination getSelectedDestination()
	{
		// Returns whatever the store gives as its first selected forward route.
		return this.routingStore.getFirstSelectedForwardRoute();
	}

	@Override
	public boolean isForwardingEnabled()
	{
		// The first HOME destination among the selected presentation routes decides the result;
		// without one the result is false.
		for (final InternalDestination destination : this.routingStore.getSelectedPresentationRoutes())
		{
			if (DestinationType.HOME.toString().equals(destination.getType()))
			{
				return destination.isSelected();
			}
		}

		return false;
	}

	@Override
	public String getCurrentProfileId()
	{
		// Returns the id cached by applyProfile or requestProfiles, which may be null when the
		// state had no applied profile.
		return this.profileStore.getSelectedProfileId();
	}

	@Override
	public void createProfile(final DestinationCallback callback, final List<InternalDestination> presentationDestinations, final List<InternalDestination> forwardDestinations, final String forward,
			final String profileId, final ForwardType forwardType)
	{
		// Disabled routing management fails at once; on this path the callback is used without a
		// null check.
		if (!this.serviceContext.isRoutingManagementEnabled())
		{
			LoggerHolder.getLogger().debug(TAG, "Attempt to create a new routing profile, but routing management api not available");
			callback.onError(ResultCode.ERROR_UNEXPECTED, null);
			return;
		}

		if (this.user.isRoutingProfileEnabled())
		{
			// With local profiles enabled the profile is built and saved on the device, and the
			// server is not called.
			final InternalProfile profile = new InternalProfile(forward, presentationDestinations, forwardDestinations, forwardType);

			this.localProfiles.add(profile);
			// The whole local list is written back after each addition.
			this.appContext.getApplicationData().setLocalRoutingManagementProfiles(this.localProfiles);

			callback.onSuccess();
			this.profileStore.notifyProfilesLoaded();
		}
		else
		{
			final ResultCallback<Profile> callbackInstance = new ResultCallback<Profile>()
			{
				/**
				 * Handles the completion of the profile creation request.
				 */
				@Override
				public void onResult(final ServiceResult<Profile> pResult)
				{
					if (pResult.hasException())
					{
						final IcsRoutingManagementServiceException exception = (IcsRoutingManagementServiceException) pResult.getException();
						LoggerHolder.getLogger().error(TAG, "Error during profile creation : " + exception.getMessage());
						if (callback != null)
						{
							callback.onError(exception.getResultCode(), exception.getDestinationType());
						}
						return;
					}

					final Profile newProfile = pResult.getData();
					// The caller is told of success before the new profile is added to the cache.
					callback.onSuccess();
					RoutingManagementProxy.this.profileStore.addProfile(newProfile);
				}
			};

			// A throwaway InternalRoutingState is seeded with the last known state and then given the new
			// routes. The request is built from it so the live store stays untouched.
			final InternalRoutingState state = new InternalRoutingState();
			// Seeding the throwaway state with the last known routingState gives the new routes
			// the same base as the live store.
			state.setNewRoutingState(this.routingState);
			state.setPresentationRoute(presentationDestinations);
			state.setForwardRoute(forwardDestinations);
			// The routes sent are read from the throwaway state, so they come in the same shape as
			// the routes setRoutes sends.
			getRoutingService().testRoutingRule(this.serviceContext.getSessionId(), forward, state.getPresentationRoutes(), state.getForwardRoutes(), profileId, callbackInstance);
		}
	}

	@Override
	public Vector<PresentationRoute> getProfileData()
	{
		// A null result here makes setRoutes consider building a default presentation route.
		return this.routingStore.getPresentationRoutes();
	}

	@Override
	public List<InternalDestination> getPresentationDestinations(final boolean acceptable)
	{
		LoggerHolder.getLogger().verbose(TAG, ">getAcceptablePresentationRoutes");

		// Returns the store's acceptable forward routes, filtered by the given flag.
		return this.routingStore.getAcceptableForwardRoutes(acceptable);
	}

	@Override
	public void refreshProfiles()
	{
		// Without a devices REST URL the device list is not refreshed and devices keeps its
		// previous value.
		if (this.serviceRegistry.getServiceUrl(IcsServiceTag.ICS_DEVICES_REST) == null) {
			return;
		}

		final ResultCallback<List<DeviceState>> callbackInstance = new ResultCallback<List<DeviceState>>()
		{
			@Override
			public void onResult(final ServiceResult<List<DeviceState>> pResult)
			{
				if (pResult.hasException())
				{
					LoggerHolder.getLogger().error(TAG, "Error while retrieving devices state: " + pResult.getException().getMessage());
				}
				else
				{
					LoggerHolder.getLogger().info(TAG, "Get devices state successfully");
					// The list is replaced whole, which is why readers take one copy of the field
					// before looping over it.
					devices = pResult.getData();

					// The last routing state is pushed to the store again once the new device list
					// is in place.
					routingStore.setNewRoutingState(routingState);
				}
			}
		};

		this.deviceService.listTelephonyEntries(callbackInstance);
	}

	@Override
	public boolean isAvailable()
	{
		// The first PC destination among the selected presentation routes decides the result;
		// without one the result is false.
		for (final InternalDestination destination : this.routingStore.getSelectedPresentationRoutes())
		{
			if (DestinationType.PC.toString().equals(destination.getType()))
			{
				return destination.isSelected();
			}
		}

		return false;
	}

	@Override
	public boolean isCallRoutingEditable()
	{
		return this.serviceContext.isRoutingManagementEnabled();
	}

	@Override
	public void addPresentationRoute(final RouteUpdateListener listener)
	{
		// Listeners are held by the routing store.
		this.routingStore.registerOnRoutingStateChangedListener(listener);
	}

	@Override
	public void reset()
	{
		// With a null latch this retrieves the state only when no verification is pending, and
		// there is nothing to count down.
		setStatusHandler(null);
	}

	@Override
	public void removePresentationRoute(final RouteUpdateListener listener)
	{
		this.routingStore.unregisterOnRoutingStateChangedListener(listener);
	}

	/**
	 * Receives the outcome of a routing state retrieval.
	 */
	interface RoutingStateCallback
	{

		/**
		 * Intercepts an error in the retrieval of the routing state.
		 *
		 * @param pError
		 *            Error message.
		 */
		void onError(final String pError);

		/**
		 * Delivers the retrieved routing state.
		 *
		 * @param pState
		 *            Routing state.
		 */
		void onStateReceived(final RoutingState pState);

	}

	/**
	 * Used as the log tag and as the name under which latch countdowns are logged.
	 */
	private static final String TAG = "RoutingManagementProxy";

	public static final int MAX_ENTRIES = 10;
}
