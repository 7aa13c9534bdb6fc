// Stand-in for React Native's WritableMap: the string values that an event carries to JS.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {
  private final Map<String, String> values = new LinkedHashMap<>();

  /**
   * Strings only; React Native's WritableMap also takes numbers, booleans, maps and arrays.
   */
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
