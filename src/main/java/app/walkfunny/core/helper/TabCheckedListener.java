/*
 * Maps a radio button check to a tab index for MainActivity.switchTab.
 */
package app.walkfunny.core.helper;

import android.widget.RadioGroup;

import com.example.walkfunny.activity.MainActivity;

/**
 * Switches MainActivity to the tab at the checked button's position in the group.
 */
public class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;

    public TabCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The index counts every child of the group, not only the buttons. When the check is
        // cleared, checkedId is -1, findViewById returns null and -1 is passed on.
        MainActivity.switchTab(activity, group.indexOfChild(group.findViewById(checkedId)));
    }
}
