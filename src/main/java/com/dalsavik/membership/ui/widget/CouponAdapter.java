/*
 * Binds coupon records to RecyclerView rows showing a title, a validity date range and a status
 * label, in one of two modes chosen by the packet id given to the constructor. In "4020" mode the
 * label shows the record's day text on a redOne background. In "4080" mode the label's status
 * comes from giftGubun, useStat and giftErrCd, a sent or used date line is added, and the label
 * background is greyOne unless a send is pending or failed. Row taps pass the bound position to
 * CouponActivity.couponDetail.
 */
package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavik.membership.R;
import com.dalsavik.membership.model.DataRecord;
import com.dalsavik.membership.ui.mypage.coupon.CouponActivity;
import com.dalsavik.membership.utils.StringUtil;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

	private Context mContext;
	/**
	 * Held as passed in and indexed by position on each bind; its size is what getItemCount
	 * reports.
	 */
	private ArrayList<DataRecord> mEntries;
	private String typePacketId;
	private CouponActivity couponActivity;

	/**
	 * Overwritten at the start of every bind and read only within that call, so they carry nothing
	 * between rows.
	 */
	private String couponCd;
	private String couponNm;
	private String certFdt;
	private String certTdt;
	private String useStat;
	private String couponMsg;
	private String couponRmk;
	private String certNo;
	private String giftPossible;
	String couponUsedDt = null;
	String certDt = null;
	String giftGubun = null;

	private String giftErrCd;			//선물쿠폰 발송 오류 코드
	private String dDay;
	private String viewUseDt ;
	private String giftErrMsg;
	/**
	 *
	 * @param context
	 * @param entries
	 * @param id : 4020 (쿠폰) / 4080 (보낸 선물)
	 */
	public CouponAdapter(Context context, ArrayList<DataRecord> entries, String id, CouponActivity activity) {
		this.mContext = context;
		this.mEntries = entries;
		this.typePacketId = id;
		this.couponActivity = activity;
	}

	private String viewCpUseTime ;

	@Override
	public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon, parent, false);
		return new CouponViewHolder(v);
	}

	@Override
	public void onBindViewHolder(CouponViewHolder holder, int position) {

		couponCd = mEntries.get(position).getCouponCd();
		couponNm = mEntries.get(position).getCouponNm();
    	certFdt = mEntries.get(position).getCertFdt();
    	certTdt = mEntries.get(position).getCertTdt();
    	useStat = mEntries.get(position).getUseStat();
    	couponMsg = mEntries.get(position).getCouponMsg();
    	couponRmk = mEntries.get(position).getCouponRmk();
    	certNo = mEntries.get(position).getCertNo();
    	giftPossible = mEntries.get(position).getGiftPossible();
    	couponUsedDt = mEntries.get(position).getCouponUseDt();
		certDt = mEntries.get(position).getCertDt();
		giftGubun = mEntries.get(position).getGiftGubun();
		giftErrCd = mEntries.get(position).getGiftErrCd();
		giftErrMsg = mEntries.get(position).getGiftErrMsg();

		dDay = mEntries.get(position).getdDay();
		// Missing or empty day text falls back to the unusable label; a useStat of "10" then
		// replaces either value with the used label.
		if (dDay == null || dDay.length() <= 0)
			dDay = "사용불가";

		if("10".equals(useStat)) {
			dDay = "사용함";
		}
		// Reset on each bind so a row never shows a date line left over from an earlier one.
		viewUseDt = "";
		if (typePacketId.equals("4020")) {
			viewUseDt = "";
			holder.mStatusText.setText(dDay);
			// PorterDuff SRC paints the color over the whole background, replacing the
			// background's own color.
			holder.mStatusText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.redOne), PorterDuff.Mode.SRC);
		} else if (typePacketId.equals("4080")) {
			// 발송일 / 사용일 출력
			try {
				// Any exception in this block, including a null giftGubun or couponUsedDt, leaves
				// the date line empty.
				if (giftGubun.equals("1")){
					viewUseDt = "발송일:" + certDt;
				} else if (giftGubun.equals("2") ) {
					if(!couponUsedDt.equals("nul")) {
						if (couponUsedDt != null && couponUsedDt.length() > 0) {
							// The used date is formatted with StringUtil.yyyymmddToFormat before
							// display.
							viewUseDt = "사용일:" + StringUtil.yyyymmddToFormat(couponUsedDt);
						}
					}
				}
			}catch(Exception e){
				viewUseDt = "";
			}
			// A non-empty date line is moved onto its own line below the validity range.
			if(viewUseDt.length() > 0) viewUseDt = "\n" + viewUseDt;

			// 선물쿠폰인 경우 사용상태값 재정의

			//유저가 선물한 쿠폰(giftGubun = 1)일때
			if("1".equals(giftGubun))
				dDay = "선물완료";
			else if("10".equals(useStat) || "20".equals(useStat))
				dDay = "사용완료";
			else if("33".equals(useStat))
				dDay = "기간만료";
			else if("00".equals(useStat) || "01".equals(useStat) || "11".equals(useStat) || "12".equals(useStat))
				dDay = "사용가능";

			// A gift the user sent shows the gift-complete label whatever its useStat. A useStat
			// matching none of the listed codes keeps the dDay set above. giftErrCd is
			// dereferenced below, so it must not be null in this mode.
			int statusTextColor = mContext.getResources().getColor(R.color.greyOne);

			//쿠폰 발송 오류 처리
			if(giftErrCd.equalsIgnoreCase("0000")){
				//0000 이면 발송 중으로 문구 및 컬러 변경 처리
				dDay = "발송중";
				// Error code "0000" overrides the status with the sending label in
				// yellowLabelColor.
				statusTextColor = mContext.getResources().getColor(R.color.yellowLabelColor);
			}
			else if(!giftErrCd.isEmpty() && !giftErrCd.equalsIgnoreCase("1000") && !giftErrCd.equalsIgnoreCase("0002")){
				//1000, 0002 외 나머지 에러코드는 발송 실패로 표기
				dDay = "발송실패";

				// Example: "9999" is non-empty and neither "1000" nor "0002", so it shows the
				// failed label in red. "1000", "0002" and "" keep the earlier status on greyOne.
				statusTextColor = mContext.getResources().getColor(R.color.redLabelColor);
			}

			holder.mStatusText.setText(dDay);
			// The status color goes to the label background, while the text itself uses textColor.
			disableStatusText(holder.mStatusText, statusTextColor);

		}
		
		String formatFdt = "";
		String formatTdt = "";
		// The validity range is the formatted start and end dates joined by "~".
		formatFdt = StringUtil.yyyymmddToFormat(certFdt);
		formatTdt = StringUtil.yyyymmddToFormat(certTdt);
		viewCpUseTime = formatFdt + "~" + formatTdt;

		holder.mTitleText.setText(couponNm);
		holder.mDateText.setText(viewCpUseTime + viewUseDt);
		// The position is kept in the row tag and read back at click time, so the activity gets
		// the position from the row's latest bind.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = Integer.parseInt(view.getTag().toString());
				couponActivity.couponDetail(position);
			}
		});
	}

	/**
	 * Sets the label text to textColor and tints its background with the given color using SRC.
	 */
	private void disableStatusText(TextView textView,int color) {
		textView.setTextColor(mContext.getResources().getColor(R.color.textColor));
		textView.getBackground().setColorFilter(color,PorterDuff.Mode.SRC);
	};

	@Override
	public int getItemCount() {
		return mEntries.size();
	}
	
	public class CouponViewHolder extends RecyclerView.ViewHolder {

		private TextView mTitleText;
		private TextView mDateText;
		private TextView mStatusText;

		public CouponViewHolder(View view) {
			super(view);
			mStatusText = view.findViewById(R.id.coupon_status);
			mTitleText  = view.findViewById(R.id.adapter_coupon_title);
			mDateText   = view.findViewById(R.id.adapter_coupon_date);
			// This tag is replaced by the position once onBindViewHolder runs for the row.
			view.setTag(this);
		}
	}
}
