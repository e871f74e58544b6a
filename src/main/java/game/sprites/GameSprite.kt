/*
 * Maps each sprite key to an image path, a draw scale and an origin, and exposes them through the
 * three ResourceKey getters at the end of the enum. Every constant fixes its own triple at
 * construction, and the getters only return those stored values. Constants that omit scale or
 * origin get 1f and (0.5, 0.5); every origin given here has components between 0 and 1.
 */
package game.sprites

import com.badlogic.gdx.math.Vector2

/**
 * Kotlin evaluates the default origin expression on each constructor call, so every constant that
 * leaves it out gets its own Vector2 rather than sharing one.
 */
enum class GameSprite(private val path: String, private val scale: Float = 1f, private val origin: Vector2 = Vector2(0.5f, 0.5f)) : ResourceKey {
    /**
     * The origin has x at 0.5 but y at 0, so this sprite is anchored on its y = 0 edge instead of
     * its center.
     */
    Beam("beam.png", origin = Vector2(0.5f, 0f)),
    BeamGlow("beam_glow.png", origin = Vector2(0.5f, 0.205f)),
    BeamGlowHex("beam_glow2.png"),
    /**
     * The second positional argument is scale, not origin: this constant gets scale 0.5f and the
     * default (0.5, 0.5) origin.
     */
    BeamParticle("beam_particle.png", 0.5f),
    /**
     * This uses the same file as HexTargetRing2, but draws at the default scale 1f instead of
     * 0.9f.
     */
    Ring("hexes/target_ring_2.png"),

    /**
     * Vector2.Zero is libGDX's single shared constant, so this origin is the same object every
     * other user of Vector2.Zero holds.
     */
    Background("bg.png", origin = Vector2.Zero),

    // symbols
    Skip("skip.png"),
    Shard("shard.png"),
    SymbolShard("symbols/shard.png"),
    SymbolArrow("symbols/arrow.png"),
    SymbolHex("symbols/hex.png"),
    SymbolSkip("symbols/skip.png"),
    ButtonSkip("symbols/button_skip.png"),
    ButtonBack("symbols/button_back.png"),
    ButtonCheck("symbols/button_check.png"),
    ButtonReset("symbols/button_reset.png"),
    ButtonTest("symbols/button_test.png"),
    ButtonLoad("symbols/button_load.png"),
    ButtonSave("symbols/button_save.png"),

    // hex states
    HexStateFlippableIndicator("hexes/hexstate_flippable_indicator.png"),
    HexStateRotatable("hexes/hexstate_rotatable.png"),
    HexStateMovable("hexes/hexstate_movable.png"),
    HexStateChangeable("hexes/hexstate_changeable2.png"),
    HexStateFlippable("hexes/hexstate_flippable.png"),
    HexStateHidden("hexes/hidden.png"),


    IapShards1("iap/shard_1.png"),
    IapShards3("iap/shard_3.png"),
    IapShards6("iap/shard_6.png"),
    IapShards12("iap/shard_12.png"),
    /**
     * As with BeamParticle, 0.1f is taken positionally as the scale.
     */
    Circle("circle.png", 0.1f),
    /**
     * This origin has the same value as Background's, but it is a new instance and not the shared
     * Vector2.Zero.
     */
    ShardDisplay("iap/shard_display.png", origin = Vector2(0f, 0f)),

    GooglePlay("google/games_controller.png"),
    GoogleAchievement("google/games_achievements_green.png"),


    // UI
    Dialog("dialog.png"),
    CheckboxOn("checkboxOn.png"),
    CheckboxOff("checkboxOff.png"),
    HexButton("button.png"),
    HexButton0("button_0.png"),
    HexButton1("button_1.png"),
    HexButton2("button_2.png"),
    /**
     * The three solved pieces share neither origin: y is 0.25 here and 0.644 for the other two,
     * whose x values of 0.25 and 0.75 mirror each other around the center.
     */
    HexSolved1("solved_1.png", origin = Vector2(0.5f, 0.25f)),
    HexSolved2("solved_2.png", origin = Vector2(0.25f, 0.644f)),
    HexSolved3("solved_3.png", origin = Vector2(0.75f, 0.644f)),
    HorizontalButton("horizontalButton.png"),

    BigButton("bigButton.png"),

    Laser180In("hexes/laser180in.png"),
    Laser180Out("hexes/laser180out.png"),
    Laser120In("hexes/laser120in.png"),
    Laser120Out("hexes/laser120out.png"),
    Laser60In("hexes/laser60in.png"),
    Laser60Out("hexes/laser60out.png"),
    Laser0In("hexes/laser0in.png"),

    // hexagons
    BaseHex("hexes/base.png", scale = 1.05f),
    BaseBackHex("hexes/base_back.png", scale = 1.05f),
    HexSwitchOpen("hexes/switch_open.png", scale = 0.9f),
    HexSwitchClosed("hexes/switch_closed.png", scale = 0.9f),

    /**
     * Everything from here down to HexDivider5 uses the same 0.9f scale and the default centered
     * origin.
     */
    HexTargetCenter0("hexes/target_center_0.png", scale = 0.9f),
    HexTargetCenter1("hexes/target_center_1.png", scale = 0.9f),
    HexTargetCenter2("hexes/target_center_2.png", scale = 0.9f),
    HexTargetRing1("hexes/target_ring_1.png", scale = 0.9f),
    HexTargetRing2("hexes/target_ring_2.png", scale = 0.9f),

