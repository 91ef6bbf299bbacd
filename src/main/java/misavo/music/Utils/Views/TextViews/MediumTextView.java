/*
 * Text view that overrides BaseTextView's changeFont hook to use the medium Gotham face from
 * fonts/Gotham-Medium.otf in the app's assets.
 */
package misavo.music.Utils.Views.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class MediumTextView extends BaseTextView {
    public MediumTextView(Context context) {
        super(context);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void changeFont(Context context) {
        // createFromAsset builds a new Typeface on each call, and it throws if the font file is
        // missing from the assets.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Medium.otf"));
    }
}
