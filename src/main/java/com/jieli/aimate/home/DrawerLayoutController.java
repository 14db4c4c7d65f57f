/*
 * Handles taps on the home drawer's menu: each tap first closes the drawer, then starts the screen
 * tied to the item id from the hosting MainActivity. Only the connect item is started for a
 * result; the others are started plainly. setNavigationView must be called before the first tap,
 * because closeDrawer is handed that view.
 */
package com.jieli.aimate.home;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.alarm.AlarmListActivity;
import com.jieli.aimate.eq.EqActivity;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.Constant;
import com.jieli.test.FileTransTestActivity;

/**
 * The home drawer's items: each closes the drawer and opens its screen. The connect screen is
 * started for request code 546, on whose result MainActivity sets up the speech AI and its pages.
 */
public class DrawerLayoutController implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Package-private, so MainActivity and other classes in this package can read it when matching
     * the result.
     */
    static final int REQUEST_CODE_CONNECT = 546;
    private final DrawerLayout drawerLayout;
    private final MainActivity activity;
    /**
     * Null until setNavigationView is called; closeDrawer receives it on every tap.
     */
    private NavigationView navigationView;

    public DrawerLayoutController(DrawerLayout drawerLayout, MainActivity activity) {
        this.drawerLayout = drawerLayout;
        this.activity = activity;
    }

    public void setNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes before the switch, so it also closes for an item id that matches no
        // case.
        drawerLayout.closeDrawer(navigationView);
        switch (item.getItemId()) {
            case R.id.nav_connect:
                activity.startActivityForResult(new Intent(activity, AppUtil.getConnectActivityClass()), REQUEST_CODE_CONNECT);
                break;
            case R.id.nav_product:
                activity.startActivity(new Intent(activity, ProductSelectActivity.class)
                        .putExtra(Constant.KEY_PRODUCT_SHOW_BACK, true));
                break;
            case R.id.nav_about:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.nav_alarm:
                activity.startActivity(new Intent(activity, AlarmListActivity.class));
                break;
            case R.id.nav_eq:
                activity.startActivity(new Intent(activity, EqActivity.class));
                break;
            case R.id.nav_file_trans_test:
                activity.startActivity(new Intent(activity, FileTransTestActivity.class));
                break;
        }
        // Returning false keeps the tapped item from being shown as selected in the
        // NavigationView, so no menu entry stays checked.
        return false;
    }
}
