/*
 * Static registry for application-wide services: configuration, contact factory, call engine,
 * routing call state, infrastructure context and the application lifecycle state. Most entries are
 * plain fields that static accessors set and read without locking. The infrastructure context is
 * the exception. The first getInfrastructure call creates it lazily from the stored configuration,
 * so the Infrastructure receives whatever setConfiguration stored before that call.
 */
package com.lorrero.ics_frk.application;

import app.logging.LoggerHolder;
import app.services.AppServices;

import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;

import app.call.CallEngine;
import app.call.CallState;

public final class MyIcContext {

  public static final String LOG_TAG = "MyIcContext";

  private static AppServices configuration;
  private static ContactFactory contactManager;
  private static CallEngine notificationService;
  private static ApplicationState applicationState = ApplicationState.STOPPED;
  /**
   * Volatile so that a thread seeing a non-null value on the unlocked fast path also sees a fully
   * initialized context.
   */
  private static volatile InfrastructureContext infrastructure;
  /**
   * Instance being initialized by the thread holding the InfrastructureContext class lock.
   */
  private static InfrastructureContext infrastructureInProgress;
  private static CallState routingService;

  /**
   * Throws so the class cannot be instantiated, even through reflection.
   */
  private MyIcContext() {
    throw new UnsupportedOperationException();
  }

  public static ApplicationState getApplicationState() {
    return applicationState;
  }

  public static ContactFactory getContactManager() {
    return contactManager;
  }

  public static InfrastructureContext getInfrastructure() {
    // Reads the volatile field once, so the common case returns without taking the lock.
    InfrastructureContext result = infrastructure;
    if (result == null) {
      synchronized (InfrastructureContext.class) {
        // Checked again under the lock, because another thread may have finished initialization
        // while this one waited.
        result = infrastructure;
        if (result == null) {
          result = infrastructureInProgress;
        }
        if (result == null) {
          LoggerHolder.getLogger().info(LOG_TAG, "Init Infrastructure");
          Infrastructure newInfrastructure = new Infrastructure(configuration);
          result = newInfrastructure;
          // Held aside while initializeServices runs, so a nested call from the same thread
          // returns this instance instead of building a second one; other threads wait on the lock.
          infrastructureInProgress = result;
          try {
            newInfrastructure.initializeServices(null);
          } finally {
            infrastructureInProgress = null;
          }
          // Published only after initializeServices returns. If it throws, the finally block
          // clears the in-progress slot and this field stays null, so the next call starts over.
          infrastructure = result;
        }
      }
    }
    return result;
  }

  public static CallState getRoutingService() {
    return routingService;
  }

  public static AppServices getConfiguration() {
    return configuration;
  }

  public static CallEngine getNotificationService() {
    return notificationService;
  }

  /**
   * state must be non-null, because toString is called on it for logging.
   */
  public static void setApplicationState(ApplicationState state) {
    LoggerHolder.getLogger().info(LOG_TAG, state.toString());
    applicationState = state;
  }

  public static void setContactManager(ContactFactory manager) {
    contactManager = manager;
  }

  /**
   * Replaces any lazily built context. If called before the first getInfrastructure call, lazy
   * creation never happens.
   */
  public static void setInfrastructure(InfrastructureContext infra) {
    infrastructure = infra;
  }

  public static void setRoutingService(CallState callState) {
    routingService = callState;
  }

  public static void setConfiguration(AppServices config) {
    configuration = config;
  }

  public static void setNotificationService(CallEngine callEngine) {
    notificationService = callEngine;
  }

  public enum ApplicationState {
    /**
     * Application is currently stopping
     */
    STOPPING,
    /**
     * Application is currently stopped
     */
    STOPPED,
    /**
     * Application is initializing
     */
    INITIALIZING,
    /**
     * Application is initialized
     */
    INITIALIZED,
    /**
     * Application is started
     */
    STARTED;

  }
}
