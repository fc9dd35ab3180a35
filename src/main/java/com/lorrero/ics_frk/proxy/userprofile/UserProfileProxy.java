/*
 * Bridges the user-profile operations of UserProfileService to two backend clients and writes the
 * results into the shared mutable user. Profile attribute listing goes through the list-based
 * service. Profile updates go through whichever client the REST preferences URL selects.
 * Preferences, CLIR, user information and avatar lookups use the REST settings client. Most public
 * calls first check a precondition (feature flag and server version, or presence of the REST
 * preferences URL), then fire an asynchronous request whose result reaches a private on...Response
 * handler that parses it, updates the user and then calls the caller's callback. The two photo
 * URLs are kept as state so the photo download and a later profile update can use them.
 */
package com.lorrero.ics_frk.proxy.userprofile;

import app.ics.client.ServiceFactory;
import app.ics.client.UserProfileListService;
import app.ics.client.UserSettingsService;
import events.EventMessage;
import app.logging.LoggerHolder;
import app.service.result.ServiceError;
import app.service.result.ServiceResult;
import app.services.AppServices;
import app.services.JsonParser;

import com.lorrero.ice_ws.services.icsuserprofile.Attribute;
import com.lorrero.ice_ws.types.UserAttributeErrorType;
import com.lorrero.ice_ws.types.UserAttributeType;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.PhotoCallback;
import com.lorrero.ics_frk.contact.PhotoDownloader;
import com.lorrero.ics_frk.http.RestResponse;
import com.lorrero.ics_frk.ics.adapter.IcsUserServiceException;
import com.lorrero.ics_frk.provisioning.ProvisioningUtils;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.user.ClirMode;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.util.StringUtils;

import java.util.Vector;

public class UserProfileProxy implements UserProfileService {

    private static final String LOG_TAG = "UserProfileProxy";

    /**
     * Application right names, matched exactly and case-sensitively against the applicationRights
     * array in onInformationsResponse; any other entry is ignored.
     */
    @SuppressWarnings("nls")
    private static final String CONFERENCING_RIGHT = "CONFERENCING";
    @SuppressWarnings("nls")
    private static final String VOICE_MAIL_RIGHT = "VOICE_MAIL";
    @SuppressWarnings("nls")
    private static final String BUSINESS_COMMUNICATIONS_RIGHT = "BUSINESS_COMMUNICATIONS";
    @SuppressWarnings("nls")
    private static final String DESKTOP_RIGHT = "DESKTOP";
    @SuppressWarnings("nls")
    private static final String MOBILE_RIGHT = "MOBILE";
    /**
     * Compared with equalsIgnoreCase, so "TRUE" or "True" also enable a flag, while null or any
     * other text counts as false.
     */
    private static final String TRUE_VALUE = "true";

    /** Service locator to find out the service Url. */
    private final ServiceRegistry serviceLocator;

    /** The default service to get/set user preferences. */
    private final UserProfileListService defaultPreferencesService;

    /** The REST WS service to get/set user preferences. */
    private final UserSettingsService restPreferencesService;

    /** The framework session. */
    private final FrameworkSession httpContext;

    /** The user. */
    private final IMutableUser user;

    /** The AppServices. */
    private final AppServices appServices;

    /** Private photo url. */
    private String photoPrivateUrl;

    /** Public photo url. */
    private String photoPublicUrl;

    /**
     * Instantiates a new user profile proxy.
     *
     * @param frameworkSession the session
     * @param serviceFactory the service factory
     * @param serviceRegistry the registry
     * @param user the user
     * @param appServices the app services
     */
    public UserProfileProxy(final FrameworkSession frameworkSession, final ServiceFactory serviceFactory,
            final ServiceRegistry serviceRegistry, final IMutableUser user,
            final AppServices appServices) {
        // Both clients are created eagerly. getUserProfile always uses the default client, the
        // REST-only operations always use the REST client, and updateUserProfile picks one of them
        // on each call.
        defaultPreferencesService = serviceFactory.createUserProfileListService(serviceRegistry);
        // The REST client takes the session and the shared HTTP client factory from MyIcContext,
        // so MyIcContext's infrastructure must be set up before this constructor runs.
        restPreferencesService = serviceFactory.createHttpUserSettingsService(frameworkSession, serviceRegistry,
                MyIcContext.getInfrastructure().getHttpClientFactory());
        httpContext = frameworkSession;
        serviceLocator = serviceRegistry;
        this.user = user;
        this.appServices = appServices;
    }

