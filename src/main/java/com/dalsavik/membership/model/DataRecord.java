/*
 * Holds one flat record of values for the membership screens, covering cards, charges, gift sends,
 * coupons, points, stores and customer details, each field read and written through its own getter
 * and setter. Amounts, counts and dates are kept as strings, so callers parse them and must expect
 * null for anything never set. The class is also Parcelable: writeToParcel and the Parcel
 * constructor copy a fixed subset of twelve values in one shared order, and CREATOR rebuilds
 * records from that stream. Fields outside that subset come back null after a round trip.
 */
package com.dalsavik.membership.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings(value = { "all" })
public class DataRecord implements Parcelable {
	private String cardId; // 카드번호
	// Not reset in the no-argument constructor and not parceled, so it starts null from the Java
	// field default and is null again on any record rebuilt from a Parcel.
	private String billKey;
	private String cardStat; // 카드상태코드
	private String balanceAmt; // 잔액
	private String repCardYn; // 대표카드여부
	private String cardImg; // 카드이미지
	private String cardDiv; // 카드매체구분
	private String cardDivNm; // 카드매체구분명
	private String autoYn; // 자동충전여부
	private String crgDt; // 충전일
	private String crgFg; // 충전구분코드
	private String crgSeq; // 충전순번
	// Kept apart from apprNo below; setting one never updates the other, so code must read
	// whichever field the same screen wrote.
	private String aprvNo; // 승인번호
	private String crgDivNm;
	private String crgAmt; // 충전금액
	private String storNm; // 가맹점
	private String channel;
	private String crgDiv; // 충전매체코드
	private String cncDivYn; // 선불카드여부
	private String cardType; // 매체구분
	// Like billKey, this is neither listed in the no-argument constructor nor parceled, so it is
	// null on new records and after unparceling.
	private String preFixType; // 카드번호prefix
	private String giftSendStatus; // 선물 성공 여부
	private String ordDt; // 주문일자
	private String ordSeq; // 주문순번
	private String apprNo; // 승인번호
	private String apprDt; // 승인일자
	private String giftUserNm; // 선물받는사람명
	// A String page value, separate from the int cardPage field; the two never sync, so a caller
	// paging by one must not expect the other to move.
	private String curPage;
	private String recvCardId; // 구매한 카드번호
	private String codeTp;
	private String codeCd;
	private String codeNm;
	private String refundStat; // 환불가능여부
	private String couponCd;
	private String couponNm;
	private String certFdt; // 유효기간 from
	private String certTdt; // 유효기간 to
	private String useStat;
	private String couponMsg;
	private String couponRmk;
	private String certNo;
	private String giftPossible; // 선물가능여부
	// The accessors for this field are spelled getdDay and setdDay, keeping the field's lowercase
	// first letter, so searches for getDDay will not find them.
	private String dDay; // 사용가능날짜
	private String certDt;
	private String couponUseDt; // 사용일
	private String savPt; // 적립포인트
	private String useDt; // 사용일자
	private String losMlgDt; // 소멸일
	private String newStoreYn;
	private String storAddr;
	private String storCd;
	// Held apart from imageDomain, imagePath and imageName; nothing in this class builds one from
	// the others, so each must be set on its own.
	private String imageUrl;
	private String storNo;
	private String telNo;

	private String custChn;
	private String custId;
	private String loginId;
	private String restCrownCnt;
	private String couponCnt;
	private String cardCnt;
	private String unfyMmbNo;
	private String mobileKind;
	private String cardRoute;
	private String recvBalanceAmt;
	private String autoTermDiv;
	private String autoCrgAmt;
	private String autoMinAmt;
	// This field and autoRepleatDt2 are separate strings with no shared setter, so setting one
	// leaves the other unchanged.
	private String autoRepleatDt;
	private String autoRepleatDt2;
	private String addAmt;

	// The three image parts are stored as given and never joined here; they are among the twelve
	// values that survive parceling, together with targetUrl.
	private String imageDomain;
	private String imagePath;
	private String imageName;

	private String targetUrl;

	private String crgFgNm;
	private String crgAutoDiv;

	// 선물하기
	private String birthDt;
	// giftMobile, giftErrMsg and giftErrCd are not listed in the no-argument constructor and are
	// not parceled, so they start null and are null after a Parcel round trip.
	private String giftMobile;
	private String giftGubun;
	private String giftErrMsg;
	private String giftErrCd;

