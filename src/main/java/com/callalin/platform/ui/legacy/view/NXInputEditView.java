/*
 * Wraps an EditText, a clear button and a message TextView, all found by id, and forwards most
 * setters to the EditText. initView must have run before any method that touches these children,
 * since their fields stay null until then. Typing flows through the internal TextWatcher: it first
 * calls the single TextChangedListener given to setListener, then shows the clear button when the
 * text is non-empty and hides it when the text is empty. Tapping the button empties the field.
 * Background changes go to the container with its padding kept, and the padding getters report the
 * EditText's padding.
 */
package com.callalin.platform.ui.legacy.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

/**
 * Custom EditText
 * 입력된 내용이 있으면 지우기 버튼을 보여주고, 버튼을 누르면 내용을 지움
 * TextChangedListener 사용시
 * setListener 로 콜백을 등록해야함
 * onTextChanged(CharSequence s, int start, int before, int count) 메서드로 콜백 받음
 */

@Deprecated
public class NXInputEditView extends NUIRelativeLayout {
    public EditText editText;
    protected ImageButton rightButton;
    private RelativeLayout editTextContainer;
    private TextView messageAreaTextView;

    public interface TextChangedListener {
        public void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Only one listener is held: setListener replaces it, and null stops forwarding. Watchers
     * added through addTextChangedListener are registered on the EditText alongside the internal
     * one and are not affected.
     */
    TextChangedListener mListener = null;
    /**
     * Kept from the constructor so the keyboard methods can fetch the InputMethodManager.
     */
    Context mContext;

    public NXInputEditView( Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void initView() {
        editTextContainer = findViewById(R.id.edit_text_container);
        editText = findViewById(R.id.common_edit_text);
        rightButton = findViewById(R.id.clear_btn);
        // Starts hidden, and the watcher shows it once the text has at least one character.
        rightButton.setVisibility(GONE);
        messageAreaTextView = findViewById(R.id.tvMessageArea);

        // setText("") fires the watcher with an empty text, so the listener also sees the clear as
        // a change. The GONE here matches what the watcher does for length 0.
        rightButton.setOnClickListener(v -> {
            editText.setText("");
            rightButton.setVisibility(GONE);
        });

        editText.addTextChangedListener(textWatcherInput);
    }

    public void setListener(TextChangedListener pListener){
        mListener = pListener;
    }

    TextWatcher textWatcherInput = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(mListener != null) {
                mListener.onTextChanged(s, start,before, count);
            }

            // Typing "a" into an empty field gives length 1, which makes the button visible.
            // Deleting it gives length 0, which hides the button again.
            int length = s.length();
            if(length > 0){
                rightButton.setVisibility(VISIBLE);
            } else{
                rightButton.setVisibility(GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setKeyListener(OnKeyListener pListener){
        editText.setOnKeyListener(pListener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener pListener){
        editText.setOnEditorActionListener(pListener);
    }

    public String getText(){
        return editText.getText().toString();
    }

    public Editable getTextEditable(){
        return editText.getText();
    }

    public void setText(CharSequence charSequence){
        editText.setText(charSequence);
    }

    public void clearText(){
        editText.getText().clear();
    }

    public void setFocus(){
        editText.requestFocus();
    }

    public void setInputType(int type){
        editText.setInputType(type);
    }

    public void setFilters(InputFilter[]  filters){
        editText.setFilters(filters);
    }

    public void setHint(String strHint){
        editText.setHint(strHint);
    }

    public void setTransformationMethod(){
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    public void setImeOption(int imeActionDone) {
        editText.setImeOptions(imeActionDone);
    }

    public void setPrivateImeOptions(String s) {
        editText.setPrivateImeOptions(s);
    }


    /**
     * Does the same as setFilters: either name replaces the whole filter array.
     */
    public void setFilter(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setSelection(int length) {
        editText.setSelection(length);
    }

    public void setTextColorHint(int color){
        editText.setHintTextColor(color);
    }

    /**
     * 배경은 editTextContainer 에 적용하고 기존 패딩은 유지
     */
    @Override
    public void setBackgroundResource(int resId) {
        // Setting a background resource can replace the container's padding with the drawable's
        // own. The four values are read first so they can be set back afterwards.
        int left = editTextContainer.getPaddingLeft();
        int top = editTextContainer.getPaddingTop();
        int right = editTextContainer.getPaddingRight();
        int bottom = editTextContainer.getPaddingBottom();

        editTextContainer.setBackgroundResource(resId);

        editTextContainer.setPadding(left, top, right, bottom);
    }

    public void setErrorMessage(String message){
        messageAreaTextView.setText(message);
    }

    /**
     * Returns the EditText's padding rather than this layout's, so callers asking this view for
     * its padding get the inner field's value. The other three getters do the same.
     */
    @Override
    public int getPaddingLeft() {
        return editText.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return editText.getPaddingRight();
    }

    @Override
    public int getPaddingTop()
    {
        return editText.getPaddingTop();
    }

    @Override
    public int getPaddingBottom(){
        return editText.getPaddingBottom();
    }

    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, which is null while the view is not attached to a
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setMessageAreaTextViewVisibility(int visibility) {
        messageAreaTextView.setVisibility(visibility);
    }

    /**
     * Passing false stops the field from taking focus or clicks and stops the clear button from
     * taking clicks. The button's background is set to the check icon whichever value is passed.
     */
    public void setEditable(boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setClickable(editable);
        rightButton.setClickable(editable);
        rightButton.setBackgroundResource(R.drawable.ic_check);
    }

    //To get Length of EditText
    public int getTextLength(){
        return editText.getText().length();
    }

    public Editable getEditable(){
        return editText.getText();
    }

    // autofill 힌트를 editText 에 전달
    @Override
    public void setAutofillHints(String... hints) {
        // The check covers calls made before initView has set editText. Such a call is dropped,
        // not stored for later.
        if(editText != null) editText.setAutofillHints(hints);
    }

    // autofill 중요도를 editText 에 적용
    @Override
    public void setImportantForAutofill(int mode) {
        // As with the hints, a mode set before initView has run is not applied to the field.
        if(editText != null) editText.setImportantForAutofill(mode);
    }
}
