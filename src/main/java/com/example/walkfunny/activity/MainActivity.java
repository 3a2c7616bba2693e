/*
 * Hosts the main screen. It sets up a see-through status bar with a faint dark strip behind it,
 * wires a navigation drawer and a bottom RadioGroup, and swaps content inside R.id.main_fragment
 * through selectTab. Tab 0 is the only tab backed by a fragment, which is created on first use and
 * then shown or hidden. Tabs 1 to 3 just toast their number. The drawer's about item opens
 * AboutActivity, and two back presses within two seconds end the process.
 */
package com.example.walkfunny.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.walkfunny.core.fragment.MainFragment;
import app.walkfunny.core.helper.TabCheckedListener;
import app.walkfunny.core.util.AppUtils;
import app.walkfunny.core.util.StatusBarView;

import com.google.android.material.navigation.NavigationView;
import com.nxtech.app.walkfunny.R;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public FragmentManager fragmentManager;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public RadioGroup radioGroup;
    public MainFragment mainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From Lollipop on, the status bar is made transparent and the layout is drawn under it.
        // Older versions get the translucent-status window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        // If the content frame already holds a second child, that child is tinted as the
        // status-bar strip. Otherwise a StatusBarView exactly as tall as the status bar is
        // appended. Alpha 31 of 255 gives about 12 percent black.
        if(contentFrameLayout.getChildCount() > 1) {
            contentFrameLayout.getChildAt(1).setBackgroundColor(Color.argb(31, 0, 0, 0));
        } else {
            View statusBarView = new StatusBarView(this);
            int h = AppUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(Color.argb(31, 0, 0, 0));
            contentFrameLayout.addView(statusBarView);
        }
        // On pre-Lollipop versions, a StatusBarView left as the decor view's last child is removed
        // and the content root's padding is reset to zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            int count = decorView.getChildCount();
            if(count > 0) {
                View view = decorView.getChildAt(count - 1);
                if(view instanceof StatusBarView) {
                    decorView.removeViewAt(count - 1);
                    ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
                    ViewGroup rootView = (ViewGroup) root.getChildAt(0);
                    rootView.setPadding(0, 0, 0, 0);
                }
            }
        }

        drawerLayout = findViewById(R.id.main_drawer);
        navigationView = findViewById(R.id.main_navigation);
        navigationView.getHeaderView(0);
        // A null tint list lets menu icons keep their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        radioGroup = findViewById(R.id.main_radioG);
        radioGroup.setOnCheckedChangeListener(new TabCheckedListener(MainActivity.this));
        // fragmentManager must be set before selectTab runs, because selectTab begins its
        // transaction on it.
        fragmentManager = getSupportFragmentManager();
        selectTab(0);
    }

    /**
     * Static entry point that forwards to selectTab on the given activity.
     */
    public static void switchTab(MainActivity activity, int tabIndex) {
        activity.selectTab(tabIndex);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu4:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
        return false;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit prompt. The starting value
     * of 0 makes the first press always prompt.
     */
    public long lastBackPressTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press within 2000 ms of the prompt exits. Example: with a prompt at t=10000, a
        // press at 11500 gives 1500, which is not over 2000, so the activity finishes and the
        // process exits. A press at 12500 gives 2500 and prompts again.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if(currentTime - lastBackPressTime > 2 * 1000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call first hides mainFragment if it exists, so tabs 1 to 3 leave no visible fragment
     * and only toast the tab number. For tab 0 the fragment is added on the first call and shown
     * on later ones. One transaction is committed per call.
     */
    public final void selectTab(int tabIndex) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        Fragment current = this.mainFragment;
        if (current != null) {
            // hide the current fragment
            transaction.hide(current);
        }
        switch (tabIndex) {
            case 0:
                Fragment shown = this.mainFragment;
                if (shown == null) {
                    this.mainFragment = new MainFragment(this);
                    transaction.add(R.id.main_fragment, this.mainFragment, null);
                    break;
                } else {
                    // show the existing fragment
                    transaction.show(shown);
                    break;
                }
            case 1:
                Toast.makeText(this, "1", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "2", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "3", Toast.LENGTH_SHORT).show();
                break;
        }
        // commit the transaction
        transaction.commit();
    }


}
