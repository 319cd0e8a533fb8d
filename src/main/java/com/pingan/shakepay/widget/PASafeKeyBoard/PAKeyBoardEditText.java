/*
 * EditText that keeps the system input method closed and instead shows a SafeKeyBoardPopup at the
 * bottom of the root view. setKeyboardType builds that popup and must run before any click or
 * focus with a type other than -1. Type 2 stacks letter, digit and symbol pages in ViewFlipper
 * objects, and any other value uses the digit layout alone. Focus or a click shows the popup and
 * schedules PostLayoutRunnable; losing focus, Back or hideKeyboard dismisses it and undoes any
 * scroll made by layoutParent. onTextChanged filters digit input for types 0 and 1, and above API
 * 10 onDraw paints the cursor itself.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.pingan.shakepay.R;

public class PAKeyBoardEditText extends EditText
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Read once in init. Above GINGERBREAD_MR1 (API 10) the view draws its own cursor line and
     * posts cursorBlinker while focused.
     */
    private int sdkVersion;
    /**
     * Display height taken once in init; layoutParent measures the field's bottom against it.
     */
    int screenHeight;
    /**
     * Set by layoutParent when it scrolls; each dismiss path scrolls back whenever it is true.
     */
    boolean scrolledUp = false;
    int[] location = new int[2];
    /**
     * Most digits allowed before the dot in decimal mode; 0 or less turns that check off.
     */
    private int integerLimit;

    /**
     * -1 means no popup keyboard, and a click switches the field to ordinary text input. Types 0
     * and 1 get digit filtering, with the point key disabled for 0 and enabled for 1. Type 2 is
     * the letter keyboard.
     */
    private int keyboardType = -1;

    private boolean hintVisible = false;

    /**
     * When false, a lone 0 is cleared and any text with a dot loses its last character.
     */
    private boolean strictDecimal = true;
    /**
     * While false, a lone dot is cleared.
     */
    private boolean dotAllowed = false;
    private boolean decimalMode = false;
    private boolean passwordMode = false;
    private int decimalPlaces = 2;
    ViewFlipper letterFlipper;
    ViewFlipper charFlipper;
    /**
     * Toggled between 0 and 1 on every draw; the line is drawn only on 0.
     */
    private int cursorPhase;
    private LayoutInflater inflater;
    /**
     * Set once a lone 0 has been turned into "0."; reset only when the text becomes empty.
     */
    private boolean zeroAppended = false;
    /**
     * Bound to the thread that builds the view. It carries the blink callbacks and the delayed
     * PostLayoutRunnable from onFocusChange.
     */
    Handler cursorHandler = new Handler();
    Runnable cursorBlinker = new CursorBlinkRunnable(this);
    /**
     * Null until setKeyboardType runs.
     */
    SafeKeyBoardPopup keyBoardPopup;

    Context context;

    public PAKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PAKeyBoardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    // Scrolls the root's first child up so that the field stays visible above the keyboard popup.
    static void layoutParent(PAKeyBoardEditText text, ViewGroup rootView, SafeKeyBoardPopup popup) {
        int height = popup.getContentView().getHeight();
        text.getLocationInWindow(text.location);
        // How far the field's bottom lies below the popup's top. With screen 1920, popup 800,
        // field top 1300 and height 100, this gives 1300 - 1120 + 100 = 280 pixels of scroll. A
        // result of 0 or less scrolls nothing.
        int offset = text.location[1] - (text.screenHeight - height) + text.getHeight();
        if (offset > 0) {
            rootView.getChildAt(0).scrollTo(0, offset);
            rootView.postInvalidate();
            text.scrolledUp = true;
        }
    }

    /**
     * Counts c in chars and notes the position after its last copy. More than one copy fails and
     * none passes. Exactly one passes only if at most decimalPlaces characters follow it, so with
     * 2 places 3.14 passes and 3.145 fails.
     */
    private boolean checkCharCount(char[] chars, String c) {
        int count = 0;
        int index = 0;
        for (int i = 0; i < chars.length; i++) {
            String s = "char:"+chars[i];
            if (c.equals(String.valueOf(chars[i]))) {
                count++;
                index = i + 1;
            }

        }
        if (count > 1) {
            return false;
        } else if (count == 1) {
            return chars.length - index <= decimalPlaces;
        } else {
            return true;
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Needs keyBoardPopup, so setKeyboardType must have run. Does nothing while the popup is
     * hidden.
     */
    public final void hideKeyboard() {
        ViewGroup rootView = (ViewGroup) getRootView();

        if (this.keyBoardPopup.isShowing()) {
            this.keyBoardPopup.dismiss();
            if (this.scrolledUp) {
                scrollBack(rootView);
            }

        }

    }


    /**
     * Shared by both constructors; the field listens to its own focus changes and clicks.
     */
    private void init() {
        // TYPE_NULL stops the system IME from opening for this field.
        setInputType(InputType.TYPE_NULL);
        Selection.selectAll(getText());
        this.inputMethodManager = ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE));
        this.screenHeight = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        this.inflater = LayoutInflater.from(this.context);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public final void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
    }

    public final void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    /**
     * Only true installs the masking transformation; false leaves any existing one in place.
     */
    public final void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        if (passwordMode) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public final void setIntegerLimit(int integerLimit) {
        this.integerLimit = integerLimit;
    }

    /**
     * Builds a new popup on each call and wires its callbacks to this field.
     */
    public final void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        View keyboardView = inflater.inflate(R.layout.keyboard, null);
        // Letter layout: flipper page 0 is letter_keyboard and page 1 is the digit keyboard with
        // its alternate last line shown. Page 2 is a second flipper holding the two symbol pages.
        if (keyboardType == 2) {
            letterFlipper = new ViewFlipper(context);
            View letterKeyboard = inflater.inflate(R.layout.letter_keyboard, null);
            letterFlipper.addView(letterKeyboard);

            keyboardView.findViewById(R.id.relative_last_line).setVisibility(View.GONE);
            keyboardView.findViewById(R.id.linear_last_line).setVisibility(View.VISIBLE);

            letterFlipper.addView(keyboardView, 1);

            View charKeyboard = inflater.inflate(R.layout.char_keyboard, null);
            charFlipper = ((ViewFlipper) charKeyboard.findViewById(R.id.charViewFlipper));
            View charKeyboard1 = inflater.inflate(R.layout.char_keyboard1, null);
            View charKeyboard2 = inflater.inflate(R.layout.char_keyboard2, null);
            charFlipper.addView(charKeyboard1);
            charFlipper.addView(charKeyboard2, 1);
            letterFlipper.addView(charKeyboard, 2);
            keyBoardPopup = new SafeKeyBoardPopup(letterFlipper, 2, context);

        } else {
            // Every type other than 2, including 0 and 1, gives the popup type -1 and the plain
            // digit keyboard.
            keyBoardPopup = new SafeKeyBoardPopup(keyboardView, -1, context);
        }
        keyBoardPopup.setKeyListener(new KeyEventDispatcher(this));
        keyBoardPopup.setExitListener(new HideOnExitListener(this));
        keyBoardPopup.setConfirmListener(new HideOnConfirmListener(this));
        keyBoardPopup.setModeListener(new KeyModeListener(this));
        keyBoardPopup.setPageListener(new SlideAnimationListener(this));
        keyBoardPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        keyBoardPopup.setInputField(this);
    }

    public final void setStrictDecimal(boolean strictDecimal) {
        this.strictDecimal = strictDecimal;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only to close a showing popup; otherwise it goes on to the normal
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ViewGroup rootView = (ViewGroup) getRootView();
            // A field whose keyboard type was never set has no popup.
            if (this.keyBoardPopup != null && this.keyBoardPopup.isShowing()) {
                this.keyBoardPopup.dismiss();
                if (scrolledUp) {
                    scrollBack(rootView);

                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Undoes layoutParent by resetting the first child's scroll to the top.
     */
    private static void scrollBack(ViewGroup rootView) {
        rootView.getChildAt(0).scrollTo(0, 0);
        rootView.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        EditText editText = (EditText) v;
        editText.setInputType(InputType.TYPE_NULL);
        inputMethodManager.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // With no popup type, the field is switched to ordinary text input. Otherwise the popup is
        // shown only if hidden, and PostLayoutRunnable is posted 200 ms later on a new Handler.
        if (keyboardType != -1) {
            ViewGroup rootView = (ViewGroup) getRootView();
            if (!keyBoardPopup.isShowing()) {
                inputMethodManager.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                new Handler().postDelayed(new PostLayoutRunnable(this, rootView), 200);
                keyBoardPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -1,
                        -2);
                // Type 0 gets a disabled point key and type 1 an enabled one; type 2 leaves the
                // key as its layout has it.
                if (keyboardType == 0) {
                    keyBoardPopup.getPointButton().setEnabled(false);
                } else if (keyboardType == 1) {
                    keyBoardPopup.getPointButton().setEnabled(true);
                }

            }
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Above API 10 the cursor line is painted here. On older versions a focused field only
        // schedules an InvalidateRunnable 500 ms after each draw.
        if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
            float cursorX = 0.0F;
            Paint paint = getPaint();
            String text = getText().toString();
            if ((text != null) && (!"".equals(text)) && (text.length() > 0)) {
                // Password mode puts the cursor after the last character: one bullet's width times
                // the length, so 4 characters at 12 px each give 48. Otherwise it sits after the
                // text before the selection start.
                if (passwordMode) {
                    cursorX = paint.measureText(String.valueOf('•'));
                    cursorX *= text.length();
                } else {
                    cursorX = paint
                            .measureText(text.subSequence(0, getSelectionStart()).toString());
                }


            }

            this.cursorPhase += 1;
            this.cursorPhase %= 2;
            // An unfocused field forces phase 1, so no line is drawn and the next focused draw
            // starts at 0.
            if (!isFocused()) {
                this.cursorPhase = 1;
            }
            if (this.cursorPhase == 0) {
                canvas.drawLine(cursorX, 0.0F, cursorX, getHeight(), paint);
            }
        } else if (isFocused()) {
            this.cursorHandler.postDelayed(new InvalidateRunnable(this), 500);
        }
    }

    private InputMethodManager inputMethodManager;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        editText.setInputType(InputType.TYPE_NULL);
        // When this returns true, the delay before PostLayoutRunnable grows from 200 to 600 ms.
        boolean softInputHidden = inputMethodManager.hideSoftInputFromWindow(getRootView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (hasFocus)
                this.cursorHandler.post(this.cursorBlinker);
            else {
                this.cursorHandler.removeCallbacks(this.cursorBlinker);
            }
        }
        // Focus callbacks and the popup apply only when a keyboard type is set, so
        // KeyBoardEditText's focus styling never runs for type -1.
        if (keyboardType != -1) {
            if (focusListener != null) {
                focusListener.onStateChange(hasFocus);
            }

            ViewGroup rootView = (ViewGroup) getRootView();
            // The popup is shown only while the window has focus; gaining focus without it takes
            // the dismiss path.
            if ((hasFocus) && (hasWindowFocus())) {
                int delay = 200;
                if (softInputHidden) {
                    delay = 600;

                }
                String s = "time:"+delay;
                this.cursorHandler.postDelayed(new PostLayoutRunnable(this, rootView), delay);
                keyBoardPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -1,
                        -2);
                if (keyboardType == 0) {
                    keyBoardPopup.getPointButton().setEnabled(false);
                } else if (keyboardType == 1) {
                    keyBoardPopup.getPointButton().setEnabled(true);
                }
            } else {
                if (keyBoardPopup.isShowing()) {
                    keyBoardPopup.dismiss();
                }
                if (scrolledUp) {
                    scrollBack(rootView);
                }
            }
        }
    }

    /**
     * The cursor blinks only while the field is in a window; a field that kept its focus meanwhile
     * blinks again once it is back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1 && isFocused()) {
            this.cursorHandler.post(this.cursorBlinker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the blinker first leaves no blink callback queued for a detached view.
        this.cursorHandler.removeCallbacks(this.cursorBlinker);
        super.onDetachedFromWindow();
    }

    /**
     * Gets true on every text change and false once the text is empty.
     */
    private InputStateListener inputStateListener;

    private InputCallback inputCallback;

    private PopupDismissListener dismissListener;

    private EditTextListener editListener;

    private BooleanStateListener focusListener;

    public final void setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void setInputStateListener(InputStateListener listener) {
        this.inputStateListener = listener;
    }

    public final void setInputCallback(InputCallback callback) {
        this.inputCallback = callback;
    }

    public final void setEditListener(EditTextListener listener) {
        this.editListener = listener;
    }

    public final void setFocusListener(BooleanStateListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextView calls this on each change, and every setText below re-enters it with the new
        // text, so truncations cascade. For example, 1.2.3 fails the pattern and becomes 1.2.,
        // which fails again and becomes 1.2. For empty text the listener hears true here and then
        // false below.
        String charSequence = s.toString();
        String ss = "onTextChanged:"+charSequence;
        if (this.inputStateListener != null) {
            this.inputStateListener.onStateChanged(true);

        }

        if ((getText().toString().length() > 0) && (isFocused())
                && ((keyboardType == 0) || (keyboardType == 1))) {
            // matches needs the whole string to be digits, or digits with one dot. On failure the
            // last character is dropped, so 12a becomes 12.
            if (!charSequence.matches("^[0-9]*|[0-9]*\\.[0-9]*$")) {
                CharSequence truncated = charSequence.subSequence(0,
                        charSequence.length() - 1);
                setText(truncated);
                setSelection(getText().toString().length());
            } else {
                if (!this.strictDecimal) {
                    if ("0".equals(charSequence))
                        setText("");
                    if (charSequence.contains(".")) {
                        setText(charSequence.subSequence(0, charSequence.length() - 1));
                        setSelection(getText().toString().length());

                    }

                } else if (!this.decimalMode) {
                    // Without decimal mode any dot is removed by dropping the last character, so
                    // 12. becomes 12.
                    if (charSequence.contains(".")) {
                        setText(charSequence.subSequence(0, charSequence.length() - 1));
                        setSelection(getText().toString().length());

                    }

                }

                if ((!this.dotAllowed) && (".".equals(charSequence))) {
                    setText("");
                }
                if (this.decimalMode) {
                    // The length filter leaves one slot beyond integerLimit for typing the dot.
                    // With limit 4 and 2 places, 1234 and then 1234. are allowed, and the filter
                    // grows to 4 + 2 + 1 = 7. A typed 12345 is cut back to 1234 and the method
                    // returns.
                    if ((this.integerLimit > 0) && (this.decimalPlaces > 0)) {
                        boolean hasDot;
                        if (charSequence.contains(".")) {
                            hasDot = true;
                        } else {
                            hasDot = false;

                        }

                        if (hasDot) {
                            setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                    this.integerLimit + this.decimalPlaces + 1)});
                        } else if (!charSequence.contains(".")) {
                            setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                    this.integerLimit + 1)});
                            if ((charSequence.length() == this.integerLimit + 1)
                                    && (!".".equals(String.valueOf(charSequence
                                            .charAt(this.integerLimit - 1)))))
                            {
                                CharSequence truncated = charSequence.subSequence(0,
                                        charSequence.length() - 1);
                                setText(truncated);
                                setSelection(getText().length());
                                return;
                            }

                        }

                    }

                    if (".".equals(charSequence)) {
                        setText("");
                    } else if (charSequence.contains(".")) {
                        // A second dot, or more than decimalPlaces digits after it, drops the last
                        // character: with 2 places, 3.145 becomes 3.14.
                        if (!checkCharCount(charSequence.toCharArray(), "."))
                        {
                            CharSequence truncated = charSequence.subSequence(0,
                                    charSequence.length() - 1);
                            setText(truncated);
                            setSelection(getText().toString().length());
                        }

                    } else if ("0".equals(String.valueOf(charSequence.charAt(0)))
                            && (!this.zeroAppended) && ("0".equals(charSequence)))
                    {
                        // A first lone 0 becomes "0.". Because zeroAppended stops this repeating,
                        // deleting back to 0 leaves 0.
                        setText(charSequence + ".");
                        setSelection(getText().toString().length());
                        this.zeroAppended = true;
                    }

                    // A leading zero followed by a digit collapses to 0, so 05 becomes 0.
                    if ((charSequence.length() == 2)
                            && ("0".equals(String.valueOf(charSequence.charAt(0))))
                            && (!".".equals(String.valueOf(charSequence.charAt(1)))))
                    {
                        setText("0");
                        setSelection(getText().toString().length());
                    }

                }

            }

        }
        else if (("".equals(charSequence)) || (charSequence == null)) {
            // Empty text resets zeroAppended, so the next lone 0 gets its dot again, and tells the
            // listener the field is empty.
            this.zeroAppended = false;
            if (this.inputStateListener != null)
                this.inputStateListener.onStateChanged(false);
        }
    }
}
