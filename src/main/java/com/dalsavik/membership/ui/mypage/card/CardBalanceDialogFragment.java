/*
 * Shows a full-screen dialog for one card that hosts one of two child fragments, chosen by the
 * section argument, and sets its title to match. onCreate reads the arguments. onViewCreated
 * commits the child with the balance from the arguments and then posts a card-info request. When
 * the reply succeeds, it sets the card image and the server balance, and drawLayout re-commits the
 * same child with that balance. moveRefund from the first kind of child is forwarded to the
 * listener given through setCardBalanceDialogFragmentInterface.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.R;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;
import com.dalsavik.membership.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBalanceDialogFragment extends DialogFragment {

	private String TAG = getClass().getSimpleName();
	private Context mContext;
	/**
	 * Section 0 picks the titled transfer child, and any other value picks the refund child.
	 */
	private int mSectionInt;
	/**
	 * This is the single child instance. drawLayout reuses it rather than creating a new one.
	 */
	private Fragment fragment;
	/**
	 * This must be set before the transfer child calls moveRefund, because the forwarding call
	 * does not check for null.
	 */
	private CardBalanceDialogFragmentInterface cardBalanceDialogFragmentInterface;

	private String cardId = null;
	private String encyCardId = null;
	private String custId = null;
	private String cardAddr = null;
	private String balanceAmt = null;
	private String cardType = null;
	/**
	 * Set when a redraw arrives after the state was saved, and consumed once in onResume.
	 */
	private boolean drawOnResume = false;

	private String packIdStr = null;
	private String rtnCdStr = null;
	private String rtnMsgStr = null;

	// Progress
	private LoadingAnimationDialog mLoadingAnimationDialog;

	// Volley Img
	private ImageLoader imageLoader;
	private NetworkImageView cardImage;
	private TextView repCardIdText;

	private TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

		final Bundle bundle = getArguments();
		mSectionInt = bundle.getInt("section", 0);
		// Without a cardId argument, the card id stored in Preferences is used.
		cardId = bundle.getString("cardId", Preferences.getCardId(mContext));
		// The balance stays "0" until the server reply replaces it.
		balanceAmt = bundle.getString("balanceAmt", "0");
		cardType = bundle.getString("cardType", "0");

		custId = Preferences.getCustId(mContext);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_card_balance, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ImageButton closeButton = view
				.findViewById(R.id.close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
		cardImage = view.findViewById(R.id.card_image);
		repCardIdText = view.findViewById(R.id.rep_card_id);
		repCardIdText.setText(StringUtil.barCodeHyphen(cardId));

		titleText = view.findViewById(R.id.title_text);
		if (mSectionInt == 0) {
			titleText.setText("잔액이전");
			CardBalanceTransferFragment cardBalanceTransferFragment = new CardBalanceTransferFragment();
			cardBalanceTransferFragment.setCardBalanceTransferFragmentInterface(new CardBalanceTransferFragment.CardBalanceTransferFragmentInterface() {
				@Override
				public void moveRefund() {
					// This passes the child's request on to the listener of this dialog.
					cardBalanceDialogFragmentInterface.moveRefund();
				}
			});
			fragment = cardBalanceTransferFragment;
		}else {
			CardBalanceRefundFragment cardBalanceRefundFragment = new CardBalanceRefundFragment();
			titleText.setText("환불신청");
			fragment = cardBalanceRefundFragment;
		}


		// The first commit uses the values from the arguments, and the child reads them when it is
		// created.
		Bundle args = new Bundle();
		args.putString("cardId", cardId);
		args.putString("balanceAmt", balanceAmt);
		args.putString("cardType", cardType);
		fragment.setArguments(args);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.charge_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();

		// The request starts only after the views are found, because the reply handler writes into
		// cardImage and calls drawLayout.
		cardInfo();
	}

	public void pageDismiss() {
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs a redraw that drawLayout postponed while the state was saved.
		if(drawOnResume) {
			drawOnResume = false;
			drawLayout();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// safety check
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
	}

	/**
	 * Re-commits the same child instance with the balance from the server. An empty balance is
	 * shown as "0". Nothing is redrawn once the dialog has closed; while its state is saved the
	 * redraw waits for onResume.
	 */
	private void drawLayout() {
		if(!isAdded()) return;
		if(isStateSaved()) {
			drawOnResume = true;
			return;
		}

		if(balanceAmt == null || balanceAmt.length() <= 0) {
			balanceAmt = "0";
		}
		
		Bundle args = new Bundle();
		args.putString("cardId", cardId);
		args.putString("balanceAmt", balanceAmt);
		args.putString("cardType", cardType);
		fragment.setArguments(args);
		
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.charge_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}

	private void alertMsg(String strMsg) {
		new AlertDialog.Builder(mContext)
		.setMessage(strMsg)
		.setNegativeButton("확인", null)
		.show();
	}


	public void cardInfo() {
		try {
			encyCardId = AES.encrypt(cardId);
		} catch (Exception e) {
		}

		// The app's one request queue takes the request. The loading dialog stays up until one of
		// the two listeners dismisses it.
		mLoadingAnimationDialog.show();
		RequestQueue  rq = VolleySingleton.getInstance(mContext).getRequestQueue();
		rq.add(new StringRequest(Request.Method.POST, "https://app.cardservice.example/card.do", requestSuccessListener(), errorListener()){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  params = new HashMap<String, String>();
				params.put("PACKET_ID", "2040");
				params.put("CUST_ID", custId);
				params.put("CARD_ID", encyCardId);
				return params;
			};
		});
	}

	public Listener<String>  requestSuccessListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingAnimationDialog.dismissDialog();
				try {

					JSONObject jObject = new JSONObject(response);

					packIdStr =  jObject.getString("PACKET_ID");
					rtnCdStr = jObject.getString("resultCode");
					rtnMsgStr =  jObject.getString("resultMessage");

					if(packIdStr.equals("2040")){
						if("S".equals(rtnCdStr)){
							cardAddr = jObject.isNull("IMAGE_URL") ? null : jObject.getString("IMAGE_URL");
							// BALANCE_AMT replaces the balance from the arguments. An empty value
							// becomes "0". If the key is missing, JSONException is thrown, so the
							// image and the redraw are skipped.
							balanceAmt = jObject.getString("BALANCE_AMT");
							if(balanceAmt == null || balanceAmt.length() <= 0) {
								balanceAmt = "0";
							}
							if(cardAddr != null) {
								cardAddr = "https://app.cardservice.example" + cardAddr;
								cardImage.setImageUrl(cardAddr, imageLoader);
							}else {
								cardImage.setImageResource(R.drawable.card_img_new);
							}
							
						}
						
						// The redraw runs for any result code when the packet matches. On a code
						// other than "S", balanceAmt keeps the value from the arguments, so the
						// child is re-committed unchanged.
						drawLayout();
					}


					// The error alert is shown independently of the packet check, and only for a
					// non-empty message.
					if("E".equals(rtnCdStr)){
						if(rtnMsgStr != null && rtnMsgStr.length() > 0) {
							alertMsg(rtnMsgStr);
						}
					}



				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingAnimationDialog.dismissDialog();
				// Network failures are handled by UtilNetwork with the host activity.
				UtilNetwork.volleyNetworkCheck(getActivity(), error);
			}
		};
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		// The dismissal is forwarded to the host activity only if that activity implements
		// OnDismissListener.
		super.onDismiss(dialog);
		FragmentActivity activity = getActivity ();
		if(activity instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
		}
	}

	/**
	 * Call this before the dialog is shown, so the transfer child's moveRefund has a target.
	 */
	public void setCardBalanceDialogFragmentInterface(CardBalanceDialogFragmentInterface cardBalanceDialogFragmentInterface) {
		this.cardBalanceDialogFragmentInterface = cardBalanceDialogFragmentInterface;
	}

	/**
	 * This is the callback the host implements to receive moveRefund from the transfer child.
	 */
	public interface CardBalanceDialogFragmentInterface {
		void moveRefund();
	}

}
