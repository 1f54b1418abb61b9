/*
 * Moves the whole balance of one card to another of the member's cards. On view creation it
 * fetches the card list (packet 2030) and keeps the eligible cards in the spinner. The transfer
 * button sends packet 2240 with the source card, the chosen card and the full balance. Both
 * packets go to one endpoint through the shared Volley queue, with a loading dialog shown while
 * each is in flight. Once confirmed, a successful transfer closes the parent dialog, and the
 * refund button is passed on to the host through the interface.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transfer form of CardBalanceDialogFragment: moves the whole balance of this card to another of
 * the member's cards (2240), picked from the card list (2030). The refund button hands over to the
 * refund form.
 */
public class CardBalanceTransferFragment extends Fragment {

    private Context mContext;
    private String custId, cardId, balanceAmt;
    /**
     * Decrypted card ids in the same order as the spinner labels, so a spinner position indexes
     * straight into this list.
     */
    private final ArrayList<String> recvCardIds = new ArrayList<>();
    private Spinner selectCard;
    private LoadingAnimationDialog mLoadingAnimationDialog;
    private CardBalanceTransferFragmentInterface cardBalanceTransferFragmentInterface;

    public CardBalanceTransferFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);
        return inflater.inflate(R.layout.fragment_card_balance_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments is used unchecked, so arguments must be set. Without a cardId argument, the
        // stored card id is used.
        cardId = args.getString("cardId", Preferences.getCardId(mContext));
        // Kept as the caller's text and sent unchanged as CRG_AMT, so the full balance is moved. A
        // missing argument becomes "0".
        balanceAmt = args.getString("balanceAmt", "0");
        custId = Preferences.getCustId(mContext);
        ((TextView) view.findViewById(R.id.balance_amt)).setText(StringUtil.commaWonString(balanceAmt));
        selectCard = view.findViewById(R.id.select_card);
        view.findViewById(R.id.transfer_button).setOnClickListener(v -> {
            // An empty spinner reports INVALID_POSITION (-1), which stops the transfer here.
            if (selectCard.getSelectedItemPosition() < 0) {
                alertMsg("잔액을 받을 카드를 선택해 주세요.");
                return;
            }
            send("2240", recvCardIds.get(selectCard.getSelectedItemPosition()));
        });
        // The interface must be set before this button can be tapped.
        view.findViewById(R.id.move_refund_button).setOnClickListener(v -> cardBalanceTransferFragmentInterface.moveRefund());
        // The card list is fetched again each time the view is created.
        send("2030", null);
    }

    /** 2030 lists the cards that can receive the balance; 2240 moves it to recvCardId. */
    private void send(final String packetId, final String recvCardId) {
        mLoadingAnimationDialog.show();
        VolleySingleton.getInstance(mContext).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://app.membership.example/card.do",
                response -> {
                    mLoadingAnimationDialog.dismissDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        // For either packet, any result code other than "S" shows the server's
                        // message.
                        if (!"S".equals(object.getString("resultCode"))) {
                            alertMsg(object.getString("resultMessage"));
                        } else if (packetId.equals("2030")) {
                            ArrayList<String> labels = new ArrayList<>();
                            JSONArray list = object.getJSONArray("List");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject card = list.getJSONObject(i);
                                // Card ids arrive encrypted and are decrypted before they are
                                // compared with cardId.
                                String id = AES.decrypt(card.getString("cardId"));
                                // A card is offered only if it is not the source card, its
                                // cardRoute is not "MDO" and its cardStat is "10". For example,
                                // source A, B with stat 10 and C with stat 20 leave only B.
                                if (!id.equals(cardId) && !"MDO".equals(card.optString("cardRoute")) && "10".equals(card.optString("cardStat"))) {
                                    recvCardIds.add(id);
                                    labels.add(StringUtil.barCodeHyphen(id));
                                }
                            }
                            // The adapter is replaced, not updated, so each list reply resets the
                            // spinner's choices.
                            selectCard.setAdapter(new ArrayAdapter<>(mContext, R.layout.spinner_item_size_36, labels));
                        } else {
                            // A successful 2240 shows the server's message, and its confirm button
                            // calls pageDismiss. This needs the parent fragment to be a
                            // CardBalanceDialogFragment.
                            new AlertDialog.Builder(getActivity()).setMessage(object.getString("resultMessage"))
                                    .setNegativeButton("확인", (d, w) -> ((CardBalanceDialogFragment) getParentFragment()).pageDismiss()).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    mLoadingAnimationDialog.dismissDialog();
                    // Network errors go to volleyNetworkCheck after the loading dialog is
                    // dismissed.
                    UtilNetwork.volleyNetworkCheck(mContext, error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("PACKET_ID", packetId);
                param.put("CUST_ID", custId);
                try {
                    // A null recvCardId marks the list request, which asks for page 1 with a blank
                    // UNFY_MMB_NO. Otherwise both card ids are sent encrypted.
                    if (recvCardId == null) {
                        param.put("UNFY_MMB_NO", "");
                        param.put("PAGE_NO", "1");
                    } else {
                        param.put("CARD_ID", AES.encrypt(cardId));
                        param.put("RECV_CARD_ID", AES.encrypt(recvCardId));
                        param.put("CRG_AMT", balanceAmt);
                    }
                } catch (Exception e) {
                }
                return param;
            }
        });
    }

    private void alertMsg(String msg) {
        // Shows the message with one confirm button that only closes the alert.
        new AlertDialog.Builder(getActivity()).setMessage(msg).setNegativeButton("확인", null).show();
    }

    public void setCardBalanceTransferFragmentInterface(CardBalanceTransferFragmentInterface cardBalanceTransferFragmentInterface) {
        this.cardBalanceTransferFragmentInterface = cardBalanceTransferFragmentInterface;
    }

    public interface CardBalanceTransferFragmentInterface {
        void moveRefund();
    }
}
