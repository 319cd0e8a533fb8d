/*
 * Callback type with no methods; PAKeyBoardEditText stores one through setEditListener.
 */
package com.pingan.shakepay.widget.PASafeKeyBoard;

public abstract interface EditTextListener
{
}
