/*
 * Declares an empty final class with no members or behaviour.
 */
package com.lorrero.myicm.gui.adapters;

public final class Placeholder {
}
