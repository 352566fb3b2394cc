package de.velnerex.crm.module.view.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Picks a time (24-hour) for the date/time field of the detail view that opened it.
 */
public class TimeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        TimePickerDialog dialog = new TimePickerDialog(requireContext(),
                (picker, hour, minute) -> DateDialogFragment.findCallerField(this).setTime(hour, minute),
                args.getInt("hour"), args.getInt("minute"), true);
        dialog.setCanceledOnTouchOutside(args.getBoolean("closeable"));
        return dialog;
    }
}
