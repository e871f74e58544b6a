/*
 * A text field built on the dialog skin, which also keeps that skin's default text field style in
 * a private field.
 */
package app.menu

import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.torvotra.senalux.game.dialog.GameDialog
import com.torvotra.senalux.menu.TextFieldClone

class DialogTextField(value: String) : TextFieldClone(value, GameDialog.dialogSkin) {
    private val style: TextField.TextFieldStyle = GameDialog.dialogSkin.get(TextField.TextFieldStyle::class.java)
}
