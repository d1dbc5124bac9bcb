package com.peltemex.callrecorder.base;

/**
 * A view that a presenter drives.
 */
public interface BaseView {
}
