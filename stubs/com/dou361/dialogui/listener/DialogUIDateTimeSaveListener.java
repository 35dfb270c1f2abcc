// Replacement for the DialogUI library: the date picker's answer, as text in the format of its date type.
package com.dou361.dialogui.listener;

public interface DialogUIDateTimeSaveListener {
    void onSaveSelectedDate(int tag, String selectedDate);

    void onCancelSelectedDate();
}
