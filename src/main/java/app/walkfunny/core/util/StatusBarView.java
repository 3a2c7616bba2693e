/*
 * A bare View that can only be built in code, since it has no constructor taking an AttributeSet.
 */
package app.walkfunny.core.util;

import android.content.Context;
import android.view.View;

/**
 * The plain view that tints the area behind the status bar.
 */
public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }
}