    /**
     * Parses the profile.
     *
     * @param parser the parser
     * @return the user profile data
     * @throws Exception the exception
     */
    private UserProfileData parseProfile(final JsonParser parser) throws Exception {
        // A new profile is returned even for a null parser; all of its fields are then null, so
        // applyProfileData changes nothing for it.
        UserProfileData profile = new UserProfileData();
        if (parser != null) {
            profile.setProfessionalMobile(parser.getString("professionalMobile")); //$NON-NLS-1$

            profile.setPersonalMobile(parser.getString("personalMobile")); //$NON-NLS-1$

            profile.setPersonalPhone(parser.getString("personalPhone")); //$NON-NLS-1$

            profile.setColleague(parser.getString("colleague")); //$NON-NLS-1$

            // parseClirMode always attaches ClirSettings, so a parsed profile always overwrites
            // the CLIR mode, with null when there is no telephony object.
            parseClirMode(profile, parser);
        }
        return profile;
    }

    /**
     * Apply profile attributes.
     *
     * @param attributes the attributes
     */
    private void applyProfileAttributes(final Vector<Attribute> attributes) {
        // Every tracked field is cleared before the loop, so an attribute missing from the vector
        // leaves its field null rather than stale; a vector holding only HOME_NUMBER, for example,
        // leaves the nickname and both photo URLs null.
        photoPrivateUrl = null;
        photoPublicUrl = null;
        user.setNickName(null);
        user.setHomeNumber(null);
        user.setMobileDeviceNumber(null);
        user.setPersonalMobileNumber(null);
        user.setColleagueNumber(null);
        // Names are matched against each enum constant's toString; unknown names are skipped, and
        // when a name repeats, the last value wins.
        for (Attribute attr2 : attributes) {
            if ((UserAttributeType.PRIVATE_PHOTO_URL).toString().equals(attr2.getName())) {
                photoPrivateUrl = attr2.getValue();
            } else if ((UserAttributeType.PUBLIC_PHOTO_URL).toString().equals(attr2.getName())) {
                photoPublicUrl = attr2.getValue();
            } else if ((UserAttributeType.NICKNAME).toString().equals(attr2.getName())) {
                user.setNickName(attr2.getValue());
            } else if ((UserAttributeType.HOME_NUMBER).toString().equals(attr2.getName())) {
                user.setHomeNumber(attr2.getValue());
            } else if ((UserAttributeType.PROFESSIONAL_MOBILE_NUMBER).toString().equals(attr2.getName())) {
                user.setMobileDeviceNumber(attr2.getValue());
            } else if ((UserAttributeType.PRIVATE_MOBILE_NUMBER).toString().equals(attr2.getName())) {
                user.setPersonalMobileNumber(attr2.getValue());
            } else if ((UserAttributeType.COLLEAGUE_NUMBER).toString().equals(attr2.getName())) {
                user.setColleagueNumber(attr2.getValue());
            }
        }
    }

