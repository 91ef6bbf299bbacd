/*
 * TextView that applies the Gotham Black font from the app's assets whenever it is created, in
 * code or from a layout.
 */
package misavo.music.Utils.Views.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class BlackTextView extends BaseTextView {
    public BlackTextView(Context context) {
        super(context);
    }

    public BlackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void changeFont(Context context) {
        // A fresh Typeface is loaded from assets for each view; the path must match a file under
        // assets/fonts.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Black.otf"));
    }
}