    HexAttenuator("hexes/attenuator.png", scale = 0.9f),
    HexFilterDirectionalRGB("hexes/filterDirectionalRGB.png", scale = 0.9f),
    HexFilterDirectionalCMY("hexes/filterDirectionalCMY.png", scale = 0.9f),
    HexMirror1("hexes/mirror1.png", scale = 0.9f),
    HexAmplifier("hexes/amplifier.png", scale = 0.9f),
    HexFilter("hexes/filter.png", scale = 0.9f),
    HexRotatingFilter("hexes/rotating_filter.png", scale = 0.9f),
    HexLaser("hexes/laser_v1.png", scale = 0.9f),
    HexBlocking2("hexes/blocking2.png", scale = 0.9f),

    HexPrism("hexes/prism_border.png", scale = 0.9f),
    HexSemiMirror1("hexes/semimirror1.png", scale = 0.9f),
    HexSemiMirror2("hexes/semimirror2.png", scale = 0.9f),
    HexMirror2("hexes/mirror2.png", scale = 0.9f),
    HexSplitter("hexes/splitter_border.png", scale = 0.9f),

    HexRoundSplitter("hexes/splitter_round_border.png", scale = 0.9f),

    HexBlocking1("hexes/blocking1.png", scale = 0.9f),
    HexThreeSidedMirror("hexes/three_sided_mirror.png", scale = 0.9f),
    HexEmitter("hexes/emitter.png", scale = 0.9f),
    HexRotator1("hexes/rotator1.png", scale = 0.9f),
    HexRotator2("hexes/rotator2.png", scale = 0.9f),
    HexClear("hexes/clear.png", scale = 0.9f),

    HexDiode("hexes/diode.png", scale = 0.9f),
    HexSubtractor("hexes/subtractor.png", scale = 0.9f),
    HexColorChanger("hexes/changer.png", scale = 0.9f),
    HexDivider3("hexes/divider3.png", scale = 0.9f),
    HexDivider5("hexes/divider5.png", scale = 0.9f),

    // Overlay
    OverlayLock("overlay/lock.png", scale = 0.7f),
    OverlaySwap("overlay/swap.png", scale = 0.7f),
    OverlayRotate("overlay/rotate.png", scale = 0.7f),
    OverlayHide("overlay/hide.png", scale = 0.7f),
    OverlayAdd("overlay/add.png", scale = 0.7f),
    OverlayFlip("overlay/flip.png", scale = 0.7f),
    OverlayRemove("overlay/remove.png", scale = 0.7f),
    OverlayOptions("overlay/options.png", scale = 0.7f),

    // Achievements
    AchievementOpenedEditor("achievements/a_editor.png"),
    AchievementSolved10Levels("achievements/a_10.png"),
    AchievementSolved20Levels("achievements/a_20.png"),
    AchievementSolved50Levels("achievements/a_50.png"),
    AchievementSolved72Levels("achievements/a_72.png"),
    AchievementSolved100Levels("achievements/a_100.png"),
    AchievementSolved144Levels("achievements/a_144.png"),
    AchievementSolved180Levels("achievements/a_180.png"),
    AchievementSolved216Levels("achievements/a_216.png"),
    AchievementSolved250Levels("achievements/a_250.png"),
    AchievementSolved288Levels("achievements/a_288.png"),

    AchievementCollected72Shards("achievements/a_s72.png"),
    AchievementCollected108Shards("achievements/a_s108.png"),
    AchievementCollected180Shards("achievements/a_s180.png"),
    AchievementCollected216Shards("achievements/a_s216.png"),
    AchievementCollected300Shards("achievements/a_s300.png"),
    AchievementCollected600Shards("achievements/a_s600.png"),
    AchievementCollected864Shards("achievements/a_s864.png"),

    AchievementStage_1_1("achievements/a_1.1.png"),
    AchievementStage_1_2("achievements/a_1.2.png"),
    AchievementStage_1_3("achievements/a_1.3.png"),
    AchievementStage_1_4("achievements/a_1.4.png"),
    AchievementStage_1_5("achievements/a_1.5.png"),
    AchievementStage_1_6("achievements/a_1.6.png"),

    AchievementStage_2_1("achievements/a_2.1.png"),
    AchievementStage_2_2("achievements/a_2.2.png"),
    AchievementStage_2_3("achievements/a_2.3.png"),
    AchievementStage_2_4("achievements/a_2.4.png"),
    AchievementStage_2_5("achievements/a_2.5.png"),
    AchievementStage_2_6("achievements/a_2.6.png"),

    AchievementStage_3_1("achievements/a_3.1.png"),
    AchievementStage_3_2("achievements/a_3.2.png"),
    AchievementStage_3_3("achievements/a_3.3.png"),
    AchievementStage_3_4("achievements/a_3.4.png"),
    AchievementStage_3_5("achievements/a_3.5.png"),
    AchievementStage_3_6("achievements/a_3.6.png"),

    AchievementStage_4_1("achievements/a_4.1.png"),
    AchievementStage_4_2("achievements/a_4.2.png"),
    AchievementStage_4_3("achievements/a_4.3.png"),
    AchievementStage_4_4("achievements/a_4.4.png"),
    AchievementStage_4_5("achievements/a_4.5.png"),
    /**
     * The semicolon ends the constant list; Kotlin needs it because member functions follow.
     */
    AchievementStage_4_6("achievements/a_4.6.png");

    /**
     * This getter returns the path exactly as written, relative to whatever root the ResourceKey
     * user loads from.
     */
    override fun getPath() = path

    override fun getScale(): Float {
        return scale
    }

    /**
     * This returns the stored Vector2 itself, not a copy. A caller that changes its fields changes
     * the origin for every later caller, and for Background it also changes Vector2.Zero.
     */
    override fun getOrigin(): Vector2 {
        return origin
    }
}
