// Stand-in for React Native's IllegalViewOperationException.
package com.facebook.react.uimanager;

/**
 * No message constructor here; React Native's takes a message.
 */
public class IllegalViewOperationException extends RuntimeException {
}
