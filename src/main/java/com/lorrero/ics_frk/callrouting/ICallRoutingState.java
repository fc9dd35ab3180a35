/*
 * Contract for call-routing state: predefined-number lookup and storage, mobility and forward
 * numbers, the forward rule and the nomad-mode flag. It extends Serializable, so implementations
 * must be serializable.
 */
package com.lorrero.ics_frk.callrouting;

import com.lorrero.ice_ws.services.icsbasicrouting.ForwardState;

import java.io.Serializable;
import java.util.List;

import app.forward.ForwardRuleView;

public interface ICallRoutingState extends Serializable {

  public abstract void removeCallRoutingStateListener(CallRoutingStateListener listener);

  public abstract OxoCallRoutingNumber findPredefinedNumber(String dialNumber);

  public abstract void setForwardNumber(OxoCallRoutingNumber forwardNumber);

  public abstract void setNomadModeActive();

  public abstract void setMobilityNumber(String number);

  public abstract void setPredefinedNumbers(List<OxoCallRoutingNumber> currentRouting);

  public abstract List<OxoCallRoutingNumber> getPredefinedNumbers();

  public abstract void updateForwardState(ForwardState forwardState);

  public abstract boolean isNomadModeActive();

  public abstract void setNomadModeDisabled();

  public abstract void addCallRoutingStateListener(CallRoutingStateListener listener);

  public abstract OxoCallRoutingNumber getMobilityNumber();

  public abstract void setMobilityRoutingNumber(OxoCallRoutingNumber number);

  public abstract OxoCallRoutingNumber getForwardNumber();

  public abstract ForwardRuleView getForward();

  /**
   * Callback set for state changes. Only the forward callback receives the rule and only the nomad
   * callback receives the new flag. Mobility listeners must read the number back through
   * getMobilityNumber.
   */
  public static interface CallRoutingStateListener {
    public void onMobilityNumberChanged();

    public void onForwardStateChanged(ForwardRuleView forward);

    public void onNomadModeChanged(boolean isNomadModeActive);
  }
}
