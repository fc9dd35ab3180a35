/*
 * Builds the list of destinations offered for a transfer from one user's phone numbers, filtered
 * by what the active call session allows. refreshNumbers clears the list and, depending on the
 * user type and the client management configuration, adds an entry for each number whose gate
 * passes, then a QR-code scan entry, and last a manual "other" entry. Each gate pairs a blank
 * check on one IUser number with a capability: blind transfer, transfer, or making calls unless
 * calling is disabled in configuration. Two flags recorded during each rebuild tell callers
 * whether a predefined entry and the manual entry exist.
 */
package com.lorrero.myicm.gui.controls.session;

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.contactdetails.ContactNumberItem;

/**
 * This class contains all the phone numbers available for a given user.
 */
public class TransferDestinationNumberList extends ArrayItemList<ContactNumberItem> {

    /**
     * Serial id.
     */
    private static final long serialVersionUID = 7266601595212267774L;

    /**
     * Does the list contain at least one predefined number?
     */
    private boolean m_hasAtLeastOnePredefinedNumber = false;

    /**
     * Does the list propose a item allowing to enter a number manually?
     */
    private boolean m_doesProposeItemOther = false;

    /**
     * The user we are creating a phone number list for.
     */
    private IUser m_user;

    /**
     * The list is filled at once; activeCallSession is read in every rebuild, at least for the
     * "other" entry check, so it must not be null.
     */
    public TransferDestinationNumberList(IUser p_user, ReadOnlyCallSession activeCallSession) {
        super();

        // Store the user we are going to build the list upon
        m_user = p_user;

        // Populate the list
        refreshNumbers(activeCallSession);
    }

    /**
     * Each emptiness check reads one IUser field. Here the work number comes from getDectNumber().
     */
    private boolean isEmptyWorkNumber(IUser p_user) {
        return StringUtils.isBlank(p_user.getDectNumber());
    }

    private boolean isEmptyDeskPhone(IUser p_user) {
        return StringUtils.isBlank(p_user.getDeskphoneNumber());
    }

    private boolean isEmptyHomeNumber(IUser p_user) {
        return StringUtils.isBlank(p_user.getHomeNumber());
    }

    private boolean isEmptySoftphone(IUser p_user) {
        return StringUtils.isBlank(p_user.getMyIcPcSoftPhoneNumber());
    }

