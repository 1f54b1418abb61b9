/*
 * Shows a member's coupons and coupon history in two tabs, loading each list by POSTing a packet
 * ID and the stored customer ID through the shared Volley queue. The selected tab sets
 * typePacketId and couponMode. couponList or historyList sends the request, and one shared success
 * listener parses the reply into mainArrayList and redraws the RecyclerView, or shows the empty
 * view on an "F" result. The history tab adds a date range held as yyyy.MM.dd text in two
 * EditTexts; preset buttons or date pickers set it, and its dots are stripped before sending.
 * couponDetail forwards one record's fields to CouponDetailActivity, and the lists reload on
 * resume and when a dialog reporting to this listener closes.
 */
package com.dalsavik.membership.ui.mypage.coupon;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalsavik.membership.utils.VolleySingleton;
import com.google.android.material.tabs.TabLayout;
import com.dalsavik.membership.MainActivity;
import com.dalsavik.membership.R;
import com.dalsavik.membership.TimeCheckActivity;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.popup.CouponDialogFragment;
import com.dalsavik.membership.ui.widget.CouponAdapter;
import com.dalsavik.membership.ui.widget.LoadingAnimationDialog;
import com.dalsavik.membership.utils.DateUtil;
import com.dalsavik.membership.utils.Preferences;
import com.dalsavik.membership.utils.UtilNetwork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends TimeCheckActivity implements DialogInterface.OnDismissListener {
    JSONArray jarray;   //받아오는 배열
    /**
     * Packet ID sent with every request and matched against the PACKET_ID of each reply: "4020" on
     * the coupons tab, "4080" on the history tab.
     */
    String typePacketId = null;
    /**
     * Loaded from Preferences in onCreate, then overwritten by the CUST_ID of each successful
     * matching reply.
     */
    String custId = null;
    /**
     * These fields are scratch space: the response loop overwrites them for every item, and
     * couponDetail refills them from the chosen record, so they hold no lasting state of their
     * own.
     */
    String couponCd = null;
    String couponNm = null;
    String certFdt = null;
    String certTdt = null;
    String useStat = null;
    String couponMsg = null;
    String couponRmk = null;
    String certNo = null;
    String giftPossible = null;
    String dDay = null;
    String giftUserNm = null;
    String giftMobile = null;
    String certDt = null;
    String couponUsedDt = null;
    String giftGubun = null;
    String giftErrCd = null;
    String giftErrMsg = null;
    String stockRunOutYn = null;
    /**
     * Range as digits only, the yyyy.MM.dd text with its dots removed; historyList sets both just
     * before each history request.
     */
    private String schDtFr = null;
    private String schDtTo = null;

    /**
     * Header values of the latest reply; maxCnt becomes "0" when the server sends an empty value.
     */
    String packIdStr = null;
    String rtnCdStr = null;
    String rtnMsgStr = null;
    String maxCnt = null;

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Item count of the latest successful matching list reply.
     */
    int totCnt = 0;

    /**
     * Rows for the current tab. They are cleared and refilled only on an "S" reply whose packet ID
     * matches typePacketId, so a failed or mismatched reply leaves the previous rows in place.
     */
    private ArrayList<DataRecord> mainArrayList = new ArrayList<>();
    private LinearLayout mCouponNoLinear;
    private LinearLayout mHistorySearchLayout;
    private LoadingAnimationDialog mLoadingAnimationDialog;
    private Button couponHistoryWeek, couponHistoryMonth, couponHistoryThree;
    private EditText lastEditText, firstEditText;
    private LinearLayout backgroundLinear;

    private ImageView schImage;

    /**
     * Values for couponMode. drawNoLinear picks the empty-state picture and text by them, and
     * onDismiss reloads the coupon list only under COUPON_AVAILABLE.
     */
    public static final int COUPON_AVAILABLE = 0;
    public static final int COUPON_OVERDUE = 1;
    public static final int COUPON_PRESENT = 2;
    public static final int COUPON_HISTORY = 3;

    public @interface CouponMode {
    }

    /**
     * Defaults to 0, which is COUPON_AVAILABLE and matches the coupons tab shown first.
     */
    private int couponMode;

    public int getCouponMode() {
        return couponMode;
    }

    public void setCouponMode(int couponMode) {
        this.couponMode = couponMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        mContext = this;

        // When true, drawTabs selects the history tab at the end of onCreate, which starts a
        // history request.
        Boolean isHistory = getIntent().getBooleanExtra("isHistory", false);

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText("Coupon");
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mLoadingAnimationDialog = new LoadingAnimationDialog(this);

        // The coupons tab comes first, so requests use packet "4020" until a tab change switches
        // to "4080".
        this.custId = Preferences.getCustId(this.mContext);
        this.typePacketId = "4020";

        backgroundLinear = findViewById(R.id.background_linear);
        backgroundLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background hides the soft keyboard left open by the date fields.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        mRecyclerView = findViewById(R.id.coupon_recycler);
        mCouponNoLinear = findViewById(R.id.coupon_linear);

        mHistorySearchLayout = findViewById(R.id.coupon_search_layout);
        // The date search row stays hidden until the history tab is selected.
        mHistorySearchLayout.setVisibility(View.GONE);

        couponHistoryWeek = findViewById(R.id.coupon_history_week);
        couponHistoryMonth = findViewById(R.id.coupon_history_month);
        couponHistoryThree = findViewById(R.id.coupon_history_three);
        couponHistoryWeek.setOnClickListener(mOnClickListener);
        couponHistoryMonth.setOnClickListener(mOnClickListener);
        couponHistoryThree.setOnClickListener(mOnClickListener);

        lastEditText = findViewById(R.id.coupon_history_last);
        lastEditText.setOnClickListener(mOnClickListener);
        // The default range is the seven days ending today, like the week preset, but no preset
        // button is disabled.
        CharSequence currentDate = DateFormat.format("yyyy.MM.dd", Calendar.getInstance());
        lastEditText.setText(currentDate);

        firstEditText = findViewById(R.id.coupon_history_first);
        firstEditText.setOnClickListener(mOnClickListener);
        firstEditText.setText(DateUtil.dayAdd(lastEditText.getText().toString(), -7));

        schImage = findViewById(R.id.sch_image);
        schImage.setOnClickListener(mOnClickListener);

        drawTabs(isHistory);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the list from the rows already held, then sends a history request with the
        // current packet ID and dates. On the coupons tab that packet ID is "4020", so the
        // matching reply refills the coupon list.
        couponListView();
        historyList();
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each click builds a fresh calendar and format; the date picker branches below share
            // them, and their listeners capture them.
            final Calendar calendar = Calendar.getInstance();
            final Locale locale = Locale.getDefault();
            final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", locale);

            // Each preset disables its own button, resets the range to end today and reloads
            // history at once. For the week preset, the first date is today minus 7 days.
            if (view.getId() == R.id.coupon_history_week) {
                selectDateText(couponHistoryWeek);
                setSearchDate(-7);
                historyList();
            } else if (view.getId() == R.id.coupon_history_month) {
                selectDateText(couponHistoryMonth);
                setSearchDate(-30);
                historyList();
            } else if (view.getId() == R.id.coupon_history_three) {
                selectDateText(couponHistoryThree);
                setSearchDate(-90);
                historyList();
            } else if (view.getId() == R.id.sch_image) {
                historyList();
                selectButtonClear();
            } else if (view.getId() == R.id.coupon_history_first) {
                try {
                    // An unparsable field leaves the calendar at the current date, so the picker
                    // opens on today.
                    calendar.setTime(format.parse(firstEditText.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear
                        // passes through unchanged. Picking only rewrites the field; no request is
                        // sent until a search or preset.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        firstEditText.setText(format.format(calendar.getTime()));
                    }
                };

                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CouponActivity.this, dateSetListener, year, monthOfYear, dayOfMonth);
                datePickerDialog.show();
            } else if (view.getId() == R.id.coupon_history_last) {
                try {
                    // Same handling as the first date: a parse failure opens the picker on today,
                    // and the choice only rewrites the field.
                    calendar.setTime(format.parse(lastEditText.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        lastEditText.setText(format.format(calendar.getTime()));
                    }
                };

                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CouponActivity.this, dateSetListener, year, monthOfYear, dayOfMonth);
                datePickerDialog.show();
            }
        }
    };

    private void selectDateText(Button btn) {
        // Enables every sibling in btn's parent, then disables btn so the chosen preset looks
        // selected. Every child of that parent must be a Button, or the cast throws.
        ViewGroup parent = (ViewGroup) btn.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Button child = (Button) parent.getChildAt(i);
            child.setEnabled(true);
        }

        btn.setEnabled(false);
    }

    private void selectButtonClear() {
        // Marks no preset as selected after a custom-range search.
        couponHistoryWeek.setEnabled(true);
        couponHistoryMonth.setEnabled(true);
        couponHistoryThree.setEnabled(true);
    }


    /**
     * day is a day offset, such as -7, -30 or -90. The last date is reset to today before the
     * first date is derived from it, so a preset always ends today.
     */
    public void setSearchDate(int day) {
        CharSequence currentDate = DateFormat.format("yyyy.MM.dd", Calendar.getInstance());
        lastEditText.setText(currentDate);
        firstEditText.setText(DateUtil.dayAdd(lastEditText.getText().toString(), day));//날짜
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the registration action and the home action handled below.
        this.getMenuInflater().inflate(R.menu.card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_card) {
            // Opens the coupon registration dialog, passing its title, message and button label as
            // arguments; "CouponAdd" is the fragment tag.
            CouponDialogFragment cdf = new CouponDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", "쿠폰 등록");
            args.putString("msg", "받으신 쿠폰 번호를 입력해주세요.");
            args.putString("button", "등록하기");
            cdf.setArguments(args);
            cdf.show(getSupportFragmentManager().beginTransaction(), "CouponAdd");
            return true;
        } else if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
            // of stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void drawTabs(boolean isHistory) {
        TabLayout tabLayout = findViewById(R.id.coupon_tabs);
        // Tab position picks the packet ID, the mode and the date row's visibility, then loads
        // that list. Reselecting or leaving a tab does nothing, so tapping the open tab sends no
        // request.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    typePacketId = "4020";
                    setCouponMode(COUPON_AVAILABLE);
                    mHistorySearchLayout.setVisibility(View.GONE);
                    couponList();
                } else if (tab.getPosition() == 1) {
                    typePacketId = "4080";
                    setCouponMode(COUPON_HISTORY);
                    mHistorySearchLayout.setVisibility(View.VISIBLE);
                    historyList();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting tab 1 runs the listener above, so starting on history loads history here.
        // getTabAt(1) needs the layout to hold at least two tabs.
        if (isHistory != false) {
            tabLayout.getTabAt(1).select();
        }
    }

    private void drawNoLinear() {
        // Hides the list and shows the empty view with a picture and text for the current mode. A
        // mode outside the four constants leaves the previous picture and text.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mCouponNoLinear.setVisibility(View.VISIBLE);

        ImageView noImage = findViewById(R.id.coupon_no_img);
        TextView noText = findViewById(R.id.coupon_no_text);

        switch (getCouponMode()) {
            case COUPON_AVAILABLE:
                noImage.setImageDrawable(getResources().getDrawable(R.drawable.coupon_no_available));
                noText.setText("사용 가능한 쿠폰이 없습니다.");
                break;
            case COUPON_OVERDUE:
                noImage.setImageDrawable(getResources().getDrawable(R.drawable.coupon_no_available));
                noText.setText("지난 쿠폰이 없습니다.");
                break;
            case COUPON_PRESENT:
                noImage.setImageDrawable(getResources().getDrawable(R.drawable.coupon_no_present));
                noText.setText("선물한 쿠폰이 없습니다.");
                break;
            case COUPON_HISTORY:
                noImage.setImageDrawable(getResources().getDrawable(R.drawable.coupon_no_present));
                noText.setText("히스토리가 없습니다.");
                break;
        }
    }

    /*
        다이얼로그가 닫히면 목록을 다시 불러옴
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // historyList posts the current typePacketId with the chosen dates; couponList, which posts
        // none, runs only on the coupons tab, so a history reply always keeps the chosen range.
        couponListView();
        if (getCouponMode() == COUPON_AVAILABLE) {
            couponList();
        }
        historyList();
    }

    private void couponListView() {
        // Builds a new layout manager and adapter on every call, handing the adapter the rows, the
        // current typePacketId and this activity. It always shows the list over the empty view,
        // even when there are no rows.
        LinearLayoutManager lLayout = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(lLayout);

        CouponAdapter rcAdapter = new CouponAdapter(mContext, mainArrayList, this.typePacketId, this);
        mRecyclerView.setAdapter(rcAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        mCouponNoLinear.setVisibility(View.INVISIBLE);
    }

    private void alertMsg(String msg) {
        // Plain message box with a single OK button that only closes it.
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
        alert_confirm.setMessage(msg).setNegativeButton("OK", null).show();
    }

    public void couponDetail(int position) {
        // position indexes mainArrayList, and an index outside it throws. The record's fields are
        // copied into the scratch fields and then sent as extras.
        this.couponCd = mainArrayList.get(position).getCouponCd();
        this.couponNm = mainArrayList.get(position).getCouponNm();
        this.certFdt = mainArrayList.get(position).getCertFdt();
        this.certTdt = mainArrayList.get(position).getCertTdt();
        this.useStat = mainArrayList.get(position).getUseStat();
        this.couponMsg = mainArrayList.get(position).getCouponMsg();
        this.couponRmk = mainArrayList.get(position).getCouponRmk();
        this.certNo = mainArrayList.get(position).getCertNo();
        this.giftPossible = mainArrayList.get(position).getGiftPossible();
        this.giftUserNm = mainArrayList.get(position).getGiftUserNm();
        this.giftMobile = mainArrayList.get(position).getGiftMobile();
        this.certDt = mainArrayList.get(position).getCertDt();
        this.couponUsedDt = mainArrayList.get(position).getCouponUseDt();
        this.giftGubun = mainArrayList.get(position).getGiftGubun();
        this.giftErrCd = mainArrayList.get(position).getGiftErrCd();
        this.giftErrMsg = mainArrayList.get(position).getGiftErrMsg();
        this.stockRunOutYn = mainArrayList.get(position).getStockRunOutYn();
        this.dDay = mainArrayList.get(position).getdDay();
        // dDay labels apply in order: empty becomes "사용불가", then useStat 10 or 20 gives "사용함", and
        // 30, 31, 32 or 99 gives "기간종료", each later rule overriding. For example, an empty dDay
        // with useStat "30" ends as "기간종료", and useStat "40" keeps the server's dDay.
        if (dDay == null || dDay.length() <= 0) {
            dDay = "사용불가";
        }

        if ("10".equals(useStat) || "20".equals(useStat)) {
            dDay = "사용함";
        }
        if ("30".equals(useStat) || "31".equals(useStat) || "32".equals(useStat) || "99".equals(useStat)) {
            dDay = "기간종료";
        }

        // The record's useDt travels as extra "couponUseDt". The current typePacketId is also
        // sent, so the detail screen receives the tab's packet ID along with the row.
        Intent intent = new Intent(this.mContext, CouponDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("couponCd", couponCd);
        intent.putExtra("couponNm", couponNm);
        intent.putExtra("certFdt", certFdt);
        intent.putExtra("certTdt", certTdt);
        intent.putExtra("useStat", useStat);
        intent.putExtra("couponMsg", couponMsg);
        intent.putExtra("couponRmk", couponRmk);
        intent.putExtra("certNo", certNo);
        intent.putExtra("giftPossible", giftPossible);

        intent.putExtra("giftUserNm", giftUserNm);

        intent.putExtra("giftMobile", giftMobile);
        intent.putExtra("dDay", dDay);
        intent.putExtra("certDt", certDt);
        intent.putExtra("couponUseDt", couponUsedDt);
        intent.putExtra("giftGubun",giftGubun);

        intent.putExtra("typePacketId", typePacketId);

        intent.putExtra("giftErrCd",giftErrCd);
        intent.putExtra("giftErrMsg",giftErrMsg);
        intent.putExtra("stockRunOutYn",stockRunOutYn);

        mContext.startActivity(intent);
    }

    public void historyList() {//히스토리
        // The dialog is closed by whichever listener answers, success or error.
        mLoadingAnimationDialog.show();

        schDtFr = firstEditText.getText().toString();
        schDtTo = lastEditText.getText().toString();
        // With its dots removed, the yyyy.MM.dd text is sent as eight digits in ORD_DT_FR and
        // ORD_DT_TO.
        schDtFr = schDtFr.replace(".", "");
        schDtTo = schDtTo.replace(".", "");

        String URL = "https://membership.example/crown.do";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PACKET_ID", typePacketId);
                params.put("CUST_ID", custId);
                params.put("ORD_DT_FR", schDtFr);
                params.put("ORD_DT_TO", schDtTo);
                params.put("PAGE_NO", "A");
                return params;
            }
        };
        // Both list requests go through the one queue from VolleySingleton.
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    public void couponList() {
        mLoadingAnimationDialog.show();

        String URL = "https://membership.example/crown.do";
        // Same endpoint and listeners as historyList, but only the packet ID and customer ID are
        // sent, so no date range applies.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, requestSuccessListener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PACKET_ID", typePacketId);
                params.put("CUST_ID", custId);
                return params;
            }
        };
        RequestQueue requestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    public Response.Listener<String> requestSuccessListener() {
        // One listener serves both list requests. It tells them apart only by comparing the
        // reply's PACKET_ID with typePacketId when the reply arrives.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the loading dialog closes even when parsing fails below.
                mLoadingAnimationDialog.dismissDialog();
                try {
                    // getString throws if PACKET_ID, resultCode, resultMessage or MAX_CNT is
                    // missing. The outer catch then drops the whole reply without a message.
                    JSONObject object = new JSONObject(response);
                    packIdStr = object.getString("PACKET_ID");
                    rtnCdStr = object.getString("resultCode");
                    rtnMsgStr = object.getString("resultMessage");
                    maxCnt = object.getString("MAX_CNT");

                    if (maxCnt == null || maxCnt.length() <= 0) {
                        maxCnt = "0";
                    }

                    // A reply for another packet leaves the list unchanged, for example a coupons
                    // reply arriving after the switch to history.
                    if (packIdStr.equals(typePacketId)) {//쿠폰 list
                        if ("S".equals(rtnCdStr)) {
                            mainArrayList.clear();//초기화

                            // The stored customer ID is replaced by the one the server echoes, and
                            // later requests send it.
                            custId = object.getString("CUST_ID");

                            jarray = object.getJSONArray("List"); //List 배열
                            totCnt = jarray.length();//전체 쿠폰 카운트

                            for (int i = 0; i < totCnt; i++) {
                                JSONObject jsonObjectLoop = jarray.getJSONObject(i);

                                // optString gives "" for a missing key instead of throwing, so an
                                // item with absent fields still becomes a row.
                                couponCd = jsonObjectLoop.optString("couponCd");
                                couponNm = jsonObjectLoop.optString("couponNm");
                                certFdt = jsonObjectLoop.optString("certFdt");
                                certTdt = jsonObjectLoop.optString("certTdt");
                                useStat = jsonObjectLoop.optString("useStat");
                                couponMsg = jsonObjectLoop.optString("couponMsg");
                                couponRmk = jsonObjectLoop.optString("couponRmk");
                                certNo = jsonObjectLoop.optString("certNo");
                                giftPossible = jsonObjectLoop.optString("giftPossible");
                                giftUserNm = jsonObjectLoop.optString("giftUserNm");
                                giftMobile = jsonObjectLoop.optString("giftMobile");
                                dDay = jsonObjectLoop.optString("dDay");
                                certDt = jsonObjectLoop.optString("certDt");
                                couponUsedDt = jsonObjectLoop.optString("useDt");
                                giftGubun = jsonObjectLoop.optString("giftGubun");
                                giftErrCd = jsonObjectLoop.optString("giftErrCd");
                                giftErrMsg = jsonObjectLoop.optString("giftErrMsg");
                                stockRunOutYn = jsonObjectLoop.optString("stockRunOutYn");

                                DataRecord rec = new DataRecord();
                                // A setter failure is swallowed, and the partly filled record is
                                // still added.
                                try {
                                    rec.setCouponCd(couponCd);
                                    rec.setCouponNm(couponNm);
                                    rec.setCertFdt(certFdt);
                                    rec.setCertTdt(certTdt);
                                    rec.setUseStat(useStat);
                                    rec.setCouponMsg(couponMsg);
                                    rec.setCouponRmk(couponRmk);
                                    rec.setCertNo(certNo);
                                    rec.setGiftPossible(giftPossible);
                                    rec.setGiftUserNm(giftUserNm);
                                    rec.setGiftMobile(giftMobile);
                                    rec.setdDay(dDay);
                                    rec.setCertDt(certDt);
                                    rec.setCouponUseDt(couponUsedDt);
                                    rec.setGiftGubun(giftGubun);
                                    rec.setGiftErrCd(giftErrCd);
                                    rec.setGiftErrMsg(giftErrMsg);
                                    rec.setStockRunOutYn(stockRunOutYn);
                                } catch (Exception e) {

                                }

                                mainArrayList.add(rec);
                            }
                            // Redraws once after the loop. Zero items give an empty list, not the
                            // empty view.
                            couponListView();

                        } else if ("F".equals(rtnCdStr)) {//쿠폰 정보 없는 경우
                            // The return skips the "E" check below, and the earlier rows stay in
                            // mainArrayList behind the empty view.
                            drawNoLinear();
                            return;
                        }
                    }

                    // Runs for any reply that did not return above, matching or not. An "E" result
                    // with an empty message shows nothing.
                    if ("E".equals(rtnCdStr) && rtnMsgStr != null && rtnMsgStr.length() > 0) {
                        alertMsg(rtnMsgStr);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {//에러발생시 호출됨
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing here touches mainArrayList, so the rows on screen stay as they were; the
                // error is handed to UtilNetwork.volleyNetworkCheck.
                mLoadingAnimationDialog.dismissDialog();
                UtilNetwork.volleyNetworkCheck(getApplicationContext(), error);
            }
        };
    }
}
