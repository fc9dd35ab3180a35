/*
 * A mutable call-forward rule made of label, name, number, forward type and target. Fields start
 * as empty strings, NO_FORWARD and NUMBER, and change only through the setters, while readers see
 * it through ForwardRuleView. Equality and hashing use all five fields, and two null strings count
 * as equal.
 */
package app.forward;

import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.ForwardTargetType;

public class ForwardRule implements ForwardRuleView {
    private String label = "";
    private String name = "";
    private String number = "";
    private BasicForwardType type = BasicForwardType.NO_FORWARD;
    private ForwardTargetType target = ForwardTargetType.NUMBER;

    @Override
    public String getNumber() {
        return this.number;
    }

    @Override
    public BasicForwardType getType() {
        return this.type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTarget(ForwardTargetType target) {
        this.target = target;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a ForwardRule even with the same
        // fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ForwardRule other = (ForwardRule) obj;
        if (this.label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!this.label.equals(other.label)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        // The enums are compared by identity, and a null enum only equals null.
        if (this.target != other.target) {
            return false;
        }
        if (this.number == null) {
            if (other.number != null) {
                return false;
            }
        } else if (!this.number.equals(other.number)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(BasicForwardType type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public ForwardTargetType getTarget() {
        return this.target;
    }

    /**
     * Same scheme as the usual 31-multiplier hash seeded with 1, over label, name, target, number
     * and type in that order. With every field null it gives 31 to the fifth power: 961, then
     * 923521, then 28629151. The enum hashes are identity based and can differ between runs, so
     * this value must not be persisted.
     */
    @Override
    public int hashCode() {
        int result = 0;
        int nameHash;
        int numberHash;
        int hashCode = ((this.label == null ? 0 : this.label.hashCode()) + 31) * 31;
        if (this.name == null) {
            nameHash = 0;
        } else {
            nameHash = this.name.hashCode();
        }
        int hashCode2 = (((hashCode + nameHash) * 31) + (this.target == null ? 0 : this.target.hashCode())) * 31;
        if (this.number == null) {
            numberHash = 0;
        } else {
            numberHash = this.number.hashCode();
        }
        int hashCode3 = (hashCode2 + numberHash) * 31;
        if (this.type != null) {
            result = this.type.hashCode();
        }
        return hashCode3 + result;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
