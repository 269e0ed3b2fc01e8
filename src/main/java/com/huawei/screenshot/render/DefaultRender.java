/*
 * Adds nothing to BaseRender; it inherits all drawing and layout, and CropRender builds on it.
 */
package com.huawei.screenshot.render;

import com.huawei.screenshot.editor.state.EditorState;

public class DefaultRender extends BaseRender {

    public DefaultRender(com.huawei.screenshot.render.Invalidatable invalidatable, EditorState editorState) {
        super(invalidatable, editorState);
    }


}
