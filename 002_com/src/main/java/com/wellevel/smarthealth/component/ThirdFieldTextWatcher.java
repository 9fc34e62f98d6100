/*
 * Keeps the text in the dialog's static glucoseEdit field within the limit that owner.trimDigits
 * applies with arguments 3 and 1, rewriting the field after each edit. It reads the field itself,
 * not the Editable passed in.
 */
package com.wellevel.smarthealth.component;

import android.text.Editable;
import android.text.TextWatcher;

class ThirdFieldTextWatcher implements TextWatcher
{
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new text watcher.
     */
    ThirdFieldTextWatcher(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see TextWatcher#afterTextChanged(Editable)
     */
    public void afterTextChanged(Editable s)
    {
        String thirdField;
        String trimmed;
        int index;

        // limit the number of digits entered
        thirdField = UHealthManualInputDialog.glucoseEdit.getText().toString();
        // An empty field is left alone. When trimming changes the text, setText fires this watcher
        // again, and the cursor is moved to the end of the rewritten text.
        if (!(thirdField.equals(""))) {
            trimmed = owner.trimDigits(thirdField, 3, 1);

            if (!(trimmed.equals(thirdField))) {
                UHealthManualInputDialog.glucoseEdit.setText(trimmed);
                index = UHealthManualInputDialog.glucoseEdit.getText().length();
                UHealthManualInputDialog.glucoseEdit.setSelection(index);
            }
        }
    }

    /**
     * @see TextWatcher#beforeTextChanged(CharSequence, int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * @see TextWatcher#onTextChanged(CharSequence, int, int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
