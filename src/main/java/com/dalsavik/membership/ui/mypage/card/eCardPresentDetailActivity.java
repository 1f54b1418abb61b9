/*
 * Shows the details of one e-Card gift order. On create it posts a form request to the e-Card
 * endpoint through the shared Volley queue, sending packet id 3130, the stored customer id, and
 * the order date, sequence and page number taken from the intent extras. If the reply's resultCode
 * is "S", five text views are filled: the recipient name and mobile are decrypted with AES, the
 * amount is shown with commas and a won sign, and the date is reformatted. Any other result shows
 * the server's message in an alert, and network errors go to UtilNetwork.volleyNetworkCheck.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.utils.AES;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.StringUtil;
import com.dalsavik.membership.utils.UtilNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** One e-Card gift order (3130), picked by its ordDt/ordSeq extras. */
public class eCardPresentDetailActivity extends TimeCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard_present_detail);
        ((TextView) findViewById(R.id.toolbar_title)).setText("선물 상세");
        // The extras are captured here but read only when Volley calls getParams to build the body
        // after the request is queued.
        final Bundle extras = getIntent().getExtras();
        VolleySingleton.getInstance(this).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://app.membership.example/ecard.do",
                response -> {
                    try {
                        JSONObject o = new JSONObject(response);
                        // If resultCode is missing, getString throws a JSONException that the
                        // catch below handles, so no alert is shown.
                        if (!"S".equals(o.getString("resultCode"))) {
                            new AlertDialog.Builder(this).setMessage(o.getString("resultMessage")).setNegativeButton("확인", null).show();
                            // The views keep their layout text, because nothing is filled on a
                            // non-"S" result.
                            return;
                        }
                        ((TextView) findViewById(R.id.gift_user_nm)).setText(AES.decrypt(o.getString("giftUserNm")));
                        ((TextView) findViewById(R.id.gift_mobile)).setText(AES.decrypt(o.getString("giftMobile")));
                        ((TextView) findViewById(R.id.crg_amt)).setText(StringUtil.commaWonString(o.getString("crgAmt")));
                        ((TextView) findViewById(R.id.ord_dt)).setText(StringUtil.yyyymmddToFormat(o.getString("ordDt")));
                        ((TextView) findViewById(R.id.gift_send_status)).setText(o.getString("giftSendStatus"));
                    } catch (Exception e) {
                        // Fields are filled one by one, so if a step fails (for example,
                        // decrypting the mobile), the fields set before it stay filled and the
                        // rest keep their layout text.
                        e.printStackTrace();
                    }
                },
                error -> UtilNetwork.volleyNetworkCheck(this, error)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this on its own thread when it encodes the form body.
                Map<String, String> param = new HashMap<>();
                param.put("PACKET_ID", "3130");
                param.put("CUST_ID", Preferences.getCustId(eCardPresentDetailActivity.this));
                param.put("ORD_DT", extras.getString("ordDt"));
                param.put("ORD_SEQ", extras.getString("ordSeq"));
                param.put("PAGE_NO", extras.getString("pageNo"));
                return param;
            }
        });
    }
}
