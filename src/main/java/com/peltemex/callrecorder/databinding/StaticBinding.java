package com.peltemex.callrecorder.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the layouts' bindings, written as the data-binding compiler would generate them: the
 * views are looked up once and variables are applied when set, so nothing is pending.
 */
abstract class StaticBinding extends ViewDataBinding {

    StaticBinding(View root) {
        super(null, root, 0);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
