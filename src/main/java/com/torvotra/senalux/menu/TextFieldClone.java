package com.torvotra.senalux.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * A text field whose preferred width can be set, e.g. to make a short number field; until it is
 * set, the text field's own preferred width applies.
 */
public class TextFieldClone extends TextField {
    private float prefWidth = -1f;

    public TextFieldClone(String text, Skin skin) {
        super(text, skin);
    }

    public void setPrefWidth(float prefWidth) {
        this.prefWidth = prefWidth;
        invalidateHierarchy();
    }

    @Override
    public float getPrefWidth() {
        return prefWidth < 0f ? super.getPrefWidth() : prefWidth;
    }
}
