package com.dalsavik.membership.utils;

/** Shared constants: the member flow in progress and the web pages of the backend. */
public class PbsConst {

    /** The member flow in progress (join, password reset, re-verify, find id, ...). */
    public static int MEMBER_STATUS = 0;

    public static String PBS_PG_URL = "https://app.membership.example/pg/charge.jsp";
    public static String PBS_PG_CANCEL_URL = "https://app.membership.example/pg/cancel.jsp";
    public static String PBS_AUTO_BILL_URL = "https://app.membership.example/pg/autoBill.jsp";
    public static String PBS_PAY_LIST_URL = "https://po.pay.example/bpre/payList";
    public static String PBS_QUICK_ORDER_URL = "https://po.pay.example/bpre/quickOrder";
}
