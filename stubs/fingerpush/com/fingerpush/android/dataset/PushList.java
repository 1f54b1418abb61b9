/* Stand-in for the FingerPush SDK (com.fingerpush.android): one inbox message and the keys of getPushList's data. */
package com.fingerpush.android.dataset;

public class PushList {
    public static String PUSHLIST = "pushList", MSGTAG = "msgTag", DATE = "date", TITLE = "title", CONTENT = "content",
            OPENED = "opened", MODE = "mode", IMGCHECK = "imgCheck", IMGURL = "imgUrl", LABELCODE = "labelCode", LINK = "link";

    public String msgTag, date, title, content, opened, mode, imgCheck, imgUrl, labelCode, link;
}
