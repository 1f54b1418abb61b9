/*
 * Registers the signed-in member as staff. The stored name is shown read-only. The user picks a
 * company in the spinner and enters an employee number, plus an email for one company. The
 * register button then posts these values through the shared Volley queue. The spinner listener,
 * click handler, request and reply listener pass data through instance fields such as branchCd,
 * empNo and empEmail. On success the chosen identifier is stored in preferences and the screen
 * closes; otherwise the server message is shown.
 */
package com.dalsavik.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TimeCheckActivity, so a long stay in the background restarts the app when this screen
 * resumes.
 */
public class StaffActivity extends TimeCheckActivity {

	private Context mContext;
	private EditText empNameEdit = null;
	private EditText empNoEdit = null;
	private EditText emailEdit = null;

	private Button empRegButton = null;
	private LinearLayout backgroundLinear = null; // 배경 레이어
	private Spinner empCompanySpinner = null;

	private String custId = null;
	private String custNm = null;
	/**
	 * AES-encrypted copy of custNm made on each submit; this, not the plain name, is sent as
	 * CUST_NM.
	 */
	private String encyCustNm = null;
	/**
	 * Empty means no company chosen; only the spinner listener sets it, so it stays null until the
	 * spinner first reports a selection.
	 */
	private String branchCd = null;

	/**
	 * Last reply's packet id, result code and message, set by the success listener.
	 */
	String packIdStr = null;
	String rtnCdStr = null;
	String rtnMsgStr = null;

	/**
	 * Set by empRegAction and read later by getParams and the success listener, so both see the
	 * values of the most recent submit.
	 */
	String empNo = null;
	String empEmail = null;

