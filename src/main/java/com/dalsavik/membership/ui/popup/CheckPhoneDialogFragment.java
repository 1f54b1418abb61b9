/*
 * Shows a dialog with a confirm button and a cancel button, tells the registered
 * CheckPhoneDialogFragmentInterface which one was tapped, and then closes itself. When it is
 * dismissed, it also passes the dismiss event on to the hosting activity if that activity
 * implements DialogInterface.OnDismissListener. The click handler calls the listener directly, so
 * a listener must be registered through setCheckPhoneDialogFragmentInterface before either button
 * can be tapped.
 */
package com.dalsavik.membership.ui.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalsavik.membership.R;

public class CheckPhoneDialogFragment extends DialogFragment implements View.OnClickListener {
    private Button checkPhoneButton, cancelPhoneCheckButton;

    /**
     * Receives the button callbacks; it is set only through the setter and is not restored from
     * any saved state.
     */
    private CheckPhoneDialogFragment.CheckPhoneDialogFragmentInterface checkPhoneDialogFragmentInterface;

    /**
     * Returns a bare fragment; the message parameter is not stored, and no arguments bundle is
     * set.
     */
    public static CheckPhoneDialogFragment newInstance(String message) {
        return new CheckPhoneDialogFragment();
    }

    /** Listener 등록 메서드 */
    public void setCheckPhoneDialogFragmentInterface(CheckPhoneDialogFragment.CheckPhoneDialogFragmentInterface checkPhoneDialogFragmentInterface) {
        this.checkPhoneDialogFragmentInterface = checkPhoneDialogFragmentInterface;
    }

    public CheckPhoneDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Required by the implemented interface but left empty; the two buttons are wired to
     * mOnClickListener instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_check_phone, null);
        builder.setView(dialogView);

        checkPhoneButton = dialogView.findViewById(R.id.checkPhoneButton);
        // mOnClickListener is a field initializer, so it already exists when onCreateDialog runs.
        checkPhoneButton.setOnClickListener(mOnClickListener);
        cancelPhoneCheckButton = dialogView.findViewById(R.id.cancelPhoneCheckButton);
        cancelPhoneCheckButton.setOnClickListener(mOnClickListener);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // instanceof is false for a null activity, so nothing is forwarded once the fragment is
        // detached.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

    /** Fragment 클릭 인터셉터 */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.checkPhoneButton) {
                checkPhoneDialogFragmentInterface.clickCheckPhone();
            } else if (v.getId() == R.id.cancelPhoneCheckButton) {
                checkPhoneDialogFragmentInterface.cancelCheckPhone();
            }

            // Runs after either callback, so tapping either button always closes the dialog.
            dismiss();
        }
    };

    /** Activity + Fragment 이벤트 전달 역할 인터페이스 */
    public interface CheckPhoneDialogFragmentInterface {
        void clickCheckPhone();

        void cancelCheckPhone();
    }

}
