package com.brinedor.adlib.common;

import com.brinedor.adlib.ui.views.BaseExitView;

/**
 * Supplies the exit view and receives which way the user left it.
 */
public interface ExitViewListener {
    /**
     * A custom exit view, or null for the default one.
     */
    BaseExitView getExitView();

    void onExit();

    void onCancel();
}
