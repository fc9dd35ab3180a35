package com.lorrero.ics_frk.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observable list model behind the lists the UI shows: every change to the items is told to the
 * registered DataChangeListeners.
 */
public class ArrayItemList<T> implements ItemList<T>, Iterable<T>, Serializable {
    private static final long serialVersionUID = 1L;

    protected List<T> m_items = new ArrayList<T>();
    private volatile boolean m_stale;
    private volatile boolean m_loading;
    private transient List<DataChangeListener> m_listeners = new CopyOnWriteArrayList<DataChangeListener>();

    @Override
    public void clear() {
        synchronized (this) {
            m_items.clear();
        }
        notifyChanged();
    }

    @Override
    public void addItem(T item) {
        synchronized (this) {
            m_items.add(item);
        }
        notifyChanged();
    }

    @Override
    public void removeItem(T item) {
        boolean removed;
        synchronized (this) {
            removed = m_items.remove(item);
        }
        if (removed) {
            notifyChanged();
        }
    }

    /**
     * Appends the items and tells the listeners once.
     */
    public void addItems(List<T> items) {
        synchronized (this) {
            m_items.addAll(items);
        }
        notifyChanged();
    }

    @Override
    public void addListener(DataChangeListener listener) {
        if (listener != null && !listeners().contains(listener)) {
            listeners().add(listener);
        }
    }

    @Override
    public void removeListener(DataChangeListener listener) {
        listeners().remove(listener);
    }

    @Override
    public synchronized T get(int index) {
        return m_items.get(index);
    }

    @Override
    public synchronized int getCount() {
        return m_items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return m_items.isEmpty();
    }

    /**
     * The live list, for callers that reorder it in place; getItems returns a copy.
     */
    @Override
    public synchronized List<T> getAllItems() {
        return m_items;
    }

    @Override
    public synchronized List<T> getItems() {
        return new ArrayList<T>(m_items);
    }

    @Override
    public void setItems(List<T> items) {
        updateItems(items);
    }

    /**
     * Replaces the whole content; subclasses adjust the new items before calling this.
     */
    public synchronized void updateItems(List<T> items) {
        m_items = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        notifyChanged();
    }

    @Override
    public Iterator<T> iterator() {
        return getItems().iterator();
    }

    /**
     * Marks the content as needing a reload from the server (or as fresh again).
     */
    public void setStale(boolean stale) {
        m_stale = stale;
    }

    public boolean isStale() {
        return m_stale;
    }

    /**
     * Marks a load of the content as running or ended.
     */
    public void setLoading(boolean loading) {
        m_loading = loading;
    }

    public boolean isLoading() {
        return m_loading;
    }

    /**
     * Tells every listener that the content changed.
     */
    public void notifyChanged() {
        for (DataChangeListener listener : listeners()) {
            listener.dataChanged();
        }
    }

    private synchronized List<DataChangeListener> listeners() {
        if (m_listeners == null) {
            m_listeners = new CopyOnWriteArrayList<DataChangeListener>();
        }
        return m_listeners;
    }
}