	AlertDialog.Builder builder = null;
	private LoadingAnimationDialog mLoadingAnimationDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff);
		mContext = getApplicationContext();

		TextView toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setText("임직원 등록");
		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle("");

	    custId = Preferences.getCustId(mContext);
	    custNm = Preferences.getCustNm(mContext);

		mLoadingAnimationDialog = new LoadingAnimationDialog(this);

		backgroundLinear = findViewById(R.id.background_linear);
		backgroundLinear.setOnClickListener(mOnClickListener);

		empCompanySpinner = findViewById(R.id.emp_company_spinner);

        // 선택 위치에 따라 회사 코드 결정 (0: 미선택)
        empCompanySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
        	{
        		if (position == 0)
        		{
        			branchCd = "";
        		}
        		else 
        		{
        			// The code is position times ten: item 1 gives "10" and item 2 gives "20".
        			// These two codes decide the email rule and which value is saved on success.
        			branchCd = Integer.toString(position * 10);
        		}
        	}		
        	@Override
        	public void onNothingSelected(AdapterView<?> arg0)
        	{
        	}
        });

        empNameEdit = findViewById(R.id.emp_name_edit);
        // Prefilled from preferences and locked, because the name sent is always the stored one,
        // not user input.
        empNameEdit.setText(custNm);
        empNameEdit.setEnabled(false);
		empNoEdit = findViewById(R.id.emp_no_edit);
		emailEdit = findViewById(R.id.email_edit);

		empRegButton = findViewById(R.id.emp_reg_button);
		empRegButton.setEnabled(true);
		empRegButton.setOnClickListener(mOnClickListener);


	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Unlike the back case below, this branch doesn't return true and falls through to super
        // after starting MainActivity with CLEAR_TOP.
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, com.dalsavik.membership.MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (id == android.R.id.home) {
            // toolbar 의 back키 눌렀을 때 동작
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Tapping the background layout hides the keyboard; the register button starts validation and
	 * submit.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
	    public void onClick(View v) { 
			if (v.getId() == R.id.background_linear)
			{
				keyboardHidden();
			}
			if (v.getId() == R.id.emp_reg_button) // 등록 버튼 클릭
			{
				empRegAction();
			}
	    }
	};


	public void keyboardHidden() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = this.getCurrentFocus();
		// getCurrentFocus returns null when no view has focus, leaving no window token to hide the
		// keyboard from.
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0); //키보드 내림
		}
	}

	private void alertMsg(String mMsg)
	{
		AlertDialog.Builder alert_ex = new AlertDialog.Builder(this);
		alert_ex.setMessage(mMsg);
		alert_ex.setNegativeButton("OK",null);
		alert_ex.show();
	}

	/**
	 * The success message uses this so the screen closes only after the user taps OK.
	 */
	private void alertMsgAfterFinish(String mMsg)
	{
		AlertDialog.Builder alert_ex = new AlertDialog.Builder(this);
		alert_ex.setMessage(mMsg);
		alert_ex.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alert_ex.show();
	}

	/**
	 * Both button handlers are empty, so either button only dismisses the dialog.
	 */
	private void popAlertMsg(String title, String mMsg, String btn1Nm)
	{
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(mMsg);
		builder.setPositiveButton(btn1Nm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	
			}
		});
		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	
			}
		});
		builder.show();
	}


	public void empRegAction() {
		// Checks run in order and stop at the first failure with its own alert; networkCheck
		// returning 0 is treated as no connection.
		if (UtilNetwork.networkCheck(mContext) == 0) {
			alertMsg("네트워크를 확인해 주세요.");
			return;
		}

		if (branchCd == null || branchCd.length() <= 0) {
			alertMsg("회사를 선택해 주세요.");
			return;
		}

		empNo = empNoEdit.getText().toString();
		if (empNo == null || empNo.length() <= 0) {
			alertMsg("사원번호를 입력해 주세요.");
			empNoEdit.requestFocus();
			return;
		}

		// Email is required only for company code "20"; other codes force it to empty so a
		// previously typed address isn't sent.
		if (branchCd.equals("20")) {
			empEmail = emailEdit.getText().toString();
			if (empEmail == null || empEmail.length() <= 0) {
				alertMsg("이메일을 입력해 주세요.");
				emailEdit.requestFocus();
				return;
			}
		}
		else {
			empEmail = "";
		}

		try
		{
			encyCustNm = AES.encrypt(custNm);
		}
		catch (Exception e)
		{
		}

		// Shown before queuing; both the success and error listeners dismiss it first, so any
		// reply closes it.
		mLoadingAnimationDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://membership.example/member.do", requestSuccessListener(), errorListener())
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("PACKET_ID", "1066");
				paramsMap.put("BRANCH_CD", branchCd);
				paramsMap.put("CUST_NM", encyCustNm);
				paramsMap.put("CUST_ID", custId);
				paramsMap.put("EMP_NO", empNo);
				paramsMap.put("EMAIL", empEmail);
				return paramsMap;
			}
		};

		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		requestQueue.add(stringRequest);
	}

	public Response.Listener<String> requestSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingAnimationDialog.dismissDialog();

				try {
					// getString throws JSONException on a missing key, which skips all handling
					// below and only logs the trace.
					JSONObject jsonPacket = new JSONObject(response);
					packIdStr = jsonPacket.getString("PACKET_ID");
					rtnCdStr = jsonPacket.getString("resultCode");
					rtnMsgStr = jsonPacket.getString("resultMessage");

					// A reply carrying another packet id is shown only when its code is "E" and
					// its message is non-empty.
					if (packIdStr.equals("1066")) {
						if ("S".equals(rtnCdStr)) {
							// The same preference slot stores the employee number for code "10"
							// and the email for code "20"; any other code saves nothing but still
							// reports success.
							if (branchCd.equals("10")) {
								Preferences.putEmpNo(mContext, empNo);
							} else if (branchCd.equals("20")) {
								Preferences.putEmpNo(mContext, empEmail);
							}
							alertMsgAfterFinish("등록되었습니다.");
						} else if ("F".equals(rtnCdStr)) {
							alertMsg(rtnMsgStr);
						} else {
							alertMsg(rtnMsgStr);
						}

					} else {
						if ("E".equals(rtnCdStr)) {
							if (rtnMsgStr != null && rtnMsgStr.length() > 0) {
								alertMsg(rtnMsgStr);
							}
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

				UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
			}
		};
	}

}
