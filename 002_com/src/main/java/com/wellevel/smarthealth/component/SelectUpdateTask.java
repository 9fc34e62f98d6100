/*
 * Reads the popup's dialogMessage aloud and marks its speech button selected; with no message it
 * does nothing.
 */
package com.wellevel.smarthealth.component;

import com.wellevel.smarthealth.notify.TtsHelper;

class SelectUpdateTask implements Runnable
{
    final PopupDialog owner;

    /**
     * Instantiates a new Select update task.
     */
    SelectUpdateTask(PopupDialog dialog) {
        owner = dialog;
    }

    /**
     * @see Runnable#run()
     */
    public void run()
    {
        if (owner.dialogMessage != null) {
            if (!PopupDialog.ttsActive) {
                TtsHelper.speak(owner.context, owner, owner.dialogMessage);
            }

            // ttsActive is set only when the button exists, so without a button a later run speaks
            // the message again.
            if (PopupDialog.ttsButton != null) {
                PopupDialog.ttsButton.setSelected(true);
                PopupDialog.ttsActive = true;
            }
        }
    }
}
