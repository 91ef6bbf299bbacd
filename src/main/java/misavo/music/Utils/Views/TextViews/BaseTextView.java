/*
 * Base for text views whose font is set once at construction: each of the three standard
 * constructors calls the subclass's changeFont after the TextView constructor has run.
 */
package misavo.music.Utils.Views.TextViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class BaseTextView extends TextView {

    public BaseTextView(Context context) {
        super(context);
        changeFont(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        changeFont(context);
    }

    /**
     * Runs from inside the superclass constructor, before any subclass field initialisers, so
     * implementations should use only the given Context.
     */
    protected abstract void changeFont(Context context);
}
