// Stand-in for React Native's ReadableArray: the arguments of a view command. The project reads
// none of them.
package com.facebook.react.bridge;

/**
 * Empty here; React Native's has size and typed getters.
 */
public interface ReadableArray {
}
