package events

import android.app.Activity

/**
 * What the device offers the menus: its screen decides the compact layout, and the Android back
 * key gives every screen a way back.
 */
class PlatformServices(private val activity: Activity) {
    private val config get() = activity.resources.configuration

    /** Small screens, under 600 dp on their shorter side, get the compact menus. */
    fun isCompactMode() = config.smallestScreenWidthDp < 600

    /** Screens wider than 16:10 get the wide layout. */
    fun isWide() = config.screenWidthDp * 10 > config.screenHeightDp * 16

    fun canExit() = true
    fun hasBackNavigation() = true
    fun isWorkshopEnabled() = true
    fun isShopEnabled() = true
}
