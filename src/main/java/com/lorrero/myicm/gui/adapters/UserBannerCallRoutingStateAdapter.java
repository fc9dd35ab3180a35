/*
 * Turns a call routing state into two banner strings, a status and a target, computed once in the
 * constructor and read through the getters. applyState picks one of three paths: unknown when the
 * state or its forward rule is missing, a no-forward description when the rule is NO_FORWARD or
 * has no target, and a forward description otherwise. On an OXO_NODE PBX, both described paths
 * consult the user's number or desktop-number flag to describe mobility routing.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;

import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.ForwardTargetType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.callrouting.OxoCallRoutingNumber;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

import app.forward.ForwardRuleView;
import app.logging.LoggerHolder;

public class UserBannerCallRoutingStateAdapter {

	/**
	 * Both texts start empty and are replaced only during the constructor's applyState call, so
	 * describing another state needs a new adapter.
	 */
	private String statusText = "";
	private String targetText = "";
	private static final String TAG = "UserBannerCallRoutingStateAdapter";
	private Context context;

	public UserBannerCallRoutingStateAdapter(Context context, ICallRoutingState state) {
		super();
		this.context = context;
		applyState(state);
	}

	/**
	 * Maps a forward type to its status string; NO_FORWARD gives an empty string, and any other
	 * unlisted value falls through to the unknown status.
	 */
	private String statusTextFor(BasicForwardType forwardType) {
		switch (forwardType) {
		case IMMEDIATE_FORWARD:
			return context.getString(R.string.forward_status_immediat);
		case FORWARD_ON_NO_ANSWER:
			return context.getString(R.string.forward_status_noanswer);
		case FORWARD_ON_BUSY:
			return context.getString(R.string.forward_status_busy);
		case FORWARD_ON_BUSY_OR_NO_ANSWER:
			return context.getString(R.string.forward_status_busynoanswer);
		case NO_FORWARD:
			return "";
		}

		return context.getString(R.string.forward_status_unknown);
	}

	private void applyState(ICallRoutingState callRoutingState) {
		LoggerHolder.getLogger().verbose(TAG, ">setForwardState");
		if (callRoutingState != null) {
			ForwardRuleView forward = callRoutingState.getForward();

			if (forward != null) {
				LoggerHolder.getLogger().verbose(TAG, "forward target=" + forward.getTarget());
				LoggerHolder.getLogger().verbose(TAG, "forward type=" + forward.getType());
				LoggerHolder.getLogger().verbose(TAG, "forward TargetNumber=" + forward.getNumber());
				LoggerHolder.getLogger().verbose(TAG, "forward name=" + forward.getLabel() + "/" + forward.getName());

				// A rule of type NO_FORWARD, or any rule with a null target, takes the no-forward
				// path.
				if ((forward.getType() != BasicForwardType.NO_FORWARD) && (forward.getTarget() != null)) {
					applyForwardTarget(forward, callRoutingState);
				} else {
					applyNoForwardState(callRoutingState.isNomadModeActive());
				}
			} else {
				applyUnknownState();
			}
		} else {
			applyUnknownState();
		}
	}

	private void applyForwardTarget(ForwardRuleView forward, ICallRoutingState callRoutingState) {
	    LoggerHolder.getLogger().verbose(TAG, ">setTextForwardState");
	    statusText = statusTextFor(forward.getType());
	    // Voice mail targets show a fixed label; any other target is described from the forward
	    // number below.
	    if (forward.getTarget() == ForwardTargetType.VOICE_MAIL) {
	        targetText = context.getString(R.string.forward_voice_mail);
	    } else {
	        PBXtype pbxType = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();
	        String userNumber = MyIcContext.getInfrastructure().getUser().getPhoneNumber();
	        // On OXO, forwarding to the user's own number is shown as mobility only, with no
	        // target.
	        if (PBXtype.OXO_NODE.equals(pbxType) && userNumber.equals(forward.getNumber())) {
	            statusText = context.getString(R.string.routing_profile_mobility_only);
	            targetText = "";
	        } else {
	            if (PBXtype.OXO_NODE.equals(pbxType)) {
	                OxoCallRoutingNumber oxoNumber =
	                		callRoutingState.findPredefinedNumber(forward.getNumber());
	                // A matching predefined OXO number shows its dial number; otherwise the
	                // forward number is formatted.
	                if (oxoNumber != null) {
	                    targetText = oxoNumber.getDialNumber();
	                } else {
	                    targetText = NumberingUtils.formatNumber(forward.getNumber(), true);
	                }
	            } else {
	                targetText = NumberingUtils.formatNumber(forward.getNumber(), true);
	            }
	        }
	    }
	}

	private void applyUnknownState() {
		LoggerHolder.getLogger().verbose(TAG, ">setTextForwardUnknown");
		statusText = context.getString(R.string.forward_status_unknown);
		targetText = "";
	}

	private void applyNoForwardState(boolean enableMobilityFeature) {
		LoggerHolder.getLogger().verbose(TAG, ">setTextNoForward");
		PBXtype pbxType = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();
		IUser mUser = MyIcContext.getInfrastructure().getUser();
		// Outside OXO nodes both texts are empty; on OXO, each of the four combinations of nomad
		// mode and desktop number picks its own routing profile string.
		if (PBXtype.OXO_NODE.equals(pbxType)) {
			if (enableMobilityFeature) {
				if (mUser.hasOxoDesktopNumber()) {
					statusText = context.getString(R.string.routing_profile_mobility_number_office);
				} else {
					statusText = context.getString(R.string.routing_profile_mobility_only);
				}
				targetText = "";
			} else {
				if (mUser.hasOxoDesktopNumber()) {
					statusText = context.getString(R.string.routing_profile_office);
				} else {
					statusText = context.getString(R.string.routing_profile_no_mobility);
				}
				targetText = "";
			}
		} else {
			statusText = "";
			targetText = "";
		}
	}

	public String getDisplayText() {
		// Status and target are joined with one space, or the status is returned alone when the
		// target is empty; for status S and target 1234 the result is "S 1234".
		StringBuilder displayText = new StringBuilder(statusText);
		if (!StringUtils.isEmpty(targetText)) {
			displayText.append(" ");
			displayText.append(targetText);
		}
		return displayText.toString();
	}

	public String getStatusText() {
		return statusText;
	}

	public String getTargetText() {
		return targetText;
	}
}
