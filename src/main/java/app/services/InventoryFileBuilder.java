/*
 * Builds the inventory content and returns it as one string.
 */
package app.services;

public interface InventoryFileBuilder {
	String build();
}
