package com.peltemex.callrecorder.ui.adapters.listeners;

/**
 * The owner of a drawer menu adapter.
 */
public interface DrawerHost {
}
