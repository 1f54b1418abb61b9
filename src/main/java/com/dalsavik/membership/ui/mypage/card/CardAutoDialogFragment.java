/*
 * Shows a full-screen dialog for one card that hosts one of two child fragments in the charge
 * container and fills in the card image from a server reply. Settings are read from the arguments
 * when the dialog is built. drawTabs then commits the child that matches autoTermDiv and swaps
 * children when the user picks a tab. Each child receives the same argument keys this dialog was
 * given. In parallel, cardInfo posts a request whose reply sets the image, or shows an alert when
 * the server reports an error. On dismissal, the event is passed on to the host activity.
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
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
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

public class CardAutoDialogFragment extends DialogFragment {

	private String TAG = getClass().getSimpleName();
	private Context mContext;

	private String cardId = null;
	private String encyCardId = null;
	private String custId = null;
	private String cardAddr = null;

	/**
	 * These values come from the arguments and are forwarded to the child fragments. Because
	 * getString with a default returns the default for a missing or null entry, none of them is
	 * null, so autoTermDiv.equals cannot throw.
	 */
	private String autoYn = null;
	private String autoTermDiv = null;
	private String autoCrgAmt = null;
	private String autoMinAmt = null;
	private String autoRepleatDt = null;
	private String autoRepleatDt2 = null;
	private String billKey = null;

	/**
	 * These hold the fields of the most recent reply and are overwritten by each response.
	 */
	private String packIdStr = null;
	private String rtnCdStr = null;
	private String rtnMsgStr = null;

	// Progress
	private LoadingAnimationDialog mLoadingAnimationDialog;
	
	// Volley Img
	private ImageLoader imageLoader;
	NetworkImageView cardImage;
	private TextView repCardIdText;
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// onCreateDialog runs before onCreateView, so every field set here is ready by the time
		// onViewCreated calls drawTabs.
		mContext = getContext();
		mLoadingAnimationDialog = new LoadingAnimationDialog(mContext);

		custId =  Preferences.getCustId(mContext);

		final Bundle bundle = getArguments();
		// The fragment must be created with arguments, because getArguments is dereferenced
		// without a check. A missing card id becomes an empty string, which is then shown and
		// encrypted as is.
		cardId = bundle.getString("cardId", "");

		autoYn =  bundle.getString("autoYn", "N");
		autoTermDiv =  bundle.getString("autoTermDiv", "0");
		autoCrgAmt =  bundle.getString("autoCrgAmt", "0");
		autoMinAmt =  bundle.getString("autoMinAmt", "0");
		
		autoRepleatDt =  bundle.getString("autoRepleatDt", "");
		autoRepleatDt2 =  bundle.getString("autoRepleatDt2", "");
		billKey =  bundle.getString("billKey", "");
		


		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_card_auto, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The child fragment is committed before the card request starts, so the settings are
		// visible while the image is still loading.
		drawTabs(view);
		ImageButton closeButton = view.findViewById(R.id.close);
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		imageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
		cardImage = view.findViewById(R.id.card_image);
		repCardIdText = view.findViewById(R.id.rep_card_id);
		// The card number is shown in the format produced by StringUtil.barCodeHyphen.
		repCardIdText.setText(StringUtil.barCodeHyphen(cardId));
		
		// The request starts only after cardImage and repCardIdText are found, because the reply
		// handler writes into both.
		cardInfo();
	}

	@Override
	public void onStart() {
		super.onStart();

		// safety check
		Dialog dialog = getDialog();
		if (dialog != null) {
			// getDialog returns null when the fragment is not shown as a dialog. Otherwise the
			// window is stretched to full screen on a white background each time the fragment
			// starts.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
	}

	/**
	 * Lets code that holds a reference to this fragment close it.
	 */
	public void pageDismiss() {
		dismiss();
	}

	private void drawTabs(View view) {
		Bundle bundle;
		CardAutoLimitFragment cardAutoLimitFragment;
		CardAutoSubFragment cardAutoSubFragment;
		FragmentTransaction transaction;

		// The value "2" selects the second kind of child. Any other value, including the default
		// "0", selects the limit child. This first commit passes the amounts unchanged.
		if("2".equals(autoTermDiv)) {

			cardAutoSubFragment = new CardAutoSubFragment();
			bundle = new Bundle();

			bundle.putString("cardId", cardId);
			bundle.putString("autoYn", autoYn);
			bundle.putString("autoTermDiv", autoTermDiv);
			bundle.putString("autoCrgAmt", autoCrgAmt);
			bundle.putString("autoMinAmt", autoMinAmt);
			
			bundle.putString("autoRepleatDt", autoRepleatDt);
			bundle.putString("autoRepleatDt2", autoRepleatDt2);
			bundle.putString("billKey", billKey);
			

			cardAutoSubFragment.setArguments(bundle);
			transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.charge_container, cardAutoSubFragment);
			// Every commit in this class adds a back-stack entry to the child manager.
			transaction.addToBackStack(null);
			transaction.commit();


		}else {

			cardAutoLimitFragment = new CardAutoLimitFragment();
			bundle = new Bundle();

			bundle.putString("cardId", cardId);
			bundle.putString("autoYn", autoYn);
			bundle.putString("autoTermDiv", autoTermDiv);
			bundle.putString("autoCrgAmt", autoCrgAmt);
			bundle.putString("autoMinAmt", autoMinAmt);
			
			bundle.putString("autoRepleatDt", autoRepleatDt);
			bundle.putString("autoRepleatDt2", autoRepleatDt2);
			bundle.putString("billKey", billKey);
			

			cardAutoLimitFragment.setArguments(bundle);
			transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.charge_container, cardAutoLimitFragment);
			transaction.addToBackStack(null);
			transaction.commit();

		}


		TabLayout cardTabs = view.findViewById(R.id.charge_tabs);


		// The listener is attached before the selection below, so that selection also goes through
		// onTabSelected.
		cardTabs.addOnTabSelectedListener(new OnTabSelectedListener() {

			@Override
			public void onTabUnselected(Tab tab) {
			}

			@Override
			public void onTabSelected(Tab tab) {
				// Tab 0 shows a new limit child. Its amounts are kept only when autoTermDiv is
				// "1"; otherwise they are "0". For example, with autoTermDiv "2" and autoCrgAmt
				// "30000", tab 0 passes "0" and tab 1 passes "30000".
				if(tab.getPosition() == 0){                   
					CardAutoLimitFragment cardAutoLimitFragment = new CardAutoLimitFragment();
					Bundle bundle = new Bundle();
					bundle.putString("cardId", cardId);
					bundle.putString("autoYn", autoYn);
					bundle.putString("autoTermDiv", autoTermDiv);
					if(autoTermDiv.equals("1")) {
						bundle.putString("autoCrgAmt", autoCrgAmt);
						bundle.putString("autoMinAmt", autoMinAmt); 
					}else { 
						bundle.putString("autoCrgAmt", "0"); 
						bundle.putString("autoMinAmt", "0"); 
					}
					bundle.putString("autoRepleatDt", autoRepleatDt);
					bundle.putString("autoRepleatDt2", autoRepleatDt2);
					bundle.putString("billKey", billKey);

					cardAutoLimitFragment.setArguments(bundle);
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.charge_container, cardAutoLimitFragment);
					transaction.addToBackStack(null);
					transaction.commit();
					
				}else if(tab.getPosition() == 1){
					CardAutoSubFragment cardAutoSubFragment = new CardAutoSubFragment();
					Bundle bundle = new Bundle();
					bundle.putString("cardId", cardId);
					bundle.putString("autoYn", autoYn);
					bundle.putString("autoTermDiv", autoTermDiv);
					if(autoTermDiv.equals("2")) {
						bundle.putString("autoCrgAmt", autoCrgAmt);
						bundle.putString("autoMinAmt", autoMinAmt);  
					}else {
						bundle.putString("autoCrgAmt", "0"); 
						bundle.putString("autoMinAmt", "0"); 
					}
					bundle.putString("autoRepleatDt", autoRepleatDt);
					bundle.putString("autoRepleatDt2", autoRepleatDt2);
					bundle.putString("billKey", billKey);

					cardAutoSubFragment.setArguments(bundle);
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.charge_container, cardAutoSubFragment);
					transaction.addToBackStack(null);
					transaction.commit();
					
				}
			}

			@Override
			public void onTabReselected(Tab tab) {
			}
		});

		// Selecting tab 1 fires onTabSelected, which replaces the sub child committed above with a
		// new one carrying the same values. The layout must hold at least two tabs.
		if(autoTermDiv.equals("2")) cardTabs.getTabAt(1).select();
	}
	
	/**
	 * Shows the server message with a single button that only closes the alert.
	 */
	private void alertMsg(String strMsg) {
		new AlertDialog.Builder(mContext)
		.setMessage(strMsg)
		.setNegativeButton("확인", null)
		.show();
	}


	public void cardInfo() {
		try {
			// The encrypted id is stored in a field because getParams reads it later, when the
			// request is sent.
			encyCardId = AES.encrypt(cardId);
		} catch (Exception e) {
		}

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
				// The loading dialog is dismissed before parsing, so a parse failure does not
				// leave it on screen.
				mLoadingAnimationDialog.dismissDialog();
				try {
					
					JSONObject jObject = new JSONObject(response);

					// getString throws JSONException when a key is missing. The exception is
					// caught below, and nothing on screen changes.
					packIdStr =  jObject.getString("PACKET_ID");
					rtnCdStr = jObject.getString("resultCode");
					rtnMsgStr =  jObject.getString("resultMessage");
					
					// The image is updated only when the packet id echoes the one sent and the
					// result code is "S".
					if(packIdStr.equals("2040")){
						if("S".equals(rtnCdStr)){
							cardAddr = jObject.isNull("IMAGE_URL") ? null : jObject.getString("IMAGE_URL");
							if(cardAddr != null) {
								// IMAGE_URL is appended to the server host. A JSON null falls back
								// to the bundled card image.
								cardAddr = "https://app.cardservice.example" + cardAddr;
								cardImage.setImageUrl(cardAddr, imageLoader);
							}else {
								cardImage.setImageResource(R.drawable.card_img_new);
							}
							
							// The card number text is raised above the image so the image does not
							// cover it.
							repCardIdText.bringToFront();
						}
					}


					// The error alert is checked apart from the packet id, and it appears only
					// when the message is non-empty.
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
}
