package com.pingan.shakepay.widget;

/**
 * Callback invoked when a pull is released far enough to refresh.
 */
public interface RefreshListener {
    /**
     * TransferHistoryRefreshListener reloads page 1 here, behind a loading dialog.
     */
    void onRefresh();
}