    /**
     * Apply profile data.
     *
     * @param profile the profile
     */
    private void applyProfileData(final UserProfileData profile) {
        // Unlike applyProfileAttributes, null fields leave the user untouched, so a preferences
        // message carrying only personalPhone changes only the home number.
        if (profile != null) {
            // The four numbers are applied only when advanced contacts are enabled in the client
            // management config; the CLIR mode below is applied regardless of that flag.
            if (appServices.getClientManagementConfig().isAdvancedContactsEnabled()) {
                if (profile.getPersonalPhone() != null) {
                    user.setHomeNumber(profile.getPersonalPhone());
                }
                if (profile.getPersonalMobile() != null) {
                    user.setPersonalMobileNumber(profile.getPersonalMobile());
                }
                if (profile.getProfessionalMobile() != null) {
                    user.setMobileDeviceNumber(profile.getProfessionalMobile());
                }
                if (profile.getColleague() != null) {
                    user.setColleagueNumber(profile.getColleague());
                }
            }
            // Only a profile built from a null parser lacks settings, and in that case the user's
            // CLIR mode keeps its previous value.
            if (profile.getClirSettings() != null) {
                user.setClirMode(profile.getClirSettings().getClirMode());
            }
        }
    }

    /**
     * To add a phone into vector of attributes.
     *
     * @param attributes the list of attributes
     * @param phoneNumber the phone number
     * @param type the type of phone number
     */
    private void addPhoneAttribute(final Vector<Attribute> attributes,
            final String phoneNumber, final String type) {
        Attribute attr = new Attribute();
        attr.setName(type);
        // Null or empty numbers are still added, with an empty value, so the attribute is always
        // present; other numbers go through NumberingUtils.formatNumber with false. Because
        // onUpdateResponse later applies this same vector locally, a cleared number ends up as ""
        // on the user, not null.
        if (!StringUtils.isEmpty(phoneNumber)) {
            attr.setValue(NumberingUtils.formatNumber(phoneNumber, false));
        } else {
            attr.setValue(""); //$NON-NLS-1$
        }
        attributes.add(attr);
    }

