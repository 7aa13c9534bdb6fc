/*
 * A LinearLayout wrapping one EditTextView serves as the native view for a React component. Every
 * text change is sent to JavaScript as a "topChange" event that carries the text under "textInput"
 * and is addressed by this view's id. The manager's commands call clearText and hiddenKeyboard,
 * and the focus helpers switch whether the inner field can take touch focus.
 */
package app.stockmanager.lib;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class EditTextMainView extends LinearLayout {

  private EditTextView editTextView;
  private Activity activity;
  /**
   * Field initializers run after super(context), so getContext() already returns the context
   * passed in. The cast fails for any context that is not a ReactContext.
   */
  private ReactContext reactContext = (ReactContext)getContext();

  public EditTextMainView(Context context){
    super(context);
    editTextView = new EditTextView(context);
    // The activity is captured once at construction and may be null if none is current;
    // hiddenKeyboard relies on it.
    activity  = reactContext.getCurrentActivity();
    onReceiveNativeEvent();
    addView(editTextView);
    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void onReceiveNativeEvent() {
    editTextView.addTextChangedListener(new TextWatcher() {

      public void afterTextChanged(Editable s) {

      }
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // getId() is the tag React assigned to this view, which routes the event to its component.
      // clearText also lands here, so it emits an empty string.
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        WritableMap event = Arguments.createMap();
        event.putString("textInput", text.toString());
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
          getId(),
          "topChange",
          event);
      }

    });
  }

  public void touchFocusEditText(){
    editTextView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the EditText still handle the touch itself after focus has been
        // requested.
        editTextView.setFocusableInTouchMode(true);
        editTextView.setFocusable(true);
        editTextView.requestFocus();
        return false;
      }
    });
  }

  public void clearText(){
    editTextView.setText("");
  }

  public void hiddenKeyboard(){
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
  }

  /**
   * Reverses the focus settings made by touchFocusEditText, then empties the text, which also
   * emits a change event.
   */
  private void clearFocusTextInput(){
    editTextView.clearFocus();
    editTextView.setFocusableInTouchMode(false);
    editTextView.setFocusable(false);
    clearText();
  }
}
