package app.levelselect

import app.menu.BaseScreen
import app.menu.OverlayGroup
import com.torvotra.senalux.game.state.LevelPack
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.LevelStage

/**
 * Decides which packs, stages and levels are open, and adds the matching overlays to the menus.
 */
interface LevelAccessRule {
    val enabled: Boolean

    fun isPackUnlocked(pack: LevelPack): Boolean

    fun decorateStage(stage: BaseScreen)

    fun stageOverlays(levelStage: LevelStage): List<OverlayGroup>

    fun packOverlays(levelPack: LevelPack): List<OverlayGroup>

    fun isLevelAvailable(level: LevelReference): Boolean
}