    /**
     * Softphone, tablet, DECT and the alternate desk-phone gates require a number plus call
     * permission, not a transfer capability.
     */
    private boolean canShowSoftphone(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptySoftphone(p_user)) {
            return false;
        }
        return canUseCallFeature(activeCallSession);
    }

    private boolean canShowTablet(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyTablet(p_user)) {
            return false;
        }
        return canUseCallFeature(activeCallSession);
    }

    private boolean isEmptyMobile(IUser p_user) {
        return StringUtils.isBlank(p_user.getPersonalMobileNumber());
    }

    private boolean isEmptyTablet(IUser p_user) {
        return StringUtils.isBlank(p_user.getTabletPhoneNumber());
    }

    /**
     * Adds nothing for an empty number; the QR and "other" entries are built directly with a null
     * number because this check would drop them.
     */
    private void addNumber(int type, String p_number, int p_id, int p_icon) {
        if (!StringUtils.isEmpty(p_number)) {
            ContactNumberItem cnm = new ContactNumberItem(type , p_number, p_id, p_number, p_icon);
            addItem(cnm);
        }
    }

    /**
     * Reads canTransfer from the session capabilities; supportsFeatureR only delegates here, so
     * the two always give the same answer.
     */
    private boolean supportsFeatureI(ReadOnlyCallSession activeCallSession) {
        return activeCallSession.getCapabilities().canTransfer();
    }

    /**
     * The colleague, home and mobile gates come in pairs that differ only in capability: one
     * variant needs blind transfer (supportsFeatureH) and the other needs transfer
     * (supportsFeatureI).
     */
    private boolean canShowColleagueNumber(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyColleagueNumber(p_user)) {
            return false;
        }
        return supportsFeatureH(activeCallSession);
    }

    private boolean canShowColleagueNumberAlt(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyColleagueNumber(p_user)) {
            return false;
        }
        return supportsFeatureI(activeCallSession);
    }

    private boolean canShowDeskPhone(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyDeskPhone(p_user)) {
            return false;
        }
        return supportsFeatureH(activeCallSession);
    }

    private boolean canShowHomeNumber(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyHomeNumber(p_user)) {
            return false;
        }
        return supportsFeatureI(activeCallSession);
    }

    private boolean canShowMobile(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyMobile(p_user)) {
            return false;
        }
        return supportsFeatureI(activeCallSession);
    }

    /**
     * Reads canBlindTransfer from the session capabilities.
     */
    private boolean supportsFeatureH(ReadOnlyCallSession activeCallSession) {
        return activeCallSession.getCapabilities().canBlindTransfer();
    }

    private boolean canShowHomeNumberAlt(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyHomeNumber(p_user)) {
            return false;
        }

        return supportsFeatureH(activeCallSession);
    }

    private boolean supportsFeatureR(ReadOnlyCallSession activeCallSession) {
        return supportsFeatureI(activeCallSession);
    }

    private boolean canShowMobileAlt(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyMobile(p_user)) {
            return false;
        }

        return supportsFeatureH(activeCallSession);
    }

    /**
     * Tells if the current activeCallSession allows starting a call, unless calling is disabled
     * by the client management configuration.
     */
    private boolean canUseCallFeature(ReadOnlyCallSession activeCallSession) {
    	// The configuration switch overrides the session, so with calling disabled every gate
    	// built on this check fails, and so does the QR entry for ICM users.
    	if (MyIcContext.getConfiguration().getClientManagementConfig().isCallingDisabled()) {
    		return false;
    	}
        return activeCallSession.getCapabilities().isMakeCallAllowed();
    }

    private boolean canShowDect(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyWorkNumber(p_user)) {
            return false;
        }
        return canUseCallFeature(activeCallSession);
    }

    private boolean canShowDeskPhoneAlt(IUser p_user, ReadOnlyCallSession activeCallSession) {
        if (isEmptyDeskPhone(p_user)) {
            return false;
        }
        return canUseCallFeature(activeCallSession);
    }

    private boolean isEmptyColleagueNumber(IUser p_user) {
        return StringUtils.isBlank(p_user.getColleagueNumber());
    }

    /**
     * (Re)populate the numbers according to the information in the user.
     */
    public void refreshNumbers(ReadOnlyCallSession activeCallSession) {
        // Remove all the elements
        clear();

        // Reinit the flags
        m_doesProposeItemOther = false;
        // The flags are reset together with the contents, so a rebuild never keeps values from an
        // earlier session.
        m_hasAtLeastOnePredefinedNumber = false;

        // Add each number
        if (m_user.getUserType() != UserType.ICM) {

            // Non-ICM users have three device modes, and multi-device is tested first, so it wins
            // when both switches are on. Multi-device offers desk phone, softphone and DECT under
            // call permission; main-device-only offers just the desk phone under call permission;
            // otherwise the desk phone needs blind transfer.
            if(MyIcContext.getConfiguration().getClientManagementConfig().isMultiDeviceEnabled()){
                if (canShowDeskPhoneAlt(m_user,activeCallSession)) {
                    // The desk phone is labelled as the main device when the phone number equals
                    // the desk phone number.
                    if(m_user.getPhoneNumber().equals(m_user.getDeskphoneNumber())){
                        // For example, a phone number 1234 with desk phone 1234 gets the
                        // main-device label, while desk phone 5678 gets the plain desk-phone
                        // label.
                        addNumber(ContactNumberItem.TYPE_DESKPHONE, m_user.getDeskphoneNumber(), R.string.dial_from_main_device, R.drawable.ic_deskphone);
                    } else {
                        addNumber(ContactNumberItem.TYPE_DESKPHONE, m_user.getDeskphoneNumber(), R.string.phone_type_deskphone, R.drawable.ic_deskphone);
                    }
                }

                if (canShowSoftphone(m_user, activeCallSession)) {
                    addNumber(ContactNumberItem.TYPE_SOFTPHONE, m_user.getMyIcPcSoftPhoneNumber(), R.string.phone_type_softphone, R.drawable.ic_pc);
                }

                if (canShowDect(m_user, activeCallSession)) {
                    // The gate tests the DECT number, and the entry shows it.
                    addNumber(ContactNumberItem.TYPE_DECT, m_user.getDectNumber(), R.string.phone_type_dect, R.drawable.carddetails_mobile_number_active);
                }
            }else if(MyIcContext.getConfiguration().getClientManagementConfig().isMainDeviceOnly()){ // Only the desk phone is proposed
                if (canShowDeskPhoneAlt(m_user, activeCallSession)) {
                    addNumber(ContactNumberItem.TYPE_DESKPHONE, m_user.getDeskphoneNumber(), R.string.dial_from_main_device, R.drawable.ic_deskphone);
                }
            }else{
                if (canShowDeskPhone(m_user, activeCallSession)) {
                    addNumber(ContactNumberItem.TYPE_DESKPHONE, m_user.getDeskphoneNumber(), R.string.dial_from_main_device, R.drawable.ic_deskphone);
                }
            }

            // For non-ICM users, either capability is enough for home, mobile and colleague; a
            // session that allows transfer but not blind transfer still shows all three when their
            // numbers are set.
            if ((canShowHomeNumberAlt(m_user,activeCallSession)) || (canShowHomeNumber(m_user,activeCallSession))) {
                addNumber(ContactNumberItem.TYPE_HOME, m_user.getHomeNumber(), R.string.phone_type_home, R.drawable.carddetails_home_number_active);
            }

            if ((canShowMobileAlt(m_user, activeCallSession)) || (canShowMobile(m_user, activeCallSession))){
                addNumber(ContactNumberItem.TYPE_PERSONAL_MOBILE, m_user.getPersonalMobileNumber(), R.string.id_card_personal_mobile_phone_number, R.drawable.carddetails_mobile_number_active);
            }

            if ((canShowColleagueNumber(m_user,activeCallSession)) || (canShowColleagueNumberAlt(m_user,activeCallSession))){
                addNumber(ContactNumberItem.TYPE_COLLEAGUE, m_user.getColleagueNumber(), R.string.id_card_colleague_phone_number, R.drawable.ic_contact);
            }

            // Propose to scan a QR code
            if ((supportsFeatureH(activeCallSession)) || (supportsFeatureI(activeCallSession))) {
                // For non-ICM users the QR entry depends only on the two transfer capabilities,
                // not on any number.
                ContactNumberItem cnm = new ContactNumberItem(ContactNumberItem.TYPE_SCAN_QR_CODE , null, R.string.scanQRCode, R.drawable.ic_qrcode);
                addItem(cnm);
            }
        }
        else {

            // ICM users get desk phone, softphone and tablet under call permission, but home,
            // mobile and colleague only under transfer, and the QR entry under call permission.
            if (canShowDeskPhoneAlt(m_user,activeCallSession)) {
                addNumber(ContactNumberItem.TYPE_DESKPHONE, m_user.getDeskphoneNumber(), R.string.phone_type_deskphone, R.drawable.ic_deskphone);
            }

            if (canShowSoftphone(m_user, activeCallSession)) {
                addNumber(ContactNumberItem.TYPE_SOFTPHONE, m_user.getMyIcPcSoftPhoneNumber(), R.string.phone_type_softphone, R.drawable.ic_pc);
            }
            if (canShowTablet(m_user, activeCallSession)) {
                addNumber(ContactNumberItem.TYPE_TABLET, m_user.getTabletPhoneNumber(), R.string.routingmanagement_tablet, R.drawable.ic_tablet);
            }

            if (canShowHomeNumber(m_user,activeCallSession)) {
                addNumber(ContactNumberItem.TYPE_HOME, m_user.getHomeNumber(), R.string.phone_type_home, R.drawable.carddetails_home_number_active);
            }

            if (canShowMobile(m_user, activeCallSession)){
                addNumber(ContactNumberItem.TYPE_PERSONAL_MOBILE, m_user.getPersonalMobileNumber(), R.string.id_card_personal_mobile_phone_number, R.drawable.carddetails_mobile_number_active);
            }

            if (canShowColleagueNumberAlt(m_user,activeCallSession)){
                addNumber(ContactNumberItem.TYPE_COLLEAGUE, m_user.getColleagueNumber(), R.string.id_card_colleague_phone_number, R.drawable.ic_contact);
            }

            // Propose to scan a QR code
            if (canUseCallFeature(activeCallSession)) {
                ContactNumberItem cnm = new ContactNumberItem(ContactNumberItem.TYPE_SCAN_QR_CODE , null, R.string.scanQRCode, R.drawable.ic_qrcode);
                addItem(cnm);
            }
        }

        // Flag that at least one predefined number is available
        if (getCount() > 0) {
            // The count is taken before the "other" entry is added, so the QR entry counts as
            // predefined; a non-ICM user with no numbers in a session allowing blind transfer gets
            // just the QR entry, and this flag becomes true.
            m_hasAtLeastOnePredefinedNumber = true;
        }

        // The manual entry needs transfer or blind transfer; because supportsFeatureR equals
        // supportsFeatureI, this is the same condition as the non-ICM QR check.
        if ((supportsFeatureR(activeCallSession)) || (supportsFeatureH(activeCallSession))) {
            ContactNumberItem other = new ContactNumberItem(ContactNumberItem.TYPE_OTHER, null,
                                                            R.string.contact_other,
                                                            R.drawable.carddetails_phone_number_active);
            addItem(other);
            m_doesProposeItemOther = true;
        }
    }

    /**
     * Does this list proposes an item allowing to choose a phone number manually?
     */
    public boolean proposesOtherItem() {
        // When true, the manual entry is the last item, because it is appended after everything
        // else.
        return m_doesProposeItemOther;
    }

    /**
     * Does this list have at least one predefined number (Home mobile, landline, colleague, ...)
     */
    public boolean hasPredefinedNumber() {
        return m_hasAtLeastOnePredefinedNumber;
    }
}
