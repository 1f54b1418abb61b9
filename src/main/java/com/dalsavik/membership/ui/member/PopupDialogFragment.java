/*
 * Dialog fragment that builds an AlertDialog from the dialog_popup layout and fills the title,
 * first message and button label from the title, msg and button argument keys, so arguments must
 * be set before it is shown. The confirm button and the close button both dismiss it, but only the
 * confirm button sets closeGubun to true. onDismiss forwards the dismissal to the host activity
 * only when that flag is true and the activity implements DialogInterface.OnDismissListener.
 */
package com.dalsavik.membership.ui.member;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.ButtonTwo;

public class PopupDialogFragment extends DialogFragment implements View.OnClickListener {
    private ButtonTwo popupButton; // 확인 버튼
    private ImageButton closeButton;
    private TextView titleText;
    private TextView firstText, secondText, idText;
    /**
     * False by default, so a dismissal by the close button, or any other way before the confirm
     * button is pressed, is not forwarded to the host.
     */
    private boolean closeGubun;

    public static PopupDialogFragment newInstance(String title) {
        return new PopupDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_popup, null);
        builder.setView(view);

        popupButton = view.findViewById(R.id.popup_button);
        closeButton = view.findViewById(R.id.popup_close);
        titleText = view.findViewById(R.id.popup_title);
        firstText = view.findViewById(R.id.popup_text_first);
        secondText = view.findViewById(R.id.popup_text_second);
        idText = view.findViewById(R.id.popup_id);

        popupButton.setEnabled(true);
        popupButton.setCornerRadiusZero();

        // getArguments must be non-null here; a missing key yields a null string, which the
        // TextView shows as empty text.
        titleText.setText(getArguments().getString("title"));
        firstText.setText(getArguments().getString("msg"));
        popupButton.setText(getArguments().getString("button"));

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGubun = true;
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGubun = false;
                dismiss();

            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call runs first, so the fragment's own dismissal handling finishes before the
        // host is notified.
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener && closeGubun) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }


    @Override
    public void onClick(View v) {
    }
}
