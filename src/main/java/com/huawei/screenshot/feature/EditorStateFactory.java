/*
 * Builds editor states and feature class lists from fixed lookup tables. createEditorState maps a
 * menu view id to a state class and instantiates it by reflection, returning null instead of
 * throwing on failure. The two feature methods resolve each class name listed for a feature number
 * and keep those that load. One appends them to the caller's Vector; the other returns a new list.
 * The factory is a lazily created singleton.
 */
package com.huawei.screenshot.feature;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.state.PaintBrushState;
import com.huawei.screenshot.editor.state.PaintEraserState;
import com.huawei.screenshot.editor.state.PaintMosaicState;
import com.huawei.screenshot.editor.tools.EditorLayoutParams;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EditorStateFactory {
    /**
     * Keys are the toolbar's menu view ids, so editState must be one of these three.
     */
    private static final SparseArray<Class<? extends EditorState>> stateClasses = new SparseArray<>();
    /**
     * Only feature numbers 3, 6, 13 and 14 have entries, each an array of class names.
     */
    private static final SparseArray<String[]> classNamesByFeature = new SparseArray<>();
    private static EditorStateFactory instance = null;

    static {
        stateClasses.put(R.id.editor_menu_mosaic, PaintMosaicState.class);
        stateClasses.put(R.id.editor_menu_brush, PaintBrushState.class);
        stateClasses.put(R.id.editor_menu_eraser, PaintEraserState.class);
        classNamesByFeature.put(3, new String[]{""});
        classNamesByFeature.put(6, new String[]{""});
        classNamesByFeature.put(13, new String[]{""});
        classNamesByFeature.put(14, new String[]{""});
    }

    public EditorState createEditorState(Context context, ViewGroup rootView, BaseEditorView editorView, int editState) {
        ScreenshotLog.info("EditorFeatureProxy", "createEditorState createEditorState");
        // An unmapped id gives null here, and the method logs and returns null.
        Class stateClass = stateClasses.get(editState);
        EditorLayoutParams settings = EditorUtils2.settings;
        EditorState state = null;
        if (stateClass == null) {
            ScreenshotLog.error("EditorUtils", "createEditorState createEditorState failed, clazz is null");
        } else {
            try {
                // Each state class needs a public constructor taking exactly (Context, ViewGroup,
                // BaseEditorView), since getConstructor finds only public ones.
                Object created = stateClass.getConstructor(Context.class, ViewGroup.class, BaseEditorView.class).newInstance(context, rootView, editorView);
                if (created instanceof EditorState) {
                    state = (EditorState) created;
                }
            } catch (NoSuchMethodException e) {
                ScreenshotLog.error("EditorUtils", "editorFeatureLoader NoSuchMethodException");
            } catch (IllegalAccessException e2) {
                ScreenshotLog.error("EditorUtils", "editorFeatureLoader IllegalAccessException");
            } catch (InstantiationException e3) {
                ScreenshotLog.error("EditorUtils", "editorFeatureLoader InstantiationException");
            } catch (InvocationTargetException e4) {
                ScreenshotLog.error("EditorUtils", "editorFeatureLoader InvocationTargetException");
            } catch (SecurityException e5) {
                ScreenshotLog.error("EditorUtils", "editorFeatureLoader SecurityException");
            } catch (IllegalArgumentException e6) {
                ScreenshotLog.error("EditorUtils", "editorFeatureLoader IllegalArgumentException");
            }
            if (state != null) {
                return state;
            }
            ScreenshotLog.error("EditorUtils", "createEditorState createEditorState final failed:" + stateClass.getName());
        }
        return state;
    }

    /**
     * Creating the instance under the class monitor keeps concurrent first calls from building two
     * instances.
     */
    public static synchronized EditorStateFactory getInstance() {
        EditorStateFactory editorStateFactory;
        synchronized (EditorStateFactory.class) {
            if (instance == null) {
                instance = new EditorStateFactory();
            }
            editorStateFactory = instance;
        }
        return editorStateFactory;
    }

    public void addFeatureClasses(Vector<Class> classes, int feature) {
        // feature must be a mapped key: otherwise SparseArray.get returns null and the for-each
        // throws NullPointerException.
        for (String name : classNamesByFeature.get(feature)) {
            Class<?> c = ScreenshotUtils.findClass(name);
            // Null results from findClass are skipped, so fewer classes than names may be added.
            if (c != null) {
                classes.add(c);
            }
        }
    }

    public List getFeatureClasses(int feature) {
        // Same lookup as addFeatureClasses, collected into a fresh list; 10 is only the initial
        // capacity.
        List<Class> classes = new ArrayList<>(10);
        for (String name : classNamesByFeature.get(feature)) {
            Class<?> c = ScreenshotUtils.findClass(name);
            if (c != null) {
                classes.add(c);
            }
        }
        return classes;
    }
}
