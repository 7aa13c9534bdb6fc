/*
 * An EditText with a white background, text input without suggestions, and a size that fills its
 * LinearLayout parent.
 */
package app.stockmanager.lib;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EditTextView extends EditText {
  public EditTextView(Context context){
    super(context);
    this.setBackgroundColor(Color.WHITE);
    this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    this.getBackground().clearColorFilter();

    this.setLayoutParams(new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT)
    );
  }
}
