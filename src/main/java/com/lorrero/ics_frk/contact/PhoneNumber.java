/*
 * Pairs a phone number string with its PhoneNumberType and offers no setters, and Contact keeps
 * these pairs in its number set. Equality and the hash code both use type and number, so the same
 * digits under two types are two entries, while a repeated pair collapses to one entry in a
 * HashSet. Both handle a null number.
 */
package com.lorrero.ics_frk.contact;

public class PhoneNumber {
    public enum PhoneNumberType {
        OFFICE,
        MOBILE,
        HOME,
        ASSISTANT,
        OTHER;

        /**
         * Uses Enum.valueOf, so the name must match a constant exactly; an unknown name throws
         * IllegalArgumentException and null throws NullPointerException.
         */
        public static PhoneNumberType fromName(String name) {
            return PhoneNumberType.valueOf(name);
        }

        public String getName() {
            return this.name();
        }
    }

    private String number;
    private PhoneNumberType type;

    public PhoneNumber(String number, PhoneNumberType type) {
        this.number = number;
        this.type = type;
    }

    public PhoneNumberType getType() {
        return this.type;
    }

    public String getNumber() {
        return this.number;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            PhoneNumber other = (PhoneNumber) obj;

            if (this.type != other.type) {
                return false;
            } else if (this.number == null) {
                if (other.number != null) {
                    return false;
                }
            } else if (!this.number.equals(other.number)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        result = prime * result + ((this.number == null) ? 0 : this.number.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints as TYPE:number, for example MOBILE:12345, which is the form Contact joins with
        // commas in its toString.
        return this.type + ":" + this.number;
    }
}
