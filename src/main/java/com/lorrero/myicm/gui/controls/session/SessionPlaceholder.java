/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.lorrero.myicm.gui.controls.session;

public final class SessionPlaceholder {
}
