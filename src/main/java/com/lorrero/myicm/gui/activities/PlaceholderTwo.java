/*
 * Empty final class with no members, state or behavior.
 */
package com.lorrero.myicm.gui.activities;

public final class PlaceholderTwo {}
