/*
 * Asks for a top-up amount entered in units of 10,000 won. The amount must be positive, at most
 * 450,000 won per top-up, and must not raise the current balance (argument "balanceAmt") above
 * 500,000 won. A valid amount, as a won string, goes to the target fragment through
 * onActivityResult with RESULT_OK and a "price" extra; when no target fragment is set, it goes to
 * the registered InputDialogFragmentInterface instead. The dialog then dismisses. Invalid input
 * opens a separate alert and keeps this dialog open.
 */
package com.dalsavik.membership.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.ButtonTwo;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView titleText, firstText, secondText;
    private ButtonTwo popupButton;
    private EditText priceEdit;
    private ImageButton closeButton;
    private boolean closeGubun;
    /**
     * Used only when no target fragment is set; it may stay null, and then the price is not
     * delivered.
     */
    private InputDialogFragment.InputDialogFragmentInterface inputDialogFragmentInterface;
    private String balanceAmt;

    /**
     * Only "msg" is stored; "title", "button", "msg_second" and "balanceAmt" must be added to the
     * bundle by callers that need them.
     */
    public static InputDialogFragment newInstance(String message) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public InputDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_input_popup, null);
        builder.setView(dialogView);

        popupButton = dialogView.findViewById(R.id.popup_button);
        closeButton = dialogView.findViewById(R.id.popup_close);
        titleText = dialogView.findViewById(R.id.popup_title);
        firstText = dialogView.findViewById(R.id.popup_text_first);
        secondText = dialogView.findViewById(R.id.popup_text_second);
        TextView textView = dialogView.findViewById(R.id.won_unit_text);
        priceEdit = dialogView.findViewById(R.id.price);

        popupButton.setEnabled(true);
        popupButton.setCornerRadiusZero();
        titleText.setText(getArguments().getString("title"));
        firstText.setText(getArguments().getString("msg"));
        popupButton.setText(getArguments().getString("button"));

        

        // When "msg_second" is absent, secondText keeps the text from the layout.
        String text = getArguments().getString("msg_second");
        if (text != null ) {
            secondText.setText(text);
        }

        // A missing or empty balance is treated as 0, so only the per-top-up limit can reject the
        // amount.
        balanceAmt = getArguments().getString("balanceAmt");
        if(balanceAmt == null || balanceAmt.length() <= 0) {
            balanceAmt = "0";
        }

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGubun = true;

                String priceInput = priceEdit.getText().toString();
                if(priceInput != null && priceInput.length() > 0) {
                    // Integer.parseInt throws NumberFormatException for non-numeric text or for
                    // values outside the int range.
                    int chkNum = Integer.parseInt(priceInput);
                    // Zero and negative amounts are refused here, before the value is converted to
                    // won.
                    if(chkNum <= 0) {
                        alertMsg("만원이상 입력해 주세요.\n재확인 후 시도해주세요.");
                        return;
                    }
                    // 입력값은 만원 단위
                    long chargeAmt = chkNum*10000L;

                    // chkNum was multiplied by 10000 as a long, so input 3 gives chargeAmt 30000
                    // and price "30000".
                    String price = String.valueOf(chargeAmt);
                    // Computed before the per-top-up check. For example, balance "120000" plus
                    // 30000 gives "150000".
                    String newBalanceStr = String.valueOf(Integer.parseInt(balanceAmt)+chargeAmt);

                    // An input of 45 gives 450000 and passes; 46 gives 460000 and is refused.
                    if(chargeAmt > 450000) {
                        alertMsg("1회 최대 45만원까지 충전이 가능합니다.");
                        return;
                    }
                    // For example, balance 480000 plus input 3 gives 510000, which is over 500000
                    // and is refused.
                    int newBalance = Integer.parseInt(newBalanceStr);
                    if(newBalance > 500000) {
                        alertMsg("충전 후 카드 잔액이 50만원을 초과하여 충전할 수 없습니다.");
                        return;
                    }

                    Intent intent = new Intent().putExtra("price", price);
                    // A target fragment takes priority; the interface is called only when no
                    // target is set.
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    } else {
                        if (inputDialogFragmentInterface != null) {
                            inputDialogFragmentInterface.setPrice(price);
                        }
                    }

                    // Reached only after every check passes and the price has been handed off.
                    dismiss();
                } else {
                    alertMsg("금액을 입력해 주세요.");
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGubun = false;
                dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private void alertMsg(String msg){
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg)
                .setNegativeButton("OK", null)
                .show();
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        // Only the default dismissal runs; unlike the other popups, the host activity is not
        // notified.
        super.onDismiss(dialog);
    }

    /** Listener 등록 메서드 */
    public void setInputDialogFragmentInterface(InputDialogFragment.InputDialogFragmentInterface inputDialogFragmentInterface) {
        this.inputDialogFragmentInterface = inputDialogFragmentInterface;
    }

    /** Activity + Fragment 이벤트 전달 역할 인터페이스 */
    public interface InputDialogFragmentInterface {
        void setPrice(String price);
    }
}
