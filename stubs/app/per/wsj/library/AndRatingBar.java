/*
 * Stand-in for per.wsj.library.AndRatingBar, whose library is not published on the registries
 * this build can reach. It is a plain RatingBar with the constructor a layout inflates through.
 */
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class AndRatingBar extends RatingBar {

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
