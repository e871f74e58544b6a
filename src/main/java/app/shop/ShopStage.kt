/*
 * Builds the shop screen: a title, a row of products taken from the IAP handler's purchase map, a
 * UUID line hidden at zero scale, and back, report and restore buttons, all under a FadeOverlay.
 * Pressing a product shows the overlay and starts the purchase, and the purchase-completed
 * listener hides it again; dispose unregisters that listener. After layout, init syncs purchases
 * through the backend service, asks the store for available items and rebuilds the product row,
 * which layout already built once.
 */
package app.shop

import app.events.StageHandler
import app.events.Game
import app.levelselect.LocalizedButton
import app.menu.BaseScreen
import app.menu.MainMenuScreen
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.torvotra.senalux.game.dialog.FeedbackDialog
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.game.progress.iap.IInAppPurchase
import com.torvotra.senalux.game.progress.iap.IapHandler
import com.torvotra.senalux.game.progress.iap.PurchaseResponse
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import hexgrid.render.localize
import hexgrid.render.asLocalizedString
import ui.button
import ui.centerGroup
import ui.hGroup
import ui.hSpace
import ui.label
import ui.vGroup
import ui.vSpace

class ShopStage(stageHandler: StageHandler, val iap: IInAppPurchase, private val iapHandler: IapHandler) : BaseScreen(stageHandler) {
    private val progress = Game.instance.progress
    private val progressTracker: app.store.IapService
    private val itemSpacing = 76f
    private val purchaseListener: (PurchaseResponse) -> Unit

    init {
        // The backend-backed tracker is used only for the purchase sync at the end of init.
        progressTracker = app.store.IapService(app.store.BackendIapRepository(progress, app.store.HttpTextFetcher(), Game.instance.json(), Game.instance.platform), progress)
        val overlay = FadeOverlay()
        // Completing any purchase hides the overlay that a product press showed, which unblocks
        // input again.
        purchaseListener = { overlay.hide() }
        iapHandler.onPurchaseCompleted.register(purchaseListener)
        val phantomUuid = VerticalGroup().apply {
            vSpace(32f)
            label(("UUID: " + Game.instance.progress.getUuid()).asLocalizedString(), 0.25f)
            // Scale 0 keeps the UUID line in the layout but invisible until restore has been
            // pressed three times.
            setScale(0f)
        }
        val productList = HorizontalGroup()
        fullContainer.centerGroup {
            vGroup {
                label("$[shop]".localize(), 1.1f)
                vSpace(48f)
                addActor(productList)
                refreshItems(productList, overlay)
                addActor(phantomUuid)
                vSpace(24f)
                hGroup {
                    if (Game.instance.config.hasBackNavigation()) {
                        button("$[back]".localize()) {
                            exit()
                        }.extraWidth = 150f
                        hSpace(8f)
                    }
                    if (DebugSettings.isReportIssueEnabled()) {
                        button("Report issue".localize()) {
                            FeedbackDialog().show(this@ShopStage)
                        }
                    }
                    // Pressing restore three times reveals the UUID
                    var restoreCounter = 0
                    button("$[restore_purchases]".localize()) {
                        iap.queryPurchasedItems()
                        if (++restoreCounter >= 3) {
                            phantomUuid.setScale(1f)
                        }
                    }
                }
            }
        }.addActor(overlay)

        addListener(EventHandler(this, MenuInputMapper(this)))
        progressTracker.syncPurchases()
        iap.queryAvailableItems()
        // The row is rebuilt after the store query so it reflects whatever purchaseMap holds at
        // this point; refreshItems clears the group first, so repeated calls do not duplicate
        // columns.
        refreshItems(productList, overlay)
    }

    /**
     * Lays out one column per purchase-map entry, in the map's iteration order, each holding the
     * button, name and price, followed by an 8-wide gap.
     */
    private fun refreshItems(group: WidgetGroup, overlay: FadeOverlay) {
        group.clear()
        group.vSpace(200f)
        iapHandler.purchaseMap.entries.forEachIndexed { index, entry ->
            group.vGroup {
                // Odd columns get the spacing above and even ones below, staggering neighbouring
                // products up and down in a zigzag.
                if (index % 2 != 0)
                    vSpace(itemSpacing);
                // Button scale grows by 0.05 per column: index 0 gives 0.5, index 3 gives 0.65.
                val button = ProductButton(entry.key.sprite, 0.5f + index * 0.05f) {
                    overlay.show()
                    iap.purchase(entry.key)
                }
                button.setDisabled(entry.value.disabled)
                addActor(button)
                vSpace(8f)
                label(entry.key.name.localize(), 0.25f)
                vSpace(6f)
                label(entry.value.price.asLocalizedString(), 0.25f)
                if (index % 2 == 0)
                    vSpace(itemSpacing)
            }
            group.hSpace(8f)
        }
    }

    override fun dispose() {
        super.dispose()
        iapHandler.onPurchaseCompleted.unregister(purchaseListener);
    }

    class ProductButton(sprite: GameSprite, scale: Float, action: (LocalizedButton) -> Unit) : LocalizedButton("".localize(), scale, 128f, action) {
        /**
         * Only the first part of the sprite's drawable is used as the icon.
         */
        private val icon = TextureRegionDrawable(TextureRegion(Game.instance.get(Drawable::class, sprite).parts.first()))

        /**
         * Draws the button first, then the icon over the full button bounds tinted by the actor's
         * colour times parentAlpha, and afterwards restores the batch colour from a pooled copy.
         */
        override fun draw(batch: Batch, parentAlpha: Float) {
            super.draw(batch, parentAlpha)
            val oldColor = batch.color
            val savedColor = colorPool.obtain()
            savedColor.set(batch.color)
            batch.setColor(oldColor.r.clamp01(), oldColor.g.clamp01(), oldColor.b.clamp01(), (oldColor.a * parentAlpha).clamp01())
            val tint = color
            batch.setColor(tint.r, tint.g, tint.b, tint.a * parentAlpha)
            icon.draw(batch, x, y, width, height)
            batch.color = savedColor
            colorPool.free(savedColor)
        }
    }

    /**
     * Back navigation replaces this screen with the main menu.
     */
    override fun exit() {
        stageHandler.handle(MainMenuScreen(stageHandler))
    }
}
