/*
 * Base activity that adds a navigation drawer with an action-bar toggle to toolbar screens.
 * initControls must run before the back button or an options item is handled, because
 * drawerLayout, navigation and the toggle stay null until then and are dereferenced with !!.
 * Drawer menu picks open the connected-devices screen, share, rate or info, and every pick closes
 * the drawer.
 */
package com.weltatra.mktechs.wifiroutermanager.activities

import android.content.Intent
import android.view.MenuItem

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.weltatra.mktechs.wifiroutermanager.R
import com.weltatra.mktechs.wifiroutermanager.helpers.AppUtils

abstract class NavigationDrawerActivity : ToolbarActivity() {
     var drawerLayout: DrawerLayout? = null
     var navigation: NavigationView? = null
     var actionBarDrawerToggle: ActionBarDrawerToggle? = null

     override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Passes every item to the toggle and returns true regardless, so this activity reports
        // all options items as handled.
        actionBarDrawerToggle!!.onOptionsItemSelected(item)
        return true
    }
     override
    fun initControls() {
        if (supportActionBar != null) supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerLayout = findViewById(R.id.drawerLayout)
        navigation = findViewById(R.id.navigation)
        actionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.open,
            R.string.close)
        drawerLayout!!.addDrawerListener(actionBarDrawerToggle!!)
        // Matches the toggle icon to the drawer's current open or closed state.
        actionBarDrawerToggle!!.syncState()
        navigation!!.setNavigationItemSelectedListener(object:
                NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_who_is_connected_to_network -> {
                        startWhoIsActivity()
                    }
                    R.id.menu_item_share -> {
                        AppUtils.shareMyApplication(this@NavigationDrawerActivity)
                    }
                    R.id.menu_item_rate_us -> {
                        AppUtils.giveRating(this@NavigationDrawerActivity)
                    }
                    R.id.menu_item_info -> {
                        showInfoDialog()
                    }
                    else -> {
                    }
                }
                // Runs for any id, including unmatched ones, and returning true marks the item as
                // selected.
                drawerLayout!!.close()
                return true
            }
        })
    }

    fun startWhoIsActivity() {
        startActivity(Intent(this, WhoIsConnectedActivity::class.java))
    }

    override
    fun onBackPressed() {
        // Back first closes an open drawer; only when it is closed does the activity's normal back
        // handling run.
        if (drawerLayout!!.isOpen) drawerLayout!!.close() else super.onBackPressed()
    }

}
