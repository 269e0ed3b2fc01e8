package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * the base class of the paint menu. keeps the selected menu item and lets the paint bar show or hide the
 * following sub menu
 *
 */
public abstract class BasePaintMenu extends LinearLayout implements View.OnClickListener {
    /**
     * -1 means no item is selected. Item view ids are compared against this value.
     */
    private int selectedId = -1;

    private boolean paused = false;

    private ToolListener paintBar;

    private SelectionListener barCallback;

    public BasePaintMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initItems();

    public void setPaintBar(ToolListener paintBar) {
        this.paintBar = paintBar;
    }

    public void setBarCallback(SelectionListener callback) {
        this.barCallback = callback;
    }

    /**
     * get the current selected id of the menu items
     *
     * @return current menu id
     */
    public int getSelectedId() {
        return selectedId;
    }

    /**
     * initItems runs only after the children from XML exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItems();
    }

    @Override
    public void onClick(View view) {
        // the current operation is busy
        if ((barCallback != null && ((BasePaintBar) barCallback).isBusy()) || paused) {
            return;
        }

        if (view == null) {
            return;
        }
        int viewId = view.getId();

        /**
         * processing current id or previous id
         */
        boolean hasNewId = false;
        boolean hasPreviousId = false;
        // A click on the selected item deselects it. Any other click selects the clicked item.
        if (selectedId != -1 && viewId == selectedId) {
            hasPreviousId = true;
        } else {
            hasNewId = true;
        }

        /**
         * when there is ever any menu item selected , the previous selection state must be reset
         */
        if (hasPreviousId) {
            /**
             * if the clicked menu item is most likely to the selected item before . de-select it .
             */
            view.setSelected(false);
            /**
             * the selected id should return to default.
             */
            selectedId = -1;

            if (paintBar != null) {
                ((BasePaintBar) paintBar).hideSubMenu(viewId);
            }
        } else if (hasNewId) {
            /**
             * if this flag is true , it implies that a menu item should be selected.
             */
            if (selectedId == -1) {
                // the selected view should always be marked.
                view.setSelected(true);
                // the menu id be selected should be persist.
                selectedId = viewId;

                if (paintBar != null) {
                    ((BasePaintBar) paintBar).showSubMenu(selectedId, false);
                }
            } else {
                /**
                 * another menu item is selected and new menu item is clicked , de-select the old , select the
                 * new
                 */

                // de-select the old
                int previousId = selectedId;
                // The previously selected item must be a child of this menu, or findViewById
                // returns null here.
                findViewById(previousId).setSelected(false);

                // select the new
                view.setSelected(true);
                selectedId = viewId;

                if (paintBar != null) {
                    BasePaintBar bar = (BasePaintBar) paintBar;
                    // The old sub menu is hidden before the new one is shown. withAnim is true
                    // when the old id differs from the bar's current menu id.
                    bar.hideSubMenu(previousId);
                    bar.showSubMenu(selectedId, (previousId != bar.getCurrentMenuId()));
                }
            }
        }
    }

    /**
     * pause processing onClick, called by paintBar
     */
    public void pause() {
        // While paused, onClick returns before changing any selection.
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
