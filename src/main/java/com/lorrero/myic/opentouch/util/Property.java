package com.lorrero.myic.opentouch.util;

/**
 * Class representing a property (name and value).
 */
public class Property {

    /**
     * There are no setters, so name and value stay as given to the constructor. The value may be
     * any object.
     */
    private String name;

    private Object value;

    /**
     * @param name
     * @param value
     */
    public Property(String name, Object value) {
        super();
        this.name = name;
        this.value = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }
}
