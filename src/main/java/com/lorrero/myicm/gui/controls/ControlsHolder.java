/*
 * Declares a final class that has no fields, methods or behavior.
 */
package com.lorrero.myicm.gui.controls;

public final class ControlsHolder {

}
