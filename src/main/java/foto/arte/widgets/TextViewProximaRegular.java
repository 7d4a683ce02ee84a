package foto.arte.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import text.style.FontLoader;

/**
 * A TextView in the regular font of the shop (assets fonts/proxima_regular.ttf).
 */
public class TextViewProximaRegular extends AppCompatTextView {
    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontLoader.load(context, "fonts/proxima_regular.ttf"));
    }
}
