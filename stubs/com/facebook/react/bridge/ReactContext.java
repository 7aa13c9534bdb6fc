// Stand-in for React Native's ReactContext. The JS side is a JSReceiver that whoever plays React
// Native sets; each call made on a JS module from getJSModule reaches it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
  /** The JS side: receives each call made on a JS module, by module and method name. */
  public interface JSReceiver {
    void callFunction(String module, String method, Object[] args);
  }

  private JSReceiver jsReceiver;
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(JSReceiver receiver) {
    jsReceiver = receiver;
  }

  /** The host hands the context its activity when that activity resumes. */
  public void onHostResume(Activity activity) {
    // React Native's onHostResume also notifies lifecycle listeners; this stub only records the
    // activity.
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** Nothing here delivers activity results, so the listener is not kept. */
  public void addActivityEventListener(ActivityEventListener listener) {
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
        new Class<?>[] {jsInterface}, (proxy, method, args) -> {
          jsReceiver.callFunction(jsInterface.getSimpleName(), method.getName(), args);
          return null;
        }));
  }
}
