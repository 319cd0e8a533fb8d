/*
 * Implements a popup on-screen keyboard that turns presses on its number, letter and symbol keys
 * into android KeyEvents for a KeyEventListener, and reports exit, confirm, mode and page changes
 * to their own listeners. The constructor looks up every key view inside the content view and
 * registers this object as click listener; each delete key also gets a PopupTouchForwarder. The
 * letter, symbol, shift and page keys are bound only when keyboardType is not -1. onClick maps
 * clicked view ids to key codes or character strings, while onTouch maps letter key ids to
 * onKeyTouch, which also drives a preview popup and applies the shift state. Shift is a small
 * state machine kept in shiftState and shiftPressCount and shared by onClick, onKeyTouch and
 * setLetterCase, while delete presses are tracked in delPressed, which onDelKeyTouch sets from
 * touch events and alongside which it starts a separate thread.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.security.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields bound only when keyboardType is not -1 stay null for a -1 keyboard, so code that
 * touches letter, symbol, shift or page views can only run for other types.
 */
public final class SafeKeyBoardPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Must be set through setInputField before the first letter-key press, because onKeyTouch uses
	 * its root view as the parent when it first shows the preview popup.
	 */
	private EditText inputField;

	// keyboard type; -1 leaves the letter and symbol keys unbound
	int keyboardType = -1;

	// letter shift key state
	// 0: normal
	// 1: shifted
	private int shiftState = 0;

	// Is currently pressing del key.
	boolean delPressed = false;

	/**
	 * Symbol page now shown, 1 or 2; it starts at 1 and only the up and down cases in onClick
	 * change it, each time enabling just the key that leads to the other page.
	 */
	private int currentPage = 1;
	/**
	 * Counts shift presses in a cycle 1, 2, 3, then back to 0: after one press shift applies to
	 * the next letter only, after two it stays on with the yellow dot, and the third clears it.
	 * For example, shift, shift, then a letter sends a shifted letter and leaves shiftState at 1,
	 * because onKeyTouch resets only when the count is 1.
	 */
	private int shiftPressCount;

	/**
	 * Set on the whole content view in the constructor; its behaviour is defined in
	 * KeyHighlightTouchListener.
	 */
	private View.OnTouchListener contentTouchListener = new KeyHighlightTouchListener(this);

	/**
	 * Each listener is optional: every call site checks for null and skips the callback, and the
	 * shift and page keys then change no state either, while the mode keys still reset shift.
	 */
	private PageListener pageListener;
	private ConfirmListener confirmListener;
	private ExitListener exitListener;
	private IntValueListener modeListener;
	/**
	 * Package-visible, unlike the other listeners; every key event this class builds is passed to
	 * it.
	 */
	KeyEventListener keyListener;

	Handler handler = new DeleteKeyHandler(this);
	
	/**
	 * Used for the dp-to-pixel conversions of the preview size and its offsets.
	 */
	private Context context;
	/**
	 * Separate 66dp by 66dp popup made from R.layout.key; onKeyTouch shows, moves and dismisses it
	 * and writes the pressed key's label into its text view.
	 */
	private KeyPreviewPopup previewPopup;

	/**
	 * Raw list of the 26 letter buttons in row order q to p, a to l, z to m; filled only when
	 * keyboardType is not -1, otherwise it stays empty.
	 */
	List charButtons;

	/**
	 * The number pad's point key is bound for every keyboardType, so this never depends on the
	 * letter layout.
	 */
	public final Button getPointButton() {
		return pointButton;
	}

	/**
	 * Only changes the field: views are bound once in the constructor from its type argument, so
	 * calling this later binds or unbinds no keys.
	 */
	public final void setKeyboardType(int value) {
		keyboardType = value;
	}

	public final void setInputField(EditText value) {
		inputField = value;
	}

	/**
	 * Receives 1 from btn123, 2 from btnABC and btnReturn, and 3 from linearSwiChar.
	 */
	public final void setModeListener(IntValueListener value) {
		modeListener = value;
	}

	/**
	 * Receives 1 from the up key and 2 from the down key, and only when the page actually changes.
	 */
	public final void setPageListener(PageListener value) {
		pageListener = value;
	}

	public final void setConfirmListener(ConfirmListener value) {
		confirmListener = value;
	}

	public final void setExitListener(ExitListener value) {
		exitListener = value;
	}

	public final void setKeyListener(KeyEventListener value) {
		keyListener = value;
	}
	
	/**
	 * Number pad keys, bound for every keyboardType.
	 */
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button0;
	private Button pointButton;
	private LinearLayout delLayout;
	private ImageView exitImage;
	/**
	 * Size of the delete key most recently pressed, stored on ACTION_DOWN in onDelKeyTouch and
	 * used there on ACTION_MOVE as the bounds the finger must stay in; all three delete keys share
	 * it.
	 */
	int linearDelWidth;
	int linearDelHeight;
	private ImageView letterExitImage;
	/**
	 * Letter keys, bound only when keyboardType is not -1; setLetterCase relabels them and onTouch
	 * maps their ids to key codes.
	 */
	private Button qButton;
	private Button wButton;
	private Button eButton;
	private Button rButton;
	private Button tButton;
	private Button yButton;
	private Button uButton;
	private Button iButton;
	private Button oButton;
	private Button pButton;
	private Button aButton;
	private Button sButton;
	private Button dButton;
	private Button fButton;
	private Button gButton;
	private Button hButton;
	private Button jButton;
	private Button kButton;
	private Button lButton;
	private Button zButton;
	private Button xButton;
	private Button cButton;
	private Button vButton;
	private Button bButton;
	private Button nButton;
	private Button mButton;
	/**
	 * Shift key, its icon, and the dot whose colour marks the second shift press.
	 */
	private RelativeLayout shiftLayout;
	private ImageView shiftImage;
	private ImageView dotImage;
	private LinearLayout linearDelLayout;
	/**
	 * Second set of 0, point and delete keys on the letter layout, handled the same way as the
	 * number pad ones.
	 */
	private Button linearButton0;
	private Button linearButtonPoint;
	private Button abcButton;
	private Button btn123Button;
	private Button sureButton;
	private LinearLayout spaceLayout;
	private LinearLayout swiCharLayout;
	private ImageView charExitImage;
	/**
	 * Page keys for the symbol layout; their icons show whether each one can be used.
	 */
	private LinearLayout upLayout;
	private ImageView upImage;
	private LinearLayout downLayout;
	private ImageView downImage;
	private Button returnButton;
	private LinearLayout charDelLayout;
	/**
	 * Symbol keys; in onClick each sends a plain key code, a shifted key code or a character
	 * string.
	 */
	private Button ltButton;
	private Button gtButton;
	private Button leftBracketButton;
	private Button rightBracketButton;
	private Button leftBracketShiftButton;
	private Button rightBracketShiftButton;
	private Button backslashButton;
	private Button backslashShiftButton;
	private Button commaButton;
	private Button periodButton;
	private Button slashShiftButton;
	private Button exclamationButton;
	private Button semicolonShiftButton;
	private Button semicolonButton;
	private Button atButton;
	private Button graveShiftButton;
	private Button bottomLineButton;
	private Button middleLineButton;
	private Button quotButton;
	private Button aposButton;
	private Button slashButton;
	private Button poundButton;
	private Button starButton;
	private Button plusButton;
	private Button sLeftBracketButton;
	private Button sRightBracketButton;
	private Button dolButton;
	private Button equalsButton;
	private Button withButton;
	private Button remainderButton;
	private Button topSharpButton;
	private Button graveButton;

	/**
	 * Uses root as the popup's content view with full width and wrap-content height and finds
	 * every key inside it. The type argument decides which keys are found: with -1 only the number
	 * pad, its delete key and its exit image are bound.
	 */
	public SafeKeyBoardPopup(View root, int type, Context context) {
		super(root,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Stored before any lookup because both binding blocks below test it.
		keyboardType = type;
		this.context = context;
		
		// Returns root here, since the super call has just set it as the content view.
		View content = getContentView();
		
		// Inflated without a parent; the preview's size comes from the 66dp width and height given
		// to KeyPreviewPopup.
		View view = LayoutInflater.from(context).inflate(R.layout.key, null);
		int previewWidth = CommonUtils.dpToPx(context, 66);
		int previewHeight = CommonUtils.dpToPx(context, 66);
		previewPopup = new KeyPreviewPopup(view, previewWidth, previewHeight);

		// Created before the letter-key block, so for a -1 keyboard the list exists but stays
		// empty.
		charButtons = new ArrayList(); 
		content.setOnTouchListener(contentTouchListener);

		button1 = (Button)content.findViewById(R.id.btn1);
		button2 = (Button)content.findViewById(R.id.btn2);
		button3 = (Button)content.findViewById(R.id.btn3);
		button4 = (Button)content.findViewById(R.id.btn4);
		button5 = (Button)content.findViewById(R.id.btn5);
		button6 = (Button)content.findViewById(R.id.btn6);
		button7 = (Button)content.findViewById(R.id.btn7);
		button8 = (Button)content.findViewById(R.id.btn8);
		button9 = (Button)content.findViewById(R.id.btn9);
		button0 = (Button)content.findViewById(R.id.btn0);
		pointButton = (Button)content.findViewById(R.id.btnpoint);
		delLayout = (LinearLayout)content.findViewById(R.id.lineardel);
		exitImage = (ImageView)content.findViewById(R.id.exit_key);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button0.setOnClickListener(this);
		pointButton.setOnClickListener(this);
		// Each delete key gets its own PopupTouchForwarder built on this popup as well as the
		// click listener; onClick has no case for the delete ids, so their clicks do nothing
		// there.
		delLayout.setOnTouchListener(new PopupTouchForwarder(this));
		delLayout.setOnClickListener(this);
		exitImage.setOnClickListener(this);

		// Rows 1 and 2 are registered with row 0's container, so the layout must hold these
		// container types under ll_line0, ll_line1 and ll_line2 or the casts throw.
		if(keyboardType != -1)
		{
			LetterKeyBoardFirstLineContainer line0 = (LetterKeyBoardFirstLineContainer)content.findViewById(R.id.ll_line0);
			LetterKeyBoardNormalLineContainer line1 = (LetterKeyBoardNormalLineContainer)content.findViewById(R.id.ll_line1);
			LetterKeyBoardNormalLineContainer line2 = (LetterKeyBoardNormalLineContainer)content.findViewById(R.id.ll_line2);
			line0.addNormalLine(line1);
			line0.addNormalLine(line2);
		}

		// Binds the letter-layout extras, the letter keys, the mode and page keys and every symbol
		// key. Most lookups are used at once, so a layout that lacks one of those ids throws
		// during construction.
		if(keyboardType != -1) {

			linearButton0 = (Button)content.findViewById(R.id.linear_btn0);
			linearButtonPoint = (Button)content.findViewById(R.id.linear_btnpoint);
			linearDelLayout = (LinearLayout)content.findViewById(R.id.linear_lineardel);
			abcButton = (Button)content.findViewById(R.id.btnABC);

			linearButton0.setOnClickListener(this);
			linearButtonPoint.setOnClickListener(this);
			linearDelLayout.setOnTouchListener(new PopupTouchForwarder(this));
			linearDelLayout.setOnClickListener(this);
			abcButton.setOnClickListener(this);

			letterExitImage = (ImageView)content.findViewById(R.id.letter_exit_key);
			letterExitImage.setOnClickListener(this);

			qButton = (Button)content.findViewById(R.id.btnq);
			wButton = (Button)content.findViewById(R.id.btnw);
			eButton = (Button)content.findViewById(R.id.btne);
			rButton = (Button)content.findViewById(R.id.btnr);
			tButton = (Button)content.findViewById(R.id.btnt);
			yButton = (Button)content.findViewById(R.id.btny);
			uButton = (Button)content.findViewById(R.id.btnu);
			iButton = (Button)content.findViewById(R.id.btni);
			oButton = (Button)content.findViewById(R.id.btno);
			pButton = (Button)content.findViewById(R.id.btnp);
			aButton = (Button)content.findViewById(R.id.btna);
			sButton = (Button)content.findViewById(R.id.btns);
			dButton = (Button)content.findViewById(R.id.btnd);
			fButton = (Button)content.findViewById(R.id.btnf);
			gButton = (Button)content.findViewById(R.id.btng);
			hButton = (Button)content.findViewById(R.id.btnh);
			jButton = (Button)content.findViewById(R.id.btnj);
			kButton = (Button)content.findViewById(R.id.btnk);
			lButton = (Button)content.findViewById(R.id.btnl);
			zButton = (Button)content.findViewById(R.id.btnz);
			xButton = (Button)content.findViewById(R.id.btnx);
			cButton = (Button)content.findViewById(R.id.btnc);
			vButton = (Button)content.findViewById(R.id.btnv);
			bButton = (Button)content.findViewById(R.id.btnb);
			nButton = (Button)content.findViewById(R.id.btnn);
			mButton = (Button)content.findViewById(R.id.btnm);

			shiftLayout = (RelativeLayout)content.findViewById(R.id.linearshift);
			shiftLayout.setOnClickListener(this);

			btn123Button = (Button)content.findViewById(R.id.btn123);
			btn123Button.setOnClickListener(this);

			swiCharLayout = (LinearLayout)content.findViewById(R.id.linearSwiChar);
			swiCharLayout.setOnClickListener(this);

			sureButton = (Button)content.findViewById(R.id.btnsure);

			spaceLayout = (LinearLayout)content.findViewById(R.id.linearspace);
			sureButton.setOnClickListener(this);
			spaceLayout.setOnClickListener(this);

			// The letter buttons get no click or touch listener in this constructor; here they are
			// only collected in charButtons.
			charButtons.add(qButton);
			charButtons.add(wButton);
			charButtons.add(eButton);
			charButtons.add(rButton);
			charButtons.add(tButton);
			charButtons.add(yButton);
			charButtons.add(uButton);
			charButtons.add(iButton);
			charButtons.add(oButton);
			charButtons.add(pButton);
			charButtons.add(aButton);
			charButtons.add(sButton);
			charButtons.add(dButton);
			charButtons.add(fButton);
			charButtons.add(gButton);
			charButtons.add(hButton);
			charButtons.add(jButton);
			charButtons.add(kButton);
			charButtons.add(lButton);
			charButtons.add(zButton);
			charButtons.add(xButton);
			charButtons.add(cButton);
			charButtons.add(vButton);
			charButtons.add(bButton);
			charButtons.add(nButton);
			charButtons.add(mButton);

			charExitImage = (ImageView)content.findViewById(R.id.char_exit_key);
			charExitImage.setOnClickListener(this);

			upLayout = (LinearLayout)content.findViewById(R.id.linearUp);
			upLayout.setOnClickListener(this);
			downLayout = (LinearLayout)content.findViewById(R.id.linearDown);
			downLayout.setOnClickListener(this);
			returnButton = (Button)content.findViewById(R.id.btnReturn);
			returnButton.setOnClickListener(this);

			charDelLayout = (LinearLayout)content.findViewById(R.id.linearchardel);
			charDelLayout.setOnClickListener(this);
			charDelLayout.setOnTouchListener(new PopupTouchForwarder(this));

			ltButton = (Button)content.findViewById(R.id.lt);
			ltButton.setOnClickListener(this);
			gtButton = (Button)content.findViewById(R.id.gt);
			gtButton.setOnClickListener(this);
			leftBracketButton = (Button)content.findViewById(R.id.leftbracket);
			leftBracketButton.setOnClickListener(this);
			rightBracketButton = (Button)content.findViewById(R.id.rightbracket);
			rightBracketButton.setOnClickListener(this);
			leftBracketShiftButton = (Button)content.findViewById(R.id.leftbracketshift);
			leftBracketShiftButton.setOnClickListener(this);
			rightBracketShiftButton = (Button)content.findViewById(R.id.rightbracketshift);
			rightBracketShiftButton.setOnClickListener(this);
			backslashButton = (Button)content.findViewById(R.id.backslash);
			backslashButton.setOnClickListener(this);
			backslashShiftButton = (Button)content.findViewById(R.id.backslashshift);
			backslashShiftButton.setOnClickListener(this);
			commaButton = (Button)content.findViewById(R.id.comma);
			commaButton.setOnClickListener(this);
			periodButton = (Button)content.findViewById(R.id.period);
			periodButton.setOnClickListener(this);
			slashShiftButton = (Button)content.findViewById(R.id.slashshift);
			slashShiftButton.setOnClickListener(this);
			exclamationButton = (Button)content.findViewById(R.id.exclamationmark);
			exclamationButton.setOnClickListener(this);
			semicolonShiftButton = (Button)content.findViewById(R.id.semicolonshift);
			semicolonShiftButton.setOnClickListener(this);
			semicolonButton = (Button)content.findViewById(R.id.semicolon);
			semicolonButton.setOnClickListener(this);
			atButton = (Button)content.findViewById(R.id.at);
			atButton.setOnClickListener(this);
			graveShiftButton = (Button)content.findViewById(R.id.graveshift);
			graveShiftButton.setOnClickListener(this);
			bottomLineButton = (Button)content.findViewById(R.id.bottomline);
			bottomLineButton.setOnClickListener(this);
			middleLineButton = (Button)content.findViewById(R.id.middleline);
			middleLineButton.setOnClickListener(this);
			quotButton = (Button)content.findViewById(R.id.quot);
			quotButton.setOnClickListener(this);
			aposButton = (Button)content.findViewById(R.id.apos);
			aposButton.setOnClickListener(this);
			slashButton = (Button)content.findViewById(R.id.slash);
			slashButton.setOnClickListener(this);
			poundButton = (Button)content.findViewById(R.id.pound);
			poundButton.setOnClickListener(this);
			starButton = (Button)content.findViewById(R.id.star);
			starButton.setOnClickListener(this);
			plusButton = (Button)content.findViewById(R.id.plus);
			plusButton.setOnClickListener(this);
			sLeftBracketButton = (Button)content.findViewById(R.id.sleftbracket);
			sLeftBracketButton.setOnClickListener(this);
			sRightBracketButton = (Button)content.findViewById(R.id.srightbracket);
			sRightBracketButton.setOnClickListener(this);
			dolButton = (Button)content.findViewById(R.id.dol);
			dolButton.setOnClickListener(this);
			equalsButton = (Button)content.findViewById(R.id.equals);
			equalsButton.setOnClickListener(this);
			withButton = (Button)content.findViewById(R.id.with);
			withButton.setOnClickListener(this);
			remainderButton = (Button)content.findViewById(R.id.remainder);
			remainderButton.setOnClickListener(this);
			topSharpButton = (Button)content.findViewById(R.id.topsharp);
			topSharpButton.setOnClickListener(this);
			graveButton = (Button)content.findViewById(R.id.grave);
			graveButton.setOnClickListener(this);


			// upImage and downImage have to be bound before the page check below, which sets their
			// backgrounds.
			dotImage = (ImageView)content.findViewById(R.id.keyboard_dot);
			shiftImage = (ImageView)content.findViewById(R.id.keyboard_shift);
			downImage = (ImageView)content.findViewById(R.id.key_down);
			upImage = (ImageView)content.findViewById(R.id.key_up);

			// currentPage is still 1 at this point, so the up key starts greyed out and disabled
			// while the down key stays usable.
			if(currentPage == 1){
				upImage.setBackgroundResource(R.drawable.keyboard_up_unenable);
				upLayout.setEnabled(false);
			}

			if(currentPage == 2){
				downImage.setBackgroundResource(R.drawable.keyboard_down_unenable);
				downLayout.setEnabled(false);
			}

		}
	}

	
	// Shows the key preview while a letter key is pressed or moved over,
	// and sends the key code (with shift when active) on release.
	private void onKeyTouch(int code, View v, MotionEvent event) {

		// code is the letter key code chosen in onTouch and v is the pressed key; the cast assumes
		// only Button views reach this method.
		Button button =(Button)v;
		
	  	// DOWN and MOVE only show or move the preview, and only UP sends the key; no bounds check
	  	// is made, so UP sends the key wherever the finger is lifted.
	  	if(event.getAction() == MotionEvent.ACTION_DOWN 
	  	  || event.getAction() == MotionEvent.ACTION_MOVE) {
			
			// Screen position of the key's top-left corner, which anchors the preview.
			int[] viewAnchor = new int[2];	
			v.getLocationOnScreen(viewAnchor);
			
			TextView previewText = previewPopup.getKeyText();
			// dp -> px
			int xOffset = CommonUtils.dpToPx(context, 17);
			// The preview sits xOffset left of and yOffset above the key's corner. For example,
			// with a key at (300, 1500) and offsets that come to 51 and 195 px, it appears at
			// (249, 1305).
			int yOffset = CommonUtils.dpToPx(context, 65);

			// Once showing, the preview is only moved; it is shown once per press with the input
			// field's root view as parent and coordinates from the top-left, which is why
			// inputField must be set first.
			if (previewPopup.isShowing()) {         	
		   	  	// If the preview already shows this key's label, nothing changes, so repeated MOVE
		   	  	// events do not move it again.
		   	  	if (previewText.getText().equals(button.getText())) {
		   	  		return;
		   	  	}

				// Move position.
				previewPopup.update(viewAnchor[0] - xOffset, viewAnchor[1] - yOffset
									, -1, -1);
			} else {
				// 只需要显示一次
				previewPopup.showAtLocation(inputField.getRootView(), Gravity.LEFT | Gravity.TOP
						, viewAnchor[0] - xOffset, viewAnchor[1] - yOffset);
			}
		
			// Runs after both show and update, so new and moved previews get the current label.
			previewText.setText(button.getText());
			
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			
			// Handle click events here.
			if (keyListener != null) {
				// In shift mode the letter is wrapped in SHIFT_LEFT down and up events; the letter
				// event itself has no meta state, so shift is carried only by this order of
				// events.
				if (shiftState == 1) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
					// One shift press is one-shot: after one shifted letter the keys go back to
					// lower case and the counter resets, while a count of 2 keeps shift on for
					// later letters.
					if(shiftPressCount == 1){
						shiftImage.setBackgroundResource(R.drawable.keyboard_shift_no);
                        // Passing the old state 1 makes setLetterCase relabel the keys in lower
                        // case before shiftState drops to 0.
                        setLetterCase(shiftState);
						shiftState = 0;
						shiftPressCount = 0;
					}
				}else if(shiftState == 0) {
					// Unshifted letters send only the ACTION_DOWN event for the code.
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				}
			}
			
			// The preview is dismissed on UP whether or not a listener is set.
			if (previewPopup.isShowing()) {
				previewPopup.dismiss();
			}
		}
	  	
	}

	// Tracks a press on a delete key: starts a worker thread on down and
	// clears the pressed flag on up or when the finger leaves the key bounds.
	static void onDelKeyTouch(SafeKeyBoardPopup popup, View view, MotionEvent event) {
		// Static and given the popup explicitly; it only updates delPressed and the stored key
		// size, and every ACTION_DOWN starts a new thread running RepeatDeleteRunnable.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Set before start(), so the Java memory model ensures the new thread sees it as
				// true.
				popup.delPressed = true;
				new Thread(new RepeatDeleteRunnable(popup)).start();
				// Event coordinates are relative to the pressed view, so the key spans 0 to width
				// by 0 to height in the MOVE check below.
				popup.linearDelWidth = view.getWidth();
				popup.linearDelHeight = view.getHeight();
				String size = "linearDelWidth:" + popup.linearDelWidth + "linearDelHeigt:" + popup.linearDelHeight;
				break;
			}
			case MotionEvent.ACTION_UP:
				popup.delPressed = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				String position = "event.getx:" + event.getX() + "event.getY:" + event.getY();
				// Leaving the key's bounds ends the press just like lifting the finger. For
				// example, with a width of 120 px, x = 125 or x = -1 clears delPressed, while x =
				// 60 keeps it.
				if (event.getX() < 0.0F || event.getY() < 0.0F || event.getX() > popup.linearDelWidth
						|| event.getY() > popup.linearDelHeight) {
					popup.delPressed = false;
				}
				break;
			}
			default:
				break;
		}
	}

	// Relabels the letter keys: 0 -> upper case, 1 -> lower case.
    private void setLetterCase(int state) {
        // Callers pass shiftState before they change it: 0 when shift is being turned on and 1
        // when it is being turned off, so the labels end up matching the new state. Any other
        // value leaves the labels as they are.
        if (state == 0) {
            qButton.setText("Q");
            wButton.setText("W");
            eButton.setText("E");
            rButton.setText("R");
            tButton.setText("T");
            yButton.setText("Y");
            uButton.setText("U");
            iButton.setText("I");
            oButton.setText("O");
            pButton.setText("P");
            aButton.setText("A");
            sButton.setText("S");
            dButton.setText("D");
            fButton.setText("F");
            gButton.setText("G");
            hButton.setText("H");
            jButton.setText("J");
            kButton.setText("K");
            lButton.setText("L");
            zButton.setText("Z");
            xButton.setText("X");
            cButton.setText("C");
            vButton.setText("V");
            bButton.setText("B");
            nButton.setText("N");
            mButton.setText("M");
        } else if (state == 1) {
            qButton.setText("q");
            wButton.setText("w");
            eButton.setText("e");
            rButton.setText("r");
            tButton.setText("t");
            yButton.setText("y");
            uButton.setText("u");
            iButton.setText("i");
            oButton.setText("o");
            pButton.setText("p");
            aButton.setText("a");
            sButton.setText("s");
            dButton.setText("d");
            fButton.setText("f");
            gButton.setText("g");
            hButton.setText("h");
            jButton.setText("j");
            kButton.setText("k");
            lButton.setText("l");
            zButton.setText("z");
            xButton.setText("x");
            cButton.setText("c");
            vButton.setText("v");
            bButton.setText("b");
            nButton.setText("n");
            mButton.setText("m");
        }
    }

	/**
	 * Dispatches clicks by view id. Keys send one ACTION_DOWN through keyListener, either with a
	 * key code or, for some characters, as an event built from a string; shifted symbols are sent
	 * as SHIFT_LEFT down, the key, then SHIFT_LEFT up. Other ids go to the exit, confirm, mode or
	 * page listeners, and unknown ids do nothing.
	 */
	@Override
	public final void onClick(View clickedButton) {
		KeyEvent keyEvent;

		switch (clickedButton.getId()) {
			// Digit keys send only ACTION_DOWN with the matching key code; no ACTION_UP follows.
			case R.id.btn1:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
				}
				break;
			case R.id.btn2:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
				}
				break;
			case R.id.btn3:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
				}
				break;
			case R.id.btn4:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
				}
				break;
			case R.id.btn5:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
				}
				break;
			case R.id.btn6:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
				}
				break;
			case R.id.btn7:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
				}
				break;
			case R.id.btn8:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
				}
				break;
			case R.id.btn9:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
				}
				break;
			case R.id.btnpoint:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
				}
				break;
			case R.id.btn0:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
				}
				break;
			// Both exit keys call onExit on exitListener. The letter-page exit key is handled
			// separately below with the same effect.
			case R.id.char_exit_key:
			case R.id.exit_key:
				if (exitListener != null) {
					exitListener.onExit();
				}
				break;
			// Mode 2 is reported first. Only the letter labels and shiftState are reset here;
			// shiftPressCount and the shift and dot images keep their values.
			case R.id.btnABC:
				if (modeListener != null) {
					modeListener.onValueChanged(2);
				}
				if (shiftState == 1) {
					setLetterCase(shiftState);
					shiftState = 0;
				}
				break;
			case R.id.linear_btnpoint:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
				}
				break;
			case R.id.linear_btn0:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
				}
				break;
			case R.id.letter_exit_key:
				if (exitListener != null) {
					exitListener.onExit();
				}
				break;
			// shiftPressCount goes up before the keyListener check. Press 1 turns shift on if it
			// is off and shows upper-case labels, press 2 shows the yellow dot and keeps shift,
			// and press 3 restores both images and the lower-case labels and clears counter and
			// state.
			case R.id.linearshift:
				shiftPressCount++;
				if(keyListener != null) {
					if (shiftPressCount == 1) {
						if (shiftState == 0) {
							shiftImage.setBackgroundResource(R.drawable.keyboard_shift);
                            setLetterCase(shiftState);
							shiftState = 1;
						}
					} else if (shiftPressCount == 2) {
						dotImage.setBackgroundResource(R.drawable.keyboard_yellow_dot);
					} else if(shiftPressCount == 3) {
						shiftImage.setBackgroundResource(R.drawable.keyboard_shift_no);
						dotImage.setBackgroundResource(R.drawable.keyboard_white_dot);
						shiftPressCount =0;
                        setLetterCase(shiftState);
						shiftState = 0;
					}
				}
				break;
			// Switching to mode 1 resets shift completely (icons, labels, shiftState and
			// shiftPressCount), so a later shift press starts a fresh cycle.
			case R.id.btn123:
				if (modeListener != null) {
					modeListener.onValueChanged(1);
				}
				if (shiftState == 1) {
					shiftImage.setBackgroundResource(R.drawable.keyboard_shift_no);
					dotImage.setBackgroundResource(R.drawable.keyboard_white_dot);
                    setLetterCase(shiftState);
					shiftState = 0;
					shiftPressCount =0;
				}
				break;
			case R.id.linearspace:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
				}
				break;
			// Same full shift reset as btn123, but reports mode 3.
			case R.id.linearSwiChar:
				if (modeListener != null) {
					modeListener.onValueChanged(3);
				}
				if (shiftState == 1) {
					shiftImage.setBackgroundResource(R.drawable.keyboard_shift_no);
					dotImage.setBackgroundResource(R.drawable.keyboard_white_dot);
                    setLetterCase(shiftState);
					shiftState = 0;
					shiftPressCount =0;
				}
				break;
			case R.id.btnsure:
				if (confirmListener != null) {
					confirmListener.onConfirm();
				}
				break;
			// Only moves from page 2 to page 1, and on page 1 the click does nothing; the listener
			// is told before currentPage and the icons change, and nothing changes when
			// pageListener is null.
			case R.id.linearUp:
				if (pageListener != null) {
					if(currentPage == 1){

					} else{
						pageListener.onPageChanged(1);
						currentPage = 1;
						upImage.setBackgroundResource(R.drawable.keyboard_up_unenable);
						downImage.setBackgroundResource(R.drawable.keyboard_down);

						upLayout.setEnabled(false);
						downLayout.setEnabled(true);
					}
				}
				break;
			// Mirror of the up key: moves from page 1 to page 2, then greys out and disables down
			// and enables up.
			case R.id.linearDown:
				if( pageListener != null){
					if(currentPage == 2){

					} else{
						pageListener.onPageChanged(2);
						currentPage = 2;
						upImage.setBackgroundResource(R.drawable.keyboard_up);
						downImage.setBackgroundResource(R.drawable.keyboard_down_unenable);
						downLayout.setEnabled(false);
						upLayout.setEnabled(true);
					}
				}
				break;
			// Reports mode 2 like btnABC but leaves the shift state alone.
			case R.id.btnReturn:
				if (modeListener != null) {
					modeListener.onValueChanged(2);
				}
				break;
			// This KeyEvent constructor builds an ACTION_MULTIPLE event with KEYCODE_UNKNOWN
			// carrying the string, so the character goes out as text instead of a key code; device
			// id and flags are 0.
			case R.id.lt:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"<", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.gt:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							">", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			// Same three-event sequence as a shifted letter in onKeyTouch, but it is sent every
			// time, whatever shiftState holds.
			case R.id.leftbracketshift:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_LEFT_BRACKET));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			case R.id.rightbracketshift:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_RIGHT_BRACKET));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			// Round brackets go out as character strings, while square brackets below use their
			// key codes.
			case R.id.sleftbracket:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"(", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.srightbracket:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							")", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.leftbracket:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_LEFT_BRACKET));
				}
				break;
			case R.id.rightbracket:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_RIGHT_BRACKET));
				}
				break;
			case R.id.dol:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"$", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.equals:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_EQUALS));
				}
				break;
			case R.id.backslash:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_BACKSLASH));
				}
				break;
			case R.id.backslashshift:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_BACKSLASH));
					keyListener.onKey(new KeyEvent(KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			case R.id.with:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"&", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.remainder:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"%", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.topsharp:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"^", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.grave:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_GRAVE));
				}
				break;
			case R.id.comma:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_COMMA));
				}
				break;
			case R.id.period:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_PERIOD));
				}
				break;
			case R.id.slashshift:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SLASH));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			case R.id.exclamationmark:
				if (keyListener != null) {
					keyEvent = new KeyEvent(SystemClock.uptimeMillis(),
							"!", 0, 0);
					keyListener.onKey(keyEvent);
				}
				break;
			case R.id.semicolonshift:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SEMICOLON));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			case R.id.semicolon:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SEMICOLON));
				}
				break;
			case R.id.at:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_AT));
				}
				break;
			case R.id.graveshift:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_GRAVE));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			// bottomline sends shift plus minus and middleline plain minus, just as quot sends
			// shift plus apostrophe and apos plain apostrophe.
			case R.id.bottomline:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_MINUS));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			case R.id.middleline:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_MINUS));
				}
				break;
			case R.id.quot:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SHIFT_LEFT));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_APOSTROPHE));
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
				}
				break;
			case R.id.apos:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_APOSTROPHE));
				}
				break;
			case R.id.slash:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_SLASH));
				}
				break;
			// pound, star and plus use their own key codes, so no shift events are sent around
			// them.
			case R.id.pound:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_POUND));
				}
				break;
			case R.id.star:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_STAR));
				}
				break;
			case R.id.plus:
				if (keyListener != null) {
					keyListener.onKey(new KeyEvent(
							KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_PLUS));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Maps each letter key id to its key code and hands the event to onKeyTouch; other views are
	 * ignored. It always returns false, so the event is not consumed and the view's own touch
	 * handling still runs.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
			case R.id.btnq:
				onKeyTouch(KeyEvent.KEYCODE_Q,v, event);
				break;
			case R.id.btnw:
				onKeyTouch(KeyEvent.KEYCODE_W,v, event);
				break;
			case R.id.btne:
				onKeyTouch(KeyEvent.KEYCODE_E,v, event);
				break;
			case R.id.btnr:
				onKeyTouch(KeyEvent.KEYCODE_R,v, event);
				break;
			case R.id.btnt:
				onKeyTouch(KeyEvent.KEYCODE_T,v, event);
				break;
			case R.id.btny:
				onKeyTouch(KeyEvent.KEYCODE_Y,v, event);
				break;
			case R.id.btnu:
				onKeyTouch(KeyEvent.KEYCODE_U,v, event);
				break;
			case R.id.btni:
				onKeyTouch(KeyEvent.KEYCODE_I,v, event);
				break;
			case R.id.btno:
				onKeyTouch(KeyEvent.KEYCODE_O,v, event);
				break;
			case R.id.btnp:
				onKeyTouch(KeyEvent.KEYCODE_P,v, event);
				break;
			case R.id.btna:
				onKeyTouch(KeyEvent.KEYCODE_A,v, event);
				break;
			case R.id.btns:
				onKeyTouch(KeyEvent.KEYCODE_S,v, event);
				break;
			case R.id.btnd:
				onKeyTouch(KeyEvent.KEYCODE_D,v, event);
				break;
			case R.id.btnf:
				onKeyTouch(KeyEvent.KEYCODE_F,v, event);
				break;
			case R.id.btng:
				onKeyTouch(KeyEvent.KEYCODE_G,v, event);
				break;
			case R.id.btnh:
				onKeyTouch(KeyEvent.KEYCODE_H,v, event);
				break;
			case R.id.btnj:
				onKeyTouch(KeyEvent.KEYCODE_J,v, event);
				break;
			case R.id.btnk:
				onKeyTouch(KeyEvent.KEYCODE_K,v, event);
				break;
			case R.id.btnl:
				onKeyTouch(KeyEvent.KEYCODE_L,v, event);
				break;
			case R.id.btnz:
				onKeyTouch(KeyEvent.KEYCODE_Z,v, event);
				break;
			case R.id.btnx:
				onKeyTouch(KeyEvent.KEYCODE_X,v, event);
				break;
			case R.id.btnc:
				onKeyTouch(KeyEvent.KEYCODE_C,v, event);
				break;
			case R.id.btnv:
				onKeyTouch(KeyEvent.KEYCODE_V,v, event);
				break;
			case R.id.btnb:
				onKeyTouch(KeyEvent.KEYCODE_B,v, event);
				break;
			case R.id.btnn:
				onKeyTouch(KeyEvent.KEYCODE_N,v, event);
				break;
			case R.id.btnm:
				onKeyTouch(KeyEvent.KEYCODE_M,v, event);
				break;	
		}
		return false;
	}
}
