/*
 * An input field made of an EditText inside a container, a clear button and a message line, all
 * looked up in initView. A lazily built TextWatcher forwards each change to the optional
 * NUITextChangedListener and shows the clear button only while text is not empty. Tapping the
 * button empties the field and hides itself. Most public methods pass straight through to the
 * EditText, so they need initView to have run first, because the lateinit views throw when read
 * earlier. setBackgroundResource changes only the container's background and keeps its padding.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.NUIThemeUtils

/**
 * Input창을 위한 구성요소입니다.
 */
class NUIInputEditView
/**
 * mContext is kept for system service lookups and theme attribute lookups.
 */
constructor(private val mContext: Context, attrs: AttributeSet?)
    : NUIRelativeLayout(mContext, attrs) {

    // Built on first access, which is the addTextChangedListener call in initView.
    private val textWatcherInput: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The listener runs before the button changes, and a null listener is skipped.
                listener?.onTextChanged(s, start, before, count)
                // Emptying by typing, clearText or setting empty text hides the button; any
                // non-empty text shows it.
                rightButton.visibility =
                    if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {}
        }
    }

    private var listener: NUITextChangedListener? = null
    // Reading any of these four views before initView throws UninitializedPropertyAccessException.
    private lateinit var editText: EditText
    private lateinit var rightButton: ImageButton
    private lateinit var editTextContainer: RelativeLayout
    private lateinit var messageAreaTextView: TextView
    override fun initView() {
        editTextContainer = findViewById(R.id.edit_text_container)
        messageAreaTextView = findViewById(R.id.tvMessageArea)
        editText = findViewById<EditText>(R.id.common_edit_text).apply {
            addTextChangedListener(textWatcherInput)
        }
        rightButton = findViewById<ImageButton>(R.id.clear_btn).apply {
            // The button starts hidden and appears only once the watcher sees text.
            visibility = View.GONE
            setOnClickListener {
                // Clearing also fires the watcher, which hides the button as well.
                editText.text?.clear()
                visibility = View.GONE
            }
        }
    }

    // The getter returns a String copy of the content. The setter replaces the content and fires
    // the watcher, so the clear button follows the new text.
    var text: CharSequence
        //Get setting text
        get() = editText.text.toString()
        //Set text
        set(text) = editText.setText(text)

    fun getListener(): NUITextChangedListener? {
        return listener
    }

    fun setListener(listener: NUITextChangedListener?) {
        this.listener = listener
    }

    /**
     * Set on key listener.
     */
    fun setKeyListener(listener: OnKeyListener?) {
        editText.setOnKeyListener(listener)
    }

    /**
     * Set on editor action listener
     */
    fun setEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(listener)
    }

    /**
     * clear edit text
     */
    fun clearText() {
        editText.text?.clear()
    }

    /**
     * request focus view
     */
    fun setFocus() {
        editText.requestFocus()
    }

    /**
     * set input type
     */
    fun setInputType(type: Int) {
        editText.inputType = type
    }

    /**
     * set Input Filters
     */
    fun setFilters(filters: Array<InputFilter?>) {
        editText.filters = filters
    }

    /**
     * set Hint
     */
    fun setHint(hint: String) {
        editText.hint = hint
    }

    /**
     * hide password characters
     */
    fun setTransformationMethod() {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    /**
     * Set ime option
     */
    fun setImeOption(imeOptions: Int) {
        editText.imeOptions = imeOptions
    }

    /**
     * Set private ime option
     */
    fun setPrivateImeOptions(imeOptions: String) {
        editText.privateImeOptions = imeOptions
    }

    fun setSelection(index: Int) {
        editText.setSelection(index)
    }

    fun setTextColorHint(color: Int) {
        editText.setHintTextColor(color)
    }

    override fun setBackgroundResource(resid: Int) {
        // A background drawable that has its own padding can replace the container's padding, so
        // the four values are read before the change.
        val bottom = editTextContainer.paddingBottom
        val top = editTextContainer.paddingTop
        val right = editTextContainer.paddingRight
        val left = editTextContainer.paddingLeft
        // super is not called, so this view's own background stays unchanged.
        editTextContainer.setBackgroundResource(resid)
        // 배경 변경 전의 패딩을 다시 적용
        editTextContainer.setPadding(left, top, right, bottom)
    }

    /**
     * Set error message display.
     */
    fun setErrorMessage(message: String?) {
        // A null message empties the message line.
        messageAreaTextView.setText(message)
    }

    fun showSoftKeyBoard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks for the keyboard with no extra show flags.
        imm.showSoftInput(editText, 0)
    }

    fun hideSoftKeyBoard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so it acts on the window the field is attached to.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        editText.addTextChangedListener(textWatcher)
    }

    fun setMessageAreaTextViewVisibility(visibility: Int) {
        messageAreaTextView.visibility = visibility
    }

    /**
     * Get text length.
     */
    fun getTextLength(): Int =
        editText.text?.length ?: 0

    // Returns the live Editable, so changes made through it reach the field and fire the watcher.
    fun getEditable(): Editable =
        editText.text

    fun setEditable(isEditable: Boolean) {
        // With false, the field cannot take focus or clicks, and neither can the clear button.
        editText.isFocusable = isEditable
        editText.isFocusableInTouchMode = isEditable
        editText.isClickable = isEditable
        rightButton.isClickable = isEditable
            // The themed icon is set as the button background whether the argument is true or
            // false.
            rightButton.setBackgroundResource(NUIThemeUtils.getAttributeResourceId(mContext,
                R.attr.toyActionCheckIcon
            ))
    }

    // Receives only onTextChanged; before and after callbacks are not forwarded.
    interface NUITextChangedListener {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    override fun setAutofillHints(vararg autofillHints: String?) {
        // Autofill settings go to the inner EditText, which holds the actual input, instead of the
        // layout.
        editText.setAutofillHints(*autofillHints)
    }

    override fun setImportantForAutofill(mode: Int) {
        editText.setImportantForAutofill(mode)
    }
}
