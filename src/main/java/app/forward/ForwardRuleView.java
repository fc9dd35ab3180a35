/*
 * Read-only view of a forward rule's label, name, number, target and type.
 */
package app.forward;

import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.ForwardTargetType;

public interface ForwardRuleView {
    String getName();

    String getNumber();

    ForwardTargetType getTarget();

    BasicForwardType getType();

    String getLabel();
}
