/*
 * Subtype of MosaicState that mosaic controllers receive as their full state.
 */
package com.huawei.screenshot.editor.controller;

public interface FullMosaicState extends MosaicState{
}