    /**
     * Download the user photo from the profile photo url.
     *
     * @param callback the callback
     */
    private void downloadPhoto(final UserProfileService.ProfileCallback callback) {
        // The URL depends on the locator. When isAvailable() is true, only the public URL is
        // considered; otherwise only the private one is. There is no fallback between them: an
        // available locator with only a private URL yields no photo.
        String photoUrl = null;
        if (serviceLocator.isAvailable()) {
            if (!StringUtils.isEmpty(photoPublicUrl)) {
                photoUrl = photoPublicUrl;
            }
        } else if (!StringUtils.isEmpty(photoPrivateUrl)) {
            photoUrl = photoPrivateUrl;
        }
        // A missing URL is not treated as a failure: the avatar is removed and the callback still
        // gets onSuccess.
        if (StringUtils.isEmpty(photoUrl)) {
            LoggerHolder.getLogger().error(LOG_TAG, "Photo url is null => remove any existing photo"); //$NON-NLS-1$
            user.setAvatar(null);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // The download runs asynchronously, so this method returns before the avatar changes; on
        // failure the existing avatar is kept and only the callback's onFailure runs.
        PhotoDownloader photoDownload = new PhotoDownloader(MyIcContext.getInfrastructure().getHttpClientFactory());
        photoDownload.downloadPhotoAsync(photoUrl, new PhotoCallback() {
            @Override
            public void onSuccess(final byte[] bufferPhoto) {
                //photo download with success
                user.setAvatar(bufferPhoto);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                //photo download failure => can't set photo into contact
                LoggerHolder.getLogger().error(LOG_TAG, "Unable to download user photo"); //$NON-NLS-1$
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Download Photo.
     *
     * @param vcardPath the vcard path
     * @param callback the callback
     */
    private void downloadAvatar(final String vcardPath, final PhotoCallback callback) {

        // The ICS base URL comes from the global service framework, not from serviceLocator. The
        // path is appended by plain concatenation with no separator added, so a base without a
        // trailing slash needs a path that starts with one.
        String prefixUrl = MyIcContext.getInfrastructure().getServiceFramework().getServiceUrl(IcsServiceTag.ICS_BASE_URL);
        //build the vcard url from the server base url
        String vcardUrl = prefixUrl + vcardPath;

        PhotoDownloader photoDownload = new PhotoDownloader(MyIcContext.getInfrastructure().getHttpClientFactory());
        // Unlike downloadPhoto, this download passes the session, changes no user state and calls
        // the callback without a null check, so callers must supply one.
        photoDownload.downloadVcardAsync(vcardUrl, new PhotoCallback() {
            @Override
            public void onSuccess(final byte[] bufferPhoto) {
                //photo download with success
                callback.onSuccess(bufferPhoto);
            }

            @Override
            public void onFailure() {
                //photo download failure => can't set photo into contact
                LoggerHolder.getLogger().error(LOG_TAG, "Unable to download user photo"); //$NON-NLS-1$
                callback.onFailure();
            }
        }, httpContext);
    }

    /**
     * Returns the best preference service to be used.
     *
     * @return the REST service if its locator is available, else the default one
     */
    private app.ics.client.UserProfileService getPreferencesService() {
        // Checked on every call, so a REST URL that appears after construction takes effect on the
        // next update.
        if (serviceLocator.getServiceUrl(IcsServiceTag.ICS_USER_PREFERENCES_REST) != null) {
            return restPreferencesService;
        }
        return defaultPreferencesService;
    }

    /**
     * Checks if is no preferences locator.
     *
     * @return true, if is no preferences locator
     */
    private boolean hasNoPreferencesLocator() {
        // Same test as in getPreferencesService, inverted; the REST-only operations use it to fail
        // before sending anything when the URL is absent.
        return serviceLocator.getServiceUrl(IcsServiceTag.ICS_USER_PREFERENCES_REST) == null;
    }

    /**
     * Manages user preferences response.
     *
     * @param callback the callback
     * @param result the result
     */
    private void onPreferencesResponse(final PreferencesCallback callback, final ServiceResult result) {
        // Request errors go straight to onFailure, and the user is not touched.
        if (result.hasException()) {
            LoggerHolder.getLogger().debug(LOG_TAG, ">getUserPreferences - GET REST Request Failed"); //$NON-NLS-1$
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            LoggerHolder.getLogger().debug(LOG_TAG, ">getUserPreferences - GET REST Request SUCCESS"); //$NON-NLS-1$
            // The data of a successful result is cast to RestResponse. Its parser may be null;
            // parseProfile then returns an empty profile, nothing changes and the call still
            // reports success.
            RestResponse response = (RestResponse) result.getData();
            JsonParser parser = response.getParser();

            // Parsing completes before anything is applied, so a parse exception leaves the user
            // unchanged and ends in onFailure.
            try {
                applyProfileData(parseProfile(parser));

                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                LoggerHolder.getLogger().error(LOG_TAG,
                        ">getUserPreferences - parsing error: ", e); //$NON-NLS-1$
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Manages user avatar response.
     *
     * @param callback the callback
     * @param result the result
     */
    private void onAvatarResponse(final PhotoCallback callback, final ServiceResult result) {
        // Each path ends in exactly one callback call: onFailure for a request error, a null
        // parser, a null vcardPath or a parse exception; otherwise the outcome of downloadAvatar.
        if (result.hasException()) {
            LoggerHolder.getLogger().debug(LOG_TAG, ">getUserAvatar - GET REST Request Failed"); //$NON-NLS-1$
            callback.onFailure();
        } else {
            LoggerHolder.getLogger().debug(LOG_TAG, ">getUserAvatar - GET REST Request Success"); //$NON-NLS-1$

            RestResponse response = (RestResponse) result.getData();
            JsonParser parser = response.getParser();

            if (parser != null) {

                try {
                    String vcardPath = parser.getString("vcardPath"); //$NON-NLS-1$
                    LoggerHolder.getLogger().debug(LOG_TAG, ">getUserAvatar - vcardPath: " + vcardPath); //$NON-NLS-1$
                    if (vcardPath == null) {
                        callback.onFailure();
                    } else {
                        downloadAvatar(vcardPath, callback);
                    }
                } catch (Exception e) {
                    LoggerHolder.getLogger().error(LOG_TAG, ">getUserAvatar parsing error: " + e); //$NON-NLS-1$
                    callback.onFailure();
                }
            } else {
                callback.onFailure();
            }
        }

    }

    /**
     * Manages user informations response.
     *
     * @param callback the callback
     * @param result the result
     */
    private void onInformationsResponse(final InformationsCallback callback, final ServiceResult result) {
        // The callback only signals completion: it runs after request errors and parse failures
        // too. A user field set before an exception keeps its new value, and the sections after
        // the exception are skipped.
        if (result.hasException()) {
            LoggerHolder.getLogger().debug(LOG_TAG, ">getUserInformations - GET REST Request Failed"); //$NON-NLS-1$
            callback.onComplete();
        } else {
            LoggerHolder.getLogger().debug(LOG_TAG, ">getUserInformations - GET REST Request SUCCESS"); //$NON-NLS-1$
            RestResponse response = (RestResponse) result.getData();
            JsonParser parser = response.getParser();

            if (parser != null) {
                try {
                    // Collaboration option
                    JsonParser collaboration = parser.getObject("collaborationInfo"); //$NON-NLS-1$
                    // Both flags are read from the same collaborationInfo object; a missing object
                    // or a null flag leaves the user's current value.
                    Boolean collaborationEnabled = collaboration != null ? collaboration.getBoolean("collaborationEnabled") : null; //$NON-NLS-1$
                    if (collaborationEnabled != null) {
                        user.setCollaborationEnabled(collaborationEnabled);
                    }

                    // Privacy option
                    Boolean privacyEnabled = collaboration != null ? collaboration.getBoolean("privacyEnabled") : null; //$NON-NLS-1$
                    if (privacyEnabled != null) {
                        user.setPrivacyEnabled(privacyEnabled);
                    }

                    JsonParser customAttributes = parser.getObject("customAttributes"); //$NON-NLS-1$
                    // When customAttributes is absent, the manual presence routing and its forward
                    // destination are reset, but the routing profile flag and the favorite preference
                    // keep their previous values.
                    if (customAttributes != null) {
                    	LoggerHolder.getLogger().info(LOG_TAG, customAttributes.toString());
                        JsonParser userAttributes = customAttributes.getObject("user"); //$NON-NLS-1$
                        // When customAttributes exists but has no user object, none of the four
                        // values below change, unlike the absent-customAttributes branch.
                        if (userAttributes != null) {
                            // Each routing flag is true only for a case-insensitive "true"; any
                            // other value, including null, sets it to false, and the forward
                            // destination is stored as given, null included.
                            user.setManualPresenceRoutingEnabled(TRUE_VALUE.equalsIgnoreCase(userAttributes
                                    .getString("manual_presence_routing"))); //$NON-NLS-1$

                            user.setManualPresenceForwardDestination(userAttributes.getString("manual_presence_forward")); //$NON-NLS-1$

                            user.setRoutingProfileEnabled(TRUE_VALUE.equalsIgnoreCase(userAttributes
                                    .getString("routing_profile"))); //$NON-NLS-1$

                            // automatic_start goes into the global user preferences from the
                            // MyIcContext configuration rather than into the user object, and only
                            // when the key has a value.
                            UserAttributes preferences = MyIcContext.getConfiguration().getUserPreferences();
                            if (userAttributes.getString("automatic_start") != null) { //$NON-NLS-1$
                                preferences
                                        .setFavorite(TRUE_VALUE.equalsIgnoreCase(userAttributes.getString("automatic_start"))); //$NON-NLS-1$
                            }
                        }
                    } else {
                        user.setManualPresenceRoutingEnabled(false);
                        user.setManualPresenceForwardDestination(null);
                    }

                    // The assistant config is passed on without a null check, so the manager
                    // assistant can receive null.
                    JsonParser assistantConfig = parser.getObject("configManagerAssistant"); //$NON-NLS-1$
                    MyIcContext.getInfrastructure().getManagerAssistant().setUserInfo(assistantConfig);

                    // Applications rights
                    int size = 0;
                    // The five licence flags are reset only once the array size has been read. If
                    // getArraySize throws, size stays 0 and every licence keeps its previous
                    // value. Otherwise each listed right turns its flag back on, so
                    // ["MOBILE","DESKTOP"] leaves only mobile and desktop enabled.
                    try {
                        size = parser.getArraySize("applicationRights"); //$NON-NLS-1$
                        user.setConferencingLicenseEnabled(false);
                        user.setVoiceMailLicenseEnabled(false);
                        user.setBusinessCommunicationLicenseEnabled(false);
                        user.setDesktopLicenseEnabled(false);
                        user.setMobileLicenseEnabled(false);
                    } catch (Exception e) {
                        LoggerHolder.getLogger().info(LOG_TAG, "applicationRights is not present"); //$NON-NLS-1$
                    }

                    // After a successful reset, an empty array therefore leaves all five licences
                    // disabled.
                    if (size > 0) {
                        for (int i = 0; i < size; ++i) {
                            String right = parser.getStringAtIndex("applicationRights", i);  //$NON-NLS-1$
                            // A switch on a null String throws NullPointerException, which the
                            // outer catch logs; rights listed after a null entry stay disabled.
                            switch (right) {
                                case CONFERENCING_RIGHT:
                                    user.setConferencingLicenseEnabled(true);
                                    break;
                                case VOICE_MAIL_RIGHT:
                                    user.setVoiceMailLicenseEnabled(true);
                                    break;
                                case BUSINESS_COMMUNICATIONS_RIGHT:
                                    user.setBusinessCommunicationLicenseEnabled(true);
                                    break;
                                case DESKTOP_RIGHT:
                                    user.setDesktopLicenseEnabled(true);
                                    break;
                                case MOBILE_RIGHT:
                                    user.setMobileLicenseEnabled(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    LoggerHolder.getLogger().error(LOG_TAG,
                            ">getUserInformations - parsing error: ", e); //$NON-NLS-1$
                }
            }

            callback.onComplete();
        }
    }

    /**
     * Manages user profile response.
     *
     * @param callback the callback
     * @param result the result
     */
    private void onProfileResponse(final UserProfileService.ProfileCallback callback, final ServiceResult result) {
        // On error the callback fails, and the cached attributes and avatar are left as they were.
        if (result.hasException()) {
            //user profile can't not be get => can't reload photo
            LoggerHolder.getLogger().error(LOG_TAG, "Unable to get user profile", result.getException()); //$NON-NLS-1$
            ProvisioningUtils.logStackTrace(LOG_TAG, result.getException());
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            // On success the callback is not called here; it is handed to downloadPhoto, which
            // calls it when the photo step ends. So onSuccess means both the attributes and the
            // photo were processed, and a photo download failure reports onFailure even though the
            // attributes were already applied.
            LoggerHolder.getLogger().info(LOG_TAG, "getUserProfile success"); //$NON-NLS-1$
            // Get informations on user
            applyProfileAttributes((Vector<Attribute>) result.getData());
            //get photo and update the contact to add photo
            downloadPhoto(callback);
        }
    }

    /**
     * Manages CLIR response.
     *
     * @param callback the callback
     * @param mode the CLIR mode
     * @param result the result
     */
    private void onClirResponse(final ClirCallback callback, final ClirMode mode, final ServiceError result) {
        // The user's CLIR mode changes only after the request succeeds, and it is stored as the
        // enum's toString.
        if (result.hasException()) {
            LoggerHolder.getLogger().debug(LOG_TAG, ">setClirMode - POST REST Request Failed"); //$NON-NLS-1$
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            LoggerHolder.getLogger().debug(LOG_TAG, ">setClirMode - POST REST Request SUCCESS"); //$NON-NLS-1$
            user.setClirMode(mode.toString());

            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Manages user profile update response.
     *
     * @param callback the callback
     * @param attributes the updated attributes
     * @param professionalMobile the professional mobile number
     * @param result the result
     */
    private void onUpdateResponse(final UpdateCallback callback, final Vector attributes,
    		final String professionalMobile, final ServiceError result) {
    	if (result.hasException()) {
            LoggerHolder.getLogger().error(LOG_TAG, "Unable to update user profile", result.getException()); //$NON-NLS-1$
            if (callback != null) {
                // Only IcsUserServiceException carries the failing attribute and error kind; any
                // other exception is reported as UNKNOWN with a null attribute.
                if (result.getException() instanceof IcsUserServiceException) {
                    IcsUserServiceException e = (IcsUserServiceException) result.getException();
                    callback.onFailure(e.getAttributeType(), e.getErrorType());
                } else {
                    callback.onFailure(null, UserAttributeErrorType.UNKNOWN);
                }
            }
        } else {
            LoggerHolder.getLogger().info(LOG_TAG, "updateUserProfile success"); //$NON-NLS-1$
            // Non-ICM users did not send the professional mobile, so it is added locally to update
            // the user. applyProfileAttributes then clears every field first, so the photo URLs
            // and nickname, which are not in this vector, are put back after it.
            if (!user.getUserType().equals(UserType.ICM)) {
                addPhoneAttribute(attributes, professionalMobile, (UserAttributeType.PROFESSIONAL_MOBILE_NUMBER).toString());
            }

            final String nickName = user.getNickName();
            final String privateUrl = photoPrivateUrl;
            final String publicUrl = photoPublicUrl;
            // At this point the vector always holds all four numbers, so each one is set on the
            // user from the values just sent, with "" for a cleared number.
            applyProfileAttributes(attributes);
            user.setNickName(nickName);
            photoPrivateUrl = privateUrl;
            photoPublicUrl = publicUrl;

            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Parses the clir mode.
     *
     * @param profile the profile
     * @param parser the parser
     * @throws Exception the exception
     */
    @SuppressWarnings("nls")
    private void parseClirMode(final UserProfileData profile, final JsonParser parser) throws Exception {
        ClirSettings clir = new ClirSettings();
        profile.setClirSettings(clir);

        // Only a telephony object at the top level of the given parser is read; for pushed events
        // this is the preferences object, not the whole message.
        JsonParser telephonyParser = parser.getObject("telephony");
        if (telephonyParser != null) {
            clir.setClirMode(telephonyParser.getString("clirMode"));
        }
    }

    /**
     * Fails without sending a request when client management disables the feature or the server
     * version is below 7.3.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void getUserProfile(final ProfileCallback callback) {
        if (MyIcContext.getConfiguration().getClientManagementConfig().isFeatureDisabled()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        if (MyIcContext.getConfiguration().getApplicationData().getServerVersion() < 7.3f) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Get informations on user
        Vector<String> attributes = new Vector<String>();
        // These seven names are exactly the ones applyProfileAttributes recognises, so the
        // response can refresh every cached field.
        attributes.add((UserAttributeType.PRIVATE_PHOTO_URL).toString());
        attributes.add((UserAttributeType.PUBLIC_PHOTO_URL).toString());
        attributes.add((UserAttributeType.NICKNAME).toString());
        attributes.add((UserAttributeType.HOME_NUMBER).toString());
        attributes.add((UserAttributeType.PROFESSIONAL_MOBILE_NUMBER).toString());
        attributes.add((UserAttributeType.PRIVATE_MOBILE_NUMBER).toString());
        attributes.add((UserAttributeType.COLLEAGUE_NUMBER).toString());

        // This call always goes through the list service, whatever the REST URL; the result
        // arrives in onProfileResponse.
        defaultPreferencesService.listUserProfiles(httpContext.getSessionId(), attributes,
                result -> onProfileResponse(callback, result));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateUserProfile(final String professionalMobile, final String colleague, final String homeNumber, final String personalMobile,
            final UpdateCallback callback) {
        // Same guards as getUserProfile, reported as an UNKNOWN error with no attribute.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isFeatureDisabled()) {
            if (callback != null) {
                callback.onFailure(null, UserAttributeErrorType.UNKNOWN);
            }
            return;
        }

        if (MyIcContext.getConfiguration().getApplicationData().getServerVersion() < 7.3f) {
            if (callback != null) {
                callback.onFailure(null, UserAttributeErrorType.UNKNOWN);
            }
            return;
        }

        // Update user profile
        final Vector<Attribute> attributes = new Vector<Attribute>();
        // ICM users send the professional mobile to the server; for other users it is only applied
        // locally in onUpdateResponse. The other three numbers are always sent, empty when not
        // given.
        if (user.getUserType().equals(UserType.ICM)) {
            addPhoneAttribute(attributes, professionalMobile, (UserAttributeType.PROFESSIONAL_MOBILE_NUMBER).toString());
        }
        addPhoneAttribute(attributes, colleague, (UserAttributeType.COLLEAGUE_NUMBER).toString());
        addPhoneAttribute(attributes, homeNumber, (UserAttributeType.HOME_NUMBER).toString());
        addPhoneAttribute(attributes, personalMobile, (UserAttributeType.PRIVATE_MOBILE_NUMBER).toString());

        // The same vector is passed to the response handler, which may append to it and then
        // applies it to the user, but only after the request succeeds.
        getPreferencesService().setUserProfiles(
        		httpContext.getSessionId(), user.getIcsLogin(), attributes,
                result -> onUpdateResponse(callback, attributes, professionalMobile, result));
    }

    /**
     * Unlike the other REST calls, this one runs without checking for the preferences URL; it
     * looks up the given user id, and onAvatarResponse downloads that user's vcard.
     */
    @Override
    public void getUserAvatar(final String uid, final PhotoCallback callback) {
        restPreferencesService.getUser(uid, result -> onAvatarResponse(callback, result));
    }

    @Override
    public void loadUserPreferences(final PreferencesCallback callback) {
        // Reads the current user's settings by ICS login; the response is applied through the same
        // parse-and-apply path used for pushed preference events.
        if (hasNoPreferencesLocator()) {
            LoggerHolder.getLogger().warn(LOG_TAG, ">getUserPreferences; NO UserPreferences locator available"); //$NON-NLS-1$
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        restPreferencesService.getUserSettings(user.getIcsLogin(), result -> onPreferencesResponse(callback, result));
    }

    @Override
    public void setClirMode(final ClirMode clirMode, final ClirCallback callback) {
        if (hasNoPreferencesLocator()) {
            LoggerHolder.getLogger().warn(LOG_TAG, ">setClirMode; NO UserPreferences locator available"); //$NON-NLS-1$
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The requested mode is captured so that onClirResponse can store it locally once the
        // request succeeds.
        restPreferencesService.setClirMode(user.getIcsLogin(), clirMode, result -> onClirResponse(callback, clirMode, result));
    }

    @Override
    public void getUserInformations(final InformationsCallback callback) {
        if (hasNoPreferencesLocator()) {
            LoggerHolder.getLogger().warn(LOG_TAG, ">getUserInformations; NO UserPreferences locator available"); //$NON-NLS-1$
            // Here the callback is called without a null check, so callers must pass one.
            callback.onComplete();
            return;
        }

        restPreferencesService.getUser(user.getIcsLogin(), result -> onInformationsResponse(callback, result));
    }

    @Override
    public void onPreferencesChanged(final EventMessage message) {
        // Null messages are ignored without logging. A message without a preferences object yields
        // a null parser, so, for content {}, the user is unchanged. Parse errors are logged and
        // nothing is applied.
        if (message == null) {
            return;
        }

        try {
            JsonParser messageParser = appServices.createJSONParser(message.getContent());
            JsonParser preferencesParser = messageParser.getObject("preferences"); //$NON-NLS-1$
            applyProfileData(parseProfile(preferencesParser));
        } catch (Exception e) {
            LoggerHolder.getLogger().error(LOG_TAG,
                    "Error while parsing onPreferencesChanged : ", e); //$NON-NLS-1$
        }
    }
}
