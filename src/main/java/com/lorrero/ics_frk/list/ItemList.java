/*
 * Generic contract for a listenable item list: add, remove and clear items, read by index and
 * count, replace the whole list, and register change listeners.
 */
package com.lorrero.ics_frk.list;

import java.util.List;

public interface ItemList<T> {

    void clear();
    
    void addItem(T item);
    void removeItem(T item);
    
    void addListener(DataChangeListener listener);    
    void removeListener(DataChangeListener listener);
    
    T get(int index);
    int getCount();
    
    public boolean isEmpty();
    
    public List<T> getAllItems();
    
    List<T> getItems();
    void setItems(List<T> items);
    
}
