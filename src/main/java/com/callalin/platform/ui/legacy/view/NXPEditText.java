package com.callalin.platform.ui.legacy.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Registers itself as its own watcher and passes each event on with this view, so one
 * NXPTextWatcher can serve several fields.
 */
public class NXPEditText extends EditText implements TextWatcher {

    public NXPEditText(Context context) {
        super(context);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only views built from XML reach onFinishInflate; instances made with new in code
        // register in setTextWatcher.
        this.addTextChangedListener(this);
    }

    public interface NXPTextWatcher {
        void onTextChanged(View view, CharSequence s, int start, int before, int count);
        void beforeTextChanged(View view, CharSequence s, int start, int count, int after);
        void afterTextChanged(View view, Editable s);
    }

    private NXPTextWatcher textWatcher;
    /**
     * A single watcher is held; setting a new one replaces the old, and null stops forwarding.
     * The view registers itself once, made from XML or in code.
     */
    public void setTextWatcher(NXPTextWatcher watcher){
        this.textWatcher = watcher;
        this.removeTextChangedListener(this);
        this.addTextChangedListener(this);
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(textWatcher != null){
            textWatcher.onTextChanged(this, s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(textWatcher != null){
            textWatcher.beforeTextChanged(this, s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(textWatcher != null){
            textWatcher.afterTextChanged(this, s);
        }
    }
}
