// Stand-in for React Native's ViewManager: makes the views of one JS component and runs the
// commands that JS sends them.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View> {
  /** As the host does: makes the view and gives it its React tag as id. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public abstract String getName();

  /**
   * Abstract here; React Native's ViewManager gives getCommandsMap and receiveCommand default
   * bodies.
   */
  public abstract Map<String, Integer> getCommandsMap();

  public abstract void receiveCommand(T root, int commandId, ReadableArray args);
}
