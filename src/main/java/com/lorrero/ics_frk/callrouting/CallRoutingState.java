/*
 * Holds a user's call-routing state: the current mobility and forward numbers, a forward rule
 * filled from server ForwardState data, a nomad-mode flag and a list of predefined numbers.
 * Predefined numbers are read from and written back to ApplicationData. Mobility, forward-rule and
 * nomad changes are pushed to registered CallRoutingStateListener objects. Each setter that
 * notifies updates its field first, so listeners read the new value.
 */
package com.lorrero.ics_frk.callrouting;

import com.lorrero.ice_ws.services.icsbasicrouting.ForwardState;
import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.ForwardTargetType;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;

import app.call.ApplicationData;
import app.forward.ForwardRule;
import app.forward.ForwardRuleView;
import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CallRoutingState implements ICallRoutingState {
  public static final String SYSTEM_LABEL = "system";
  private static final long serialVersionUID = 7693217344644419763L;
  private static final String TAG = "CallRoutingState";

  /**
   * Minimum size of the predefined list. The constructor creates this many blank entries, and
   * setPredefinedNumbers pads up to it.
   */
  private static final int PREDEFINED_COUNT = 4;

  // State attributes
  private OxoCallRoutingNumber m_oxoMobilityNumber;
  private OxoCallRoutingNumber m_oxoForwardNumber;
  private ForwardRule m_forward = new ForwardRule();
  /**
   * Passed to ApplicationData by savePredefinedNumbers. setPredefinedNumbers replaces it with the
   * caller's own list.
   */
  private List<OxoCallRoutingNumber> m_oxoUserPredefinedNumbersList;
  /**
   * Add and remove also lock this list explicitly, so the contains check and the change happen as
   * one step and each listener is held at most once.
   */
  private final List<CallRoutingStateListener> m_callRoutingStateChangedListeners = Collections
      .synchronizedList(new ArrayList<CallRoutingStateListener>());

  private boolean m_isNomadModeActiv;

  private ApplicationData m_applicationData;

  /**
   * A list loaded from ApplicationData is used as is, without padding. Only when the load returns
   * null are PREDEFINED_COUNT blank entries created and saved at once, so the next construction
   * loads them instead.
   */
  public CallRoutingState(ApplicationData applicationData) {
    this.m_applicationData = applicationData;
    // Read predefined call routing numbers
    m_oxoUserPredefinedNumbersList = loadPredefinedNumbers();
    if (m_oxoUserPredefinedNumbersList == null) {
      m_oxoUserPredefinedNumbersList = new LinkedList<OxoCallRoutingNumber>();
      for (int i = 0; i < PREDEFINED_COUNT; ++i) {
        m_oxoUserPredefinedNumbersList.add(new OxoCallRoutingNumber("", ""));
      }
      savePredefinedNumbers();
    }
  }

  private List<OxoCallRoutingNumber> loadPredefinedNumbers() {
    return m_applicationData.getOxoCallRoutingUserPredefinedNumbers();
  }

  private void notifyForwardStateChanged() {
    LoggerHolder.getLogger().verbose(TAG, ">notifyForwardStateChanged");
    // Temporary listeners copy
    CallRoutingStateListener[] temporaryListeners;

    // The listener array is a snapshot taken under the list lock, and the callbacks run while that
    // lock is held. Other threads adding or removing listeners wait until every callback returns.
    // A callback that changes the list on this thread does not disturb the loop over the array.
    synchronized (m_callRoutingStateChangedListeners) {
      temporaryListeners = m_callRoutingStateChangedListeners
          .toArray(new CallRoutingStateListener[0]);

      for (CallRoutingStateListener listener : temporaryListeners) {
        // Listeners get the live m_forward rule rather than a copy, so they also see later updates
        // made to it.
        listener.onForwardStateChanged(m_forward);
      }
    }
  }

  private void notifyMobilityNumberChanged() {
    LoggerHolder.getLogger().verbose(TAG, ">notifyMobilityNumberChanged");
    // Temporary listeners copy
    CallRoutingStateListener[] temporaryListeners;

    synchronized (m_callRoutingStateChangedListeners) {
      temporaryListeners = m_callRoutingStateChangedListeners
          .toArray(new CallRoutingStateListener[0]);

      for (CallRoutingStateListener listener : temporaryListeners) {
        listener.onMobilityNumberChanged();
      }
    }
  }

  private void notifyNomadModeChanged() {
    LoggerHolder.getLogger().verbose(TAG, ">notifyNomadModeChanged");

    // Temporary listeners copy
    CallRoutingStateListener[] temporaryListeners;

    synchronized (m_callRoutingStateChangedListeners) {
      temporaryListeners = m_callRoutingStateChangedListeners
          .toArray(new CallRoutingStateListener[0]);

      for (CallRoutingStateListener listener : temporaryListeners) {
        listener.onNomadModeChanged(m_isNomadModeActiv);
      }
    }
  }

  private void savePredefinedNumbers() {
    m_applicationData.setOxoCallRoutingUserPredefinedNumbers(m_oxoUserPredefinedNumbersList);
  }

  @Override
  public void removeCallRoutingStateListener(CallRoutingStateListener listener) {
    synchronized (m_callRoutingStateChangedListeners) {
      if (m_callRoutingStateChangedListeners.contains(listener)) {
        m_callRoutingStateChangedListeners.remove(listener);
      }
    }
  }

  @Override
  public OxoCallRoutingNumber findPredefinedNumber(String dialNumber) {
    String normDialNumber = NumberingUtils.normalizeNumber(dialNumber, false);
    // Look it up among the predefined numbers
    for (OxoCallRoutingNumber routingNumber : m_oxoUserPredefinedNumbersList) {
      String normNumber = NumberingUtils.normalizeNumber(routingNumber.getNumber(), false);
      if (normNumber.equals(normDialNumber)) {
        return routingNumber;
      }
    }
    return null;
  }

  @Override
  public void setForwardNumber(OxoCallRoutingNumber forwardNumber) {
    m_oxoForwardNumber = forwardNumber;
  }

  @Override
  public void setNomadModeActive() {
    LoggerHolder.getLogger().verbose(TAG, ">setNomadModeActive");

    // Listeners are notified only on a real change; a repeated call just logs.
    if (!m_isNomadModeActiv) {
      LoggerHolder.getLogger().verbose(TAG, "nomadMode activated");
      m_isNomadModeActiv = true;
      notifyNomadModeChanged();
    } else {
      LoggerHolder.getLogger().verbose(TAG, "nomadMode already Active");
    }
  }

  @Override
  public void setMobilityNumber(String number) {
    OxoCallRoutingNumber routingNumber = null;

    LoggerHolder.getLogger().debug(TAG, "Set mobility number : " + number);

    // Try to find if this is a predefined number
    routingNumber = findPredefinedNumber(number);

    // If not, we create a new one
    if (routingNumber == null) {
      routingNumber = new OxoCallRoutingNumber(SYSTEM_LABEL, number);
      setMobilityRoutingNumber(routingNumber);
    } else {
      setMobilityRoutingNumber(routingNumber);
    }
  }

  @Override
  public void setPredefinedNumbers(List<OxoCallRoutingNumber> currentRouting) {
    // Keeps the caller's list and pads it in place with blank entries before saving. For example,
    // a list of 2 gets 2 more entries, and a list of 6 is left unchanged.
    m_oxoUserPredefinedNumbersList = currentRouting;
    // To ensure that we have PREDEFINED_COUNT items min
    while (currentRouting.size() < PREDEFINED_COUNT) {
      currentRouting.add(new OxoCallRoutingNumber("", ""));
    }
    // Save it in application data
    savePredefinedNumbers();
  }

  /**
   * Equality looks only at m_forward. States that differ in mobility number, nomad flag or
   * predefined list are still equal if their forward rules are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    CallRoutingState other = (CallRoutingState) obj;
    if (m_forward == null) {
      if (other.m_forward != null) {
        return false;
      }
    } else if (!m_forward.equals(other.m_forward)) {
      return false;
    }

    return true;
  }

  @Override
  public List<OxoCallRoutingNumber> getPredefinedNumbers() {
    return m_oxoUserPredefinedNumbersList;
  }

  @Override
  public void updateForwardState(ForwardState forwardState) {
    // Overwrites the five rule fields in place, then sends one notification. A null state only
    // logs a warning, leaving the rule unchanged and the listeners unnotified.
    if (forwardState != null) {
      m_forward.setLabel(forwardState.getFirstName());
      m_forward.setName(forwardState.getName());
      m_forward.setNumber(forwardState.getTargetNumber());
      m_forward.setType(BasicForwardType.parse(forwardState.getType()));
      m_forward.setTarget(ForwardTargetType.parse(forwardState.getTargetType()));
      notifyForwardStateChanged();
    } else {
      LoggerHolder.getLogger().warn(TAG, "invalid forwardState");
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Consistent with equals because only m_forward is hashed: the result is 1 when it is null,
    // otherwise 31 plus its hash.
    return (m_forward == null) ? 1 : prime + m_forward.hashCode();
  }

  @Override
  public boolean isNomadModeActive() {
    return m_isNomadModeActiv;
  }

  @Override
  public void setNomadModeDisabled() {
    LoggerHolder.getLogger().verbose(TAG, ">setNomadModeDisabled");
    // Like activation, this notifies only when the flag actually flips.
    if (m_isNomadModeActiv) {
      m_isNomadModeActiv = false;
      notifyNomadModeChanged();
    }
  }

  @Override
  public void addCallRoutingStateListener(CallRoutingStateListener listener) {
    synchronized (m_callRoutingStateChangedListeners) {
      if (!m_callRoutingStateChangedListeners.contains(listener)) {
        m_callRoutingStateChangedListeners.add(listener);
      }
    }
  }

  @Override
  public OxoCallRoutingNumber getMobilityNumber() {
    // When no mobility number is set, each call returns a new blank number, which is not stored,
    // instead of null.
    return (m_oxoMobilityNumber == null) ? new OxoCallRoutingNumber("", "") : m_oxoMobilityNumber;

  }

  @Override
  public void setMobilityRoutingNumber(OxoCallRoutingNumber number) {
    // number must be non-null, because its getNumber is called for logging before it is stored and
    // listeners are notified.
    LoggerHolder.getLogger().debug(
        TAG,
        "Set mobility call routing number : " + number.getNumber());
    m_oxoMobilityNumber = number;
    notifyMobilityNumberChanged();
  }

  @Override
  public OxoCallRoutingNumber getForwardNumber() {
    return (m_oxoForwardNumber == null) ? new OxoCallRoutingNumber("", "") : m_oxoForwardNumber;
  }

  @Override
  public ForwardRuleView getForward() {
    // Returns the mutable rule typed as its read-only view; it is the same object that
    // updateForwardState rewrites.
    return m_forward;
  }

}
