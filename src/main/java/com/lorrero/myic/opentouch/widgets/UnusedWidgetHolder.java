/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorrero.myic.opentouch.widgets;

public final class UnusedWidgetHolder {
}
