package foto.arte.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import text.style.FontLoader;

/**
 * A TextView in the app's main font (assets fonts/main_font.ttf).
 */
public class TextViewMainFont extends AppCompatTextView {
    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.load(context, "fonts/main_font.ttf"));
    }
}
