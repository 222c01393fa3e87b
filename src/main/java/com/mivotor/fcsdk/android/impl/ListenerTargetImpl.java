package com.mivotor.fcsdk.android.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of an object. Iterating {@link #getListeners()} walks a snapshot, so a
 * listener may add or remove listeners while it is being called.
 */
public abstract class ListenerTargetImpl<ListenerType> {

  private final List<ListenerType> listeners = new CopyOnWriteArrayList<>();

  /** A null or already added listener is ignored. */
  public void addListener(ListenerType listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(ListenerType listener) {
    listeners.remove(listener);
  }

  protected List<ListenerType> getListeners() {
    return listeners;
  }
}
