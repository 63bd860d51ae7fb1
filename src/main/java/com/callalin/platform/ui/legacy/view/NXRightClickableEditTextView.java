/*
 * Wraps an EditText, a right Button and a message TextView, all found by id, and forwards most
 * setters to the EditText. initView must run before the other methods, since the child fields are
 * null until then. Text changes pass through an internal TextWatcher to the single listener from
 * setListener. Focus changes swap the inner layout's background between a focused and an unfocused
 * drawable. getTextToBytes reads the text out as bytes and empties the field, so one entry can be
 * read once. Background changes go to the outer container with its padding kept, and the padding
 * getters report the EditText's padding.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.util.NXByteUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;

public class NXRightClickableEditTextView extends NUIRelativeLayout {
    public EditText editText;
    protected Button rightButton;
    private LinearLayout editTextContent;
    private RelativeLayout editTextContainer;
    private TextView messageAreaTextView;

    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * One listener at a time: setListener replaces it, and null stops forwarding. Watchers added
     * through addTextChangedListener run alongside it.
     */
    TextChangedListener mListener = null;
    Context mContext;

    public NXRightClickableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void initView() {
        editTextContainer = findViewById(R.id.nxp_common_edit_text_container);
        editTextContent = findViewById(R.id.nxp_common_edit_text_layout);
        editText = findViewById(R.id.nxp_common_edit_text);
        rightButton = findViewById(R.id.nxp_common_edit_text_right_btn);
        messageAreaTextView = findViewById(R.id.nxp_common_edit_text_tvMessageArea);

        editText.addTextChangedListener(textWatcherInput);
        // Only the inner layout's background follows focus. setBackgroundResource changes the
        // outer container, so the two do not overwrite each other.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editTextContent.setBackgroundResource(R.drawable.bg_edit_text_focused);
                } else {
                    editTextContent.setBackgroundResource(R.drawable.bg_edit_text_not_focused);
                }
            }
        });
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
            // Only forwards the change. The right button's text, clicks and visibility are left
            // entirely to the caller.
            if(mListener != null) {
                mListener.onTextChanged(s, start, before, count);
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

    /**
     * Replaces any earlier click listener on the button. The button gets no listener from this
     * class until this is called.
     */
    public void setRightButtonListener(OnClickListener pListener){
        rightButton.setOnClickListener(pListener);
    }

    public String getText(){
        return editText.getText().toString();
    }

    public byte[] getTextToBytes(){
        // Copies the text into a char array and empties the field. It then converts the chars with
        // NXByteUtil.charArrayToBytes and fills the array with zero chars, so that copy does not
        // outlast the call. A second call returns the bytes of an empty text.
        Editable pwEditable = editText.getText();
        int size = pwEditable.length();
        char[] pwChars = new char[size];
        pwEditable.getChars(0, pwEditable.length(), pwChars, 0);
        // Clearing happens before the conversion, so the field is already empty even if the
        // conversion throws. Clearing also fires the text watcher, and the listener sees the text
        // become empty.
        pwEditable.clear();
        byte[] pwBytes = NXByteUtil.charArrayToBytes(pwChars);
        // Only the local char array is zeroed. The returned bytes belong to the caller.
        Arrays.fill(pwChars, (char) 0);
        return pwBytes;
    }

    public void setText(CharSequence charSequence){
        editText.setText(charSequence);
    }

    public void clearText(){
        editText.getText().clear();
    }

    public void setRightButtonText(CharSequence text){
        rightButton.setText(text);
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
        // own. The four values are read first and set back after.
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
     * Reports the EditText's padding instead of this layout's, so measuring this view gives the
     * inner field's value. The other three getters do the same.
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
        // Uses the context passed to the constructor. Showing the keyboard depends on the EditText
        // being able to take focus.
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
     * Only the EditText's focus and click flags change. The right button keeps its own clickable
     * state and listener.
     */
    public void setEditable(boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setClickable(editable);
    }

    //To get Length of EditText
    public int getTextLength(){
        // Counts the chars in the live Editable without building a String, unlike getText.
        return editText.getText().length();
    }
}