	private String registYn;
	private String giftMeYn;
	// Not in the no-argument constructor, yet it is parceled, written as the eleventh value right
	// after cardPage.
	private String cardGroupName;
	// One of only two int fields; it starts at 0 and is parceled with writeInt as the last of the
	// twelve values.
	private int cardGroupSortNum;
	private String refundReqDt;

	// The explicit 0 matches what an unset int would hold; unlike the String fields it can never
	// be null, and it is parceled as the tenth value.
	private int cardPage = 0; // paging

	// Not parceled, so a record rebuilt from a Parcel always has this null even if the sender set
	// it.
	private String stockRunOutYn;

	// A new record has every String field null and both ints at 0: the fields named here are
	// assigned null, while billKey, preFixType, giftMobile, giftErrMsg, giftErrCd and
	// cardGroupName get null from Java defaults.
	public DataRecord() {
		cardId = null;
		cardStat = null;
		balanceAmt = null;
		repCardYn = null;
		cardImg = null;
		cardDiv = null;
		cardDivNm = null;
		autoYn = null;
		crgDt = null;
		crgFg = null;
		crgSeq = null;
		aprvNo = null;
		crgDivNm = null;
		crgAmt = null;
		storNm = null;
		channel = null;
		crgDiv = null;
		cncDivYn = null;
		cardType = null;
		giftSendStatus = null;
		ordDt = null;
		ordSeq = null;
		apprNo = null;
		apprDt = null;
		giftUserNm = null;
		curPage = null;
		recvCardId = null;
		codeTp = null;
		codeCd = null;
		codeNm = null;
		refundStat = null;
		couponCd = null;
		couponNm = null;
		certFdt = null;
		certTdt = null;
		useStat = null;
		couponMsg = null;
		couponRmk = null;
		certNo = null;
		giftPossible = null;
		dDay = null;
		certDt = null;
		couponUseDt = null;
		savPt = null;
		useDt = null;
		losMlgDt = null;
		newStoreYn = null;
		storAddr = null;
		storCd = null;
		imageUrl = null;
		storNo = null;
		telNo = null;

		custChn = null;
		custId = null;
		loginId = null;
		restCrownCnt = null;
		couponCnt = null;
		cardCnt = null;
		unfyMmbNo = null;
		mobileKind = null;
		cardRoute = null;
		recvBalanceAmt = null;
		autoTermDiv = null;
		autoCrgAmt = null;
		autoMinAmt = null;
		autoRepleatDt = null;
		autoRepleatDt2 = null;
		addAmt = null;

		imageDomain = null;
		imagePath = null;
		imageName = null;

		targetUrl = null;

		crgFgNm = null;
		crgAutoDiv = null;

		birthDt = null;
		giftGubun = null;

		registYn = null;
		giftMeYn = null;
		stockRunOutYn = null;

		refundReqDt = null;

	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getBillKey() {
		return billKey;
	}

	public void setBillKey(String billKey) {
		this.billKey = billKey;
	}

	public String getCardStat() {
		return cardStat;
	}

	public void setCardStat(String cardStat) {
		this.cardStat = cardStat;
	}

	// Returns the raw string, for example "15000", or null if never set; callers doing arithmetic
	// must parse it and handle null and non-numeric text themselves.
	public String getBalanceAmt() {
		return balanceAmt;
	}

	public void setBalanceAmt(String balanceAmt) {
		this.balanceAmt = balanceAmt;
	}

	public String getRepCardYn() {
		return repCardYn;
	}

	public void setRepCardYn(String repCardYn) {
		this.repCardYn = repCardYn;
	}

	public String getCardImg() {
		return cardImg;
	}

	public void setCardImg(String cardImg) {
		this.cardImg = cardImg;
	}

	public String getCardDiv() {
		return cardDiv;
	}

	public void setCardDiv(String cardDiv) {
		this.cardDiv = cardDiv;
	}

	public String getCardDivNm() {
		return cardDivNm;
	}

	public void setCardDivNm(String cardDivNm) {
		this.cardDivNm = cardDivNm;
	}

	public String getAutoYn() {
		return autoYn;
	}

	public void setAutoYn(String autoYn) {
		this.autoYn = autoYn;
	}

	public String getCrgDt() {
		return crgDt;
	}

	public void setCrgDt(String crgDt) {
		this.crgDt = crgDt;
	}

	public String getCrgFg() {
		return crgFg;
	}

	public void setCrgFg(String crgFg) {
		this.crgFg = crgFg;
	}

	public String getCrgSeq() {
		return crgSeq;
	}

	public void setCrgSeq(String crgSeq) {
		this.crgSeq = crgSeq;
	}

	public String getAprvNo() {
		return aprvNo;
	}

	public void setAprvNo(String aprvNo) {
		this.aprvNo = aprvNo;
	}

	public String getCrgDivNm() {
		return crgDivNm;
	}

	public void setCrgDivNm(String crgDivNm) {
		this.crgDivNm = crgDivNm;
	}

	public String getCrgAmt() {
		return crgAmt;
	}

	public void setCrgAmt(String crgAmt) {
		this.crgAmt = crgAmt;
	}

	public String getStorNm() {
		return storNm;
	}

	public void setStorNm(String storNm) {
		this.storNm = storNm;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCrgDiv() {
		return crgDiv;
	}

	public void setCrgDiv(String crgDiv) {
		this.crgDiv = crgDiv;
	}

	public String getCncDivYn() {
		return cncDivYn;
	}

	public void setCncDivYn(String cncDivYn) {
		this.cncDivYn = cncDivYn;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getPreFixType() {
		return preFixType;
	}

	public void setPreFixType(String preFixType) {
		this.preFixType = preFixType;
	}

	public String getGiftSendStatus() {
		return giftSendStatus;
	}

	public void setGiftSendStatus(String giftSendStatus) {
		this.giftSendStatus = giftSendStatus;
	}

	public String getOrdDt() {
		return ordDt;
	}

	public void setOrdDt(String ordDt) {
		this.ordDt = ordDt;
	}

	public String getOrdSeq() {
		return ordSeq;
	}

	public void setOrdSeq(String ordSeq) {
		this.ordSeq = ordSeq;
	}

	public String getApprNo() {
		return apprNo;
	}

	public void setApprNo(String apprNo) {
		this.apprNo = apprNo;
	}

	public String getApprDt() {
		return apprDt;
	}

	public void setApprDt(String apprDt) {
		this.apprDt = apprDt;
	}

	public String getGiftUserNm() {
		return giftUserNm;
	}

	public void setGiftUserNm(String giftUserNm) {
		this.giftUserNm = giftUserNm;
	}

	public String getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public String getRecvCardId() {
		return recvCardId;
	}

	public void setRecvCardId(String recvCardId) {
		this.recvCardId = recvCardId;
	}

	public String getCodeTp() {
		return codeTp;
	}

	public void setCodeTp(String codeTp) {
		this.codeTp = codeTp;
	}

	public String getCodeCd() {
		return codeCd;
	}

	public void setCodeCd(String codeCd) {
		this.codeCd = codeCd;
	}

	public String getCodeNm() {
		return codeNm;
	}

	public void setCodeNm(String codeNm) {
		this.codeNm = codeNm;
	}

	public String getRefundStat() {
		return refundStat;
	}

	public void setRefundStat(String refundStat) {
		this.refundStat = refundStat;
	}

	public String getCouponCd() {
		return couponCd;
	}

	public void setCouponCd(String couponCd) {
		this.couponCd = couponCd;
	}

	public String getCouponNm() {
		return couponNm;
	}

	public void setCouponNm(String couponNm) {
		this.couponNm = couponNm;
	}

	public String getCertFdt() {
		return certFdt;
	}

	public void setCertFdt(String certFdt) {
		this.certFdt = certFdt;
	}

	public String getCertTdt() {
		return certTdt;
	}

	public void setCertTdt(String certTdt) {
		this.certTdt = certTdt;
	}

	public String getUseStat() {
		return useStat;
	}

	public void setUseStat(String useStat) {
		this.useStat = useStat;
	}

	public String getCouponMsg() {
		return couponMsg;
	}

	public void setCouponMsg(String couponMsg) {
		this.couponMsg = couponMsg;
	}

	public String getCouponRmk() {
		return couponRmk;
	}

	public void setCouponRmk(String couponRmk) {
		this.couponRmk = couponRmk;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getGiftPossible() {
		return giftPossible;
	}

	public void setGiftPossible(String giftPossible) {
		this.giftPossible = giftPossible;
	}

	public String getdDay() {
		return dDay;
	}

	public String getCertDt() {
		return certDt;
	}

	public void setdDay(String dDay) {
		this.dDay = dDay;
	}

	public void setCertDt(String certDt) {
		this.certDt = certDt;
	}

	public String getSavPt() {
		return savPt;
	}

	public void setSavPt(String savPt) {
		this.savPt = savPt;
	}

	public String getUseDt() {
		return useDt;
	}

	public void setUseDt(String useDt) {
		this.useDt = useDt;
	}

	public String getLosMlgDt() {
		return losMlgDt;
	}

	public void setLosMlgDt(String losMlgDt) {
		this.losMlgDt = losMlgDt;
	}

	// Returns 0 rather than null when never set, since the field is a primitive int.
	public int getCardPage() {
		return cardPage;
	}

	public void setCardPage(int cardPage) {
		this.cardPage = cardPage;
	}

	public String getNewStoreYn() {
		return newStoreYn;
	}

	public void setNewStoreYn(String newStoreYn) {
		this.newStoreYn = newStoreYn;
	}

	public String getStorAddr() {
		return storAddr;
	}

	public void setStorAddr(String storAddr) {
		this.storAddr = storAddr;
	}

	public String getStorCd() {
		return storCd;
	}

	public void setStorCd(String storCd) {
		this.storCd = storCd;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStorNo() {
		return storNo;
	}

	public void setStorNo(String storNo) {
		this.storNo = storNo;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getCustChn() {
		return custChn;
	}

	public void setCustChn(String custChn) {
		this.custChn = custChn;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getRestCrownCnt() {
		return restCrownCnt;
	}

	public void setRestCrownCnt(String restCrownCnt) {
		this.restCrownCnt = restCrownCnt;
	}

	public String getCouponCnt() {
		return couponCnt;
	}

	public void setCouponCnt(String couponCnt) {
		this.couponCnt = couponCnt;
	}

	// The count is text, so "3" must be parsed before comparing; a record that never received a
	// count returns null here.
	public String getCardCnt() {
		return cardCnt;
	}

	public void setCardCnt(String cardCnt) {
		this.cardCnt = cardCnt;
	}

	public String getUnfyMmbNo() {
		return unfyMmbNo;
	}

	public void setUnfyMmbNo(String unfyMmbNo) {
		this.unfyMmbNo = unfyMmbNo;
	}

	public String getMobileKind() {
		return mobileKind;
	}

	public void setMobileKind(String mobileKind) {
		this.mobileKind = mobileKind;
	}

	public String getCardRoute() {
		return cardRoute;
	}

	public void setCardRoute(String cardRoute) {
		this.cardRoute = cardRoute;
	}

	public String getRecvBalanceAmt() {
		return recvBalanceAmt;
	}

	public void setRecvBalanceAmt(String recvBalanceAmt) {
		this.recvBalanceAmt = recvBalanceAmt;
	}

	public String getAutoTermDiv() {
		return autoTermDiv;
	}

	public void setAutoTermDiv(String autoTermDiv) {
		this.autoTermDiv = autoTermDiv;
	}

	public String getAutoCrgAmt() {
		return autoCrgAmt;
	}

	public void setAutoCrgAmt(String autoCrgAmt) {
		this.autoCrgAmt = autoCrgAmt;
	}

	public String getAutoMinAmt() {
		return autoMinAmt;
	}

	public void setAutoMinAmt(String autoMinAmt) {
		this.autoMinAmt = autoMinAmt;
	}

	public String getAutoRepleatDt() {
		return autoRepleatDt;
	}

	public void setAutoRepleatDt(String autoRepleatDt) {
		this.autoRepleatDt = autoRepleatDt;
	}

	public String getAutoRepleatDt2() {
		return autoRepleatDt2;
	}

	public void setAutoRepleatDt2(String autoRepleatDt2) {
		this.autoRepleatDt2 = autoRepleatDt2;
	}

	public String getAddAmt() {
		return addAmt;
	}

	public void setAddAmt(String addAmt) {
		this.addAmt = addAmt;
	}

	public String getImageDomain() {
		return imageDomain;
	}

	public void setImageDomain(String imageDomain) {
		this.imageDomain = imageDomain;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getCrgFgNm() {
		return crgFgNm;
	}

	public void setCrgFgNm(String crgFgNm) {
		this.crgFgNm = crgFgNm;
	}

	public String getCrgAutoDiv() {
		return crgAutoDiv;
	}

	public void setCrgAutoDiv(String crgAutoDiv) {
		this.crgAutoDiv = crgAutoDiv;
	}

	public String getBirthDt() {
		return birthDt;
	}

	public void setBirthDt(String birthDt) {
		this.birthDt = birthDt;
	}

	public String getGiftMobile() {
		return giftMobile;
	}

	public void setGiftMobile(String giftMobile) {
		this.giftMobile = giftMobile;
	}

	// Reads values in exactly the order writeToParcel writes them: nine strings (repCardYn fills
	// both the seventh and ninth slots, the second read assigning the field again), then cardPage
	// as an int, cardGroupName as a string and cardGroupSortNum as an int, twelve values in all.
	// Every other field is left at its Java default, so String fields are null. Adding, removing
	// or moving one read here without the same change in writeToParcel shifts every later read.
	public DataRecord(Parcel parcel) {
		this.imageDomain = parcel.readString();
		this.imagePath = parcel.readString();
		this.imageName = parcel.readString();
		this.targetUrl = parcel.readString();
		this.cardImg = parcel.readString();
		this.cardType = parcel.readString();
		this.repCardYn = parcel.readString();
		this.cardDiv = parcel.readString();
		this.repCardYn = parcel.readString();
		// This readInt must stay right after the ninth string read, because Parcel reads are
		// positional; a shifted order misreads the following bytes instead of raising an error at
		// this point.
		this.cardPage = parcel.readInt();
		this.cardGroupName = parcel.readString();
		this.cardGroupSortNum = parcel.readInt();

	}

	// Returns 0, meaning the written data holds no special objects such as file descriptors.
	@Override
	public int describeContents() {
		return 0;
	}

	// Ignores flags and writes the twelve values in the order the Parcel constructor reads them
	// back; writeString accepts null and readString returns null for it, so unset strings
	// round-trip as null.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageDomain);
		dest.writeString(imagePath);
		dest.writeString(imageName);
		dest.writeString(targetUrl);
		dest.writeString(cardImg);
		dest.writeString(cardType);
		dest.writeString(repCardYn);
		dest.writeString(cardDiv);
		// This second repCardYn write fills the ninth string slot that the Parcel constructor
		// reads before cardPage; removing it here alone would shift cardPage onto a string slot.
		dest.writeString(repCardYn);
		dest.writeInt(cardPage);
		dest.writeString(cardGroupName);
		dest.writeInt(cardGroupSortNum);
	}

	// A raw Creator, so createFromParcel is typed as returning Object and callers cast the result
	// to DataRecord; each call builds a new record through the Parcel constructor.
	public static final Creator CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new DataRecord(source);
		}

		// Returns a DataRecord array of the requested size with every entry null, as the framework
		// expects before filling it; a size of 0 gives an empty array.
		@Override
		public Object[] newArray(int size) {
			return new DataRecord[size];
		}
	};

	public String getCouponUseDt() {
		return couponUseDt;
	}

	public void setCouponUseDt(String couponUseDt) {
		this.couponUseDt = couponUseDt;
	}

	public String getGiftGubun() {
		return giftGubun;
	}

	public void setGiftGubun(String giftGubun) {
		this.giftGubun = giftGubun;
	}

	public String getGiftErrMsg() {
		return giftErrMsg;
	}

	public void setGiftErrMsg(String giftErrMsg) {
		this.giftErrMsg = giftErrMsg;
	}

	public String getGiftErrCd() {
		return giftErrCd;
	}

	public void setGiftErrCd(String giftErrCd) {
		this.giftErrCd = giftErrCd;
	}

	public String getRegistYn() {
		return registYn;
	}

	public void setRegistYn(String registYn) {
		this.registYn = registYn;
	}

	public String getGiftMeYn() {
		return giftMeYn;
	}

	public void setGiftMeYn(String giftMeYn) {
		this.giftMeYn = giftMeYn;
	}

	// One of the few values that survive parceling; after a round trip it holds whatever the
	// sender set, null included.
	public String getCardGroupName() {
		return cardGroupName;
	}

	public void setCardGroupName(String cardGroupName) {
		this.cardGroupName = cardGroupName;
	}

	// Returns 0 when never set; the value is carried through a Parcel, so a rebuilt record keeps
	// the sender's number.
	public int getCardGroupSortNum() {
		return cardGroupSortNum;
	}

	public void setCardGroupSortNum(int cardGroupSortNum) {
		this.cardGroupSortNum = cardGroupSortNum;
	}

	public void setStockRunOutYn(String stockRunOutYn) {
		this.stockRunOutYn = stockRunOutYn;
	}

	public String getStockRunOutYn() {
		return this.stockRunOutYn;
	}

	// Not parceled, so records rebuilt from a Parcel return null here regardless of the sender's
	// value.
	public String getRefundReqDt() {
		return refundReqDt;
	}

	public void setRefundReqDt(String refundReqDt) {
		this.refundReqDt = refundReqDt;
	}

}
