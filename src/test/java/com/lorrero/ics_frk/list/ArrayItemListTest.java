/*
 * Checks that ArrayItemList tells a listener once for each add, setItems and remove that changes
 * the list, and not for removing an absent item.
 */
package com.lorrero.ics_frk.list;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class ArrayItemListTest {

    @Test
    public void listenersAreToldOfAddRemoveAndSetItems() {
        ArrayItemList<String> list = new ArrayItemList<>();
        // A one-element array lets the lambda increase a counter that the test then reads.
        int[] changes = new int[1];
        list.addListener(() -> changes[0]++);

        list.addItem("a");
        assertEquals(1, changes[0]);
        list.setItems(Arrays.asList("b", "c"));
        assertEquals(2, changes[0]);
        assertEquals(Arrays.asList("b", "c"), list.getItems());
        list.removeItem("b");
        assertEquals(3, changes[0]);
        assertEquals(Arrays.asList("c"), list.getItems());
        // Removing an item that is not in the list leaves the count at 3.
        list.removeItem("absent");
        assertEquals(3, changes[0]);
    }
}
