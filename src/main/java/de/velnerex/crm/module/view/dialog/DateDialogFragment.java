/*
 * Builds a DatePickerDialog from the arguments year, month, day and closeable, and on confirmation
 * writes the chosen date into the caller's FieldSplittedDateTimeView. TimeDialogFragment reuses
 * the static findCallerField lookup, so both dialogs find their caller the same way, whether the
 * dialog was shown from the caller's child fragment manager or from its parent's manager.
 */
package de.velnerex.crm.module.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import de.velnerex.crm.module.entity.DetailViewLevelFragment;
import de.velnerex.crm.module.entity.field.FieldSplittedDateTimeView;

/**
 * Picks a date for the date/time field of the detail view that opened it.
 */
public class DateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The field is looked up again when the date is confirmed, so the listener holds no view
        // reference.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                (picker, year, month, day) -> findCallerField(this).setDate(year, month, day),
                args.getInt("year"), args.getInt("month"), args.getInt("day"));
        // closeable decides whether a touch outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(args.getBoolean("closeable"));
        return dialog;
    }

    /** The field (tag mDateTimeFieldTag) of the detail view with the tag "fragmentCallerTag". */
    static FieldSplittedDateTimeView findCallerField(DialogFragment dialog) {
        String callerTag = dialog.requireArguments().getString("fragmentCallerTag");
        Fragment parent = dialog.getParentFragment();
        // A parent fragment with the caller tag is used directly; otherwise the caller is searched
        // by tag in the manager that shows the dialog.
        DetailViewLevelFragment caller = (DetailViewLevelFragment) (parent != null && callerTag.equals(parent.getTag())
                ? parent : dialog.getParentFragmentManager().findFragmentByTag(callerTag));
        // The field is found through the tag the caller keeps in mDateTimeFieldTag.
        return caller.getView().findViewWithTag(caller.mDateTimeFieldTag);
    }
}
