/*
 * Builds the glowing numbered button for one level, picking its style from saved progress and
 * making a click build that level and pass it to the given handler.
 */
package app.levelselect

import app.events.StageHandler
import app.events.Game
import app.menu.HexButton
import com.torvotra.senalux.game.state.LevelReference
import hexgrid.render.asLocalizedString

object LevelButtonFactory {
    fun createLevelButton(
        handler: StageHandler,
        level: LevelReference,
        locked: Boolean
    ): HexButton {
        val text = "${level.number}".asLocalizedString()

        val score = Game.instance.progress.getScore(level.id)
        val skipped = Game.instance.progress.isSkipped(level.id)
        val open = Game.instance.progress.isOpen(level.id)

        // Order matters: a score of 3 beats a skip, but a skip hides a score of 1 or 2, so skipped
        // with score 2 gives "skipped".
        val styleName = when {
            score == 3 -> "solved$score"
            skipped -> "skipped"
            score in 1..2 -> "solved$score"
            open -> "open"
            else -> "default"
        }

        return GlowButton(text, styleName, {
            Game.instance.levelFactory.byLevelWithOpenProgress(level, handler).also { handler.handle(it) }
        }).apply {
            // Locked levels still get a styled button, only disabled.
            this.setDisabled(locked)
        }
    }
}
