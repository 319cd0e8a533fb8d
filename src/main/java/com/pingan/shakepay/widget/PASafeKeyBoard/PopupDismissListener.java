/*
 * Callback type with no methods, stored by PAKeyBoardEditText through setDismissListener.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

public abstract interface PopupDismissListener
{
}
