package com.lorrero.myic.opentouch.views.model;

/**
 * An item of a list control, containing an icon, a first text and a second text.
 * The split of the value string to a first string and a second string allows performing
 * a text alignment. For example to have the first text aligned on its left and the second
 * text on its right (so that column are well aligned in the list).
 */
public abstract class AbstractListActionItem implements Runnable {

	/**
	 * Constructor with a label resource id, a value text and an icon.
	 * 
	 * @param resLabelId The TEXT1 label resource id
	 * @param label The TEXT2 label.
	 * @param ressourceId The icon ID resource.
	 */
    public AbstractListActionItem(int resLabelId, String label, int ressourceId) {
    	// The String argument becomes value, the second text. label stays null, so
    	// ListActionItemModel uses labelId for the first text.
    	labelId = resLabelId;
    	value = label;
        icon = ressourceId;
    }

	/**
	 * Constructor with a label resource id and an icon.
	 * 
	 * @param labelId The label resource id
	 * @param ressourceId The icon ID resource.
	 */
    public AbstractListActionItem(int labelId, int ressourceId) {
    	// value stays null and valueId stays -1, so there is no second text unless setValue is
    	// called.
    	this.labelId = labelId;
        icon = ressourceId;
    }

	/**
	 * Constructor with an icon only.
	 * 
	 * @param ressourceId The icon ID resource.
	 */
    public AbstractListActionItem(int ressourceId) {
        // label and value stay null, and labelId is left at 0.
        icon = ressourceId;
    }

	/**
	 * Constructor for an item without icon.
	 * 
	 * @param valueTxt The text display on the list item.
	 */
    public AbstractListActionItem(String valueTxt) {
        // icon stays 0, which equals NO_ICON, so the item shows no icon.
        value = valueTxt;
    }

	/**
	 * Constructor for an item without icon; the boolean parameters are not used.
	 * 
	 * @param valueTxt The text display on the list item.
	 * @param defaultSelection The default selection (unused)
	 * @param isLdap unused
	 */
    public AbstractListActionItem(String valueTxt, boolean defaultSelection, boolean isLdap) {
        // Both flags are ignored; this behaves like the single-String constructor.
        value = valueTxt;
    }

	/**
	 * Constructor with a label resource id, a value resource id and an icon.
	 * 
	 * @param labelId The label text resource id.
	 * @param valueId The items second text resource id. There is an alignment between first and second text.
	 * @param ressourceId The icon ID resource.
	 */
    public AbstractListActionItem(int labelId, int valueId, int ressourceId) {
    	this.labelId = labelId;
    	// value is null so ListActionItemModel falls back to valueId.
    	value = null;
        icon = ressourceId;
        this.valueId = valueId;
    }

	/**
	 * Returns the icon Id.
	 * 
	 * @return the icon Id.
	 */
    public int getIcon() {
    	return icon;
    }

	/**
	 * Returns the text1 (or label).
	 * 
	 * @return the text1 (or label).
	 */
    public String getLabel() {
    	// Null unless setLabel was called. ListActionItemModel then uses labelId.
    	return label;
    }

	/**
	 * Returns the text1 resource Id.
	 * 
	 * @return the text1 resource Id.
	 */
    public int getLabelId() {
    	return labelId;
    }

	/**
	 * Returns the text2.
	 * 
	 * @return the text2.
	 */
    public String getValue() {
    	return value;
    }

	/**
	 * Returns the text2 resource id.
	 * 
	 * @return the text2 resource id.
	 */
    public int getValueId() {
    	return valueId;
    }

	/**
	 * Sets the label of the item.
	 * 
	 * @param label the label of the item.
	 */
    public void setLabel(String label) {
    	this.label = label;
    }

	/**
	 * Sets the resource Id of the label of the item.
	 * 
	 * @param labelId the resource Id of the label of the item.
	 */
    public void setLabelId(int labelId) {
    	this.labelId = labelId;
    }

	/**
	 * Sets the std value text2 of the item.
	 * This text is displayed by a 2nd TextView of the item, to have a 2nd column in the list (aligned).
	 * 
	 * @param value The items second text.
	 */
    public void setValue(String value) {
    	// A non-null value takes precedence over valueId in ListActionItemModel.
    	this.value = value;
    }

    /**
     * The text1 (or label) resource Id.
     */
    private int labelId;

    /**
     * The text1 (or label).
     */
    private String label;

    /**
     * The text2 std (or value).
     */
    private String value;

    /**
     * The text2 resource Id.
     */
    private int valueId = -1;

    /**
     * The item icon resource Id.
     */
    private int icon;

	/**
	 * Value used in constructors to indicate there is no icon for this item.
	 */
	public static final int NO_ICON = 0;
}
