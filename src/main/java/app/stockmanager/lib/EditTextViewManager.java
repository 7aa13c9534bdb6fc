/*
 * Registers EditTextMainView as the native component "EditTextView". It creates a view for each
 * JavaScript instance and maps the command names "clearText" and "hiddenKeyboard" to ids.
 * JavaScript sends a command name, gets back its id, and receiveCommand then dispatches that id to
 * the target view.
 */
package app.stockmanager.lib;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

public class EditTextViewManager extends ViewGroupManager<EditTextMainView> {
    public static final String REACT_CLASS = "EditTextView";
    private ReactApplicationContext _reactContext;
    /**
     * Each createViewInstance overwrites this field, so it holds only the most recently created
     * view.
     */
    private EditTextMainView _editTextView;
    public static final int CLEAR_TEXT = 1;
    public static final int HIDDEN_KEYBOARD = 2;

    public EditTextViewManager(ReactApplicationContext context) {
        _reactContext = context;
    }


    @Override
    protected EditTextMainView createViewInstance(ThemedReactContext reactContext) {
        _editTextView = new EditTextMainView(reactContext);
        return _editTextView;
    }

    /**
     * For example, "hiddenKeyboard" maps to 2, which receiveCommand routes to
     * root.hiddenKeyboard().
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
      return MapBuilder.of(
        "clearText",
        CLEAR_TEXT,
        "hiddenKeyboard",
        HIDDEN_KEYBOARD
      );
    }

    @Override
    public void receiveCommand(EditTextMainView root, int commandId, @Nullable ReadableArray args) {
      Assertions.assertNotNull(root);
      // args must be non-null even though no command reads it.
      Assertions.assertNotNull(args);
      switch (commandId) {
        case CLEAR_TEXT:
          root.clearText();
          return;
        case HIDDEN_KEYBOARD:
          root.hiddenKeyboard();
          return;
        default:
          // Any other id, for example 3, throws with a message naming the id and this class.
          throw new IllegalArgumentException(String.format(
            "Unsupported command %d received by %s.",
            commandId,
            getClass().getSimpleName()
          ));
      }
    }

    @Override
    public String getName() {
        // JavaScript must use this same name to obtain the native component.
        return REACT_CLASS;
    }
}
