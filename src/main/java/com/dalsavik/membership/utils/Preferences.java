/*
 * Keeps named string, boolean, int and long values in one private SharedPreferences file, with a
 * matching put and get method for each key. Every getter reads the file through getPreferences,
 * and every setter writes through a fresh editor from getEditor that is applied at once, so no
 * call order is needed and each write stands alone. A missing key falls back to the default
 * written in its getter, most often "" or false. logout resets a fixed subset of keys, while
 * remove and removeAll delete one raw key or wipe the whole file. The two version getters read the
 * package manager, not the file.
 */
package com.dalsavik.membership.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Shared Preference Utils
 */
public class Preferences {
    /**
     * Name of the single file that every accessor reads and writes. Changing it would leave values
     * saved earlier behind in the old file, and all getters would fall back to their defaults.
     */
    private static final String NAME = "PBS";

    /**
     * Like every setter here, this opens its own editor and calls apply(). Getters in this process
     * see the new value at once, and the disk write finishes in the background.
     */
    public static final void putCustId(final Context context, final String value) {
        getEditor(context).putString("custId", value).apply();
    }

    /**
     * Returns "" when the key was never written or has been removed, for example after logout
     * passes null for it.
     */
    public static final String getCustId(final Context context) {
        return getPreferences(context).getString("custId", "");}

    /**
     * Stores the string exactly as given. logout does not reset this key, so it survives a logout.
     */
    public static final void putCustPwd(final Context context, final String value) {
        getEditor(context).putString("custPwd", value).apply();
    }

    public static final String getCustPwd(final Context context) {
        return getPreferences(context).getString("custPwd", "");}

    public static final void putCustNm(final Context context, final String value) {
        getEditor(context).putString("custNm", value).apply();
    }

    public static final String getCustNm(final Context context) {
        return getPreferences(context).getString("custNm", "");
    }

	/**
	 * The stored key is custPhone, not phone, and getPhone must keep the same literal or it will
	 * read nothing.
	 */
	public static final void putPhone(final Context context, final String value) {
		getEditor(context).putString("custPhone", value).apply();}

	public static final String getPhone(final Context context) {
		return getPreferences(context).getString("custPhone", "");
    }

	/**
	 * The value is kept as a string, not a boolean, so callers compare text. logout leaves this
	 * key and saveIdYn in place.
	 */
	public static final void putAutoLogin(final Context context, final String value) {
		getEditor(context).putString("autoLogin", value).apply();}

	public static final String getAutoLogin(final Context context) {
		return getPreferences(context).getString("autoLogin", "");
    }

	public static final void putSaveIdYn(final Context context, final String value) {
		getEditor(context).putString("saveIdYn", value).apply();}

	public static final String getSaveIdYn(final Context context) {
		return getPreferences(context).getString("saveIdYn", "");
    }

	/**
	 * This is a boolean key, and SharedPreferences keeps the stored type. Reading it through
	 * getString, or through remove-free reuse of the key with putString, would fail with
	 * ClassCastException.
	 */
	public static final void putLoginYn(final Context context, final boolean value) {
		getEditor(context).putBoolean("loginYn", value).apply();}

	/**
	 * Defaults to false, so a fresh install or a file wiped by removeAll reads false.
	 */
	public static final boolean getLoginYn(final Context context) {
		return getPreferences(context).getBoolean("loginYn", false);
    }

	public static final void putCustCi(final Context context, final String value) {
		getEditor(context).putString("custCi", value).apply();}

	public static final String getCustCi(final Context context) {
		return getPreferences(context).getString("custCi", "");
    }

	/**
	 * Unlike custCi, this key is not reset by logout.
	 */
	public static final void putCustDi(final Context context, final String value) {
		getEditor(context).putString("custDi", value).apply();}

	public static final String getCustDi(final Context context) {
		return getPreferences(context).getString("custDi", "");
    }

	public static final void putPushYn(final Context context, final String value) {
		getEditor(context).putString("pushYn", value).apply();}

	public static final String getPushYn(final Context context) {
		return getPreferences(context).getString("pushYn", "");
    }

	/**
	 * Not reset by logout, so the stored value outlives a logout.
	 */
	public static final void putCardId(final Context context, final String value) {
		getEditor(context).putString("cardId", value).apply();}

	public static final String getCardId(final Context context) {
		return getPreferences(context).getString("cardId", "");
	}

	public static final void putEmpNo(final Context context, final String value) {
		getEditor(context).putString("empNo", value).apply();}

	public static final String getEmpNo(final Context context) {
		return getPreferences(context).getString("empNo", "");
    }

	public static final void putUnfyMmbNo(final Context context, final String value) {
		getEditor(context).putString("unfyMmbNo", value).apply(); }

	public static final String getUnfyMmbNo(final Context context) {
		return getPreferences(context).getString("unfyMmbNo", "");
    }

	public static final void putLunar(final Context context, final String value) {
		getEditor(context).putString("lunar", value).apply();}

	public static final String getLunar(final Context context) {
		return getPreferences(context).getString("lunar", "");
    }

	public static final void putSex(final Context context, final String value) {
		getEditor(context).putString("sex", value).apply();}

	public static final String getSex(final Context context) {
		return getPreferences(context).getString("sex", "");
    }

	public static final void putBirth(final Context context, final String value) {
		getEditor(context).putString("birth", value).apply();}

	public static final String getBirth(final Context context) {
		return getPreferences(context).getString("birth", "");
    }

	public static final void putEmail(final Context context, final String value) {
		getEditor(context).putString("email", value).apply();}

	public static final String getEmail(final Context context) {
		return getPreferences(context).getString("email", "");
    }

	public static final void putEmpGbn(final Context context, final String value) {
		getEditor(context).putString("empGbn", value).apply();}

	public static final String getEmpGbn(final Context context) {
		return getPreferences(context).getString("empGbn", "");
	}

	public static final void putLoginId(final Context context, final String value) {
		getEditor(context).putString("loginId", value).apply();}

	public static final String getLoginId(final Context context) {
		return getPreferences(context).getString("loginId", "");
	}

	/**
	 * This is an int key whose getter defaults to 0. logout writes 0, which reads the same as a
	 * key that was never set.
	 */
	public static final void putCustStat(final Context context, final int value) {
		getEditor(context).putInt("custStat", value).apply();}

	public static final int getCustStat(final Context context) {
		return getPreferences(context).getInt("custStat", 0);
	}

	public static final void putPushToken(final Context context, final String value) {
		getEditor(context).putString("pushToken", value).apply();}

	public static final String getPushToken(final Context context) {
		return getPreferences(context).getString("pushToken", "");
	}

	public static final void putLvlNm(final Context context, final String value) {
		getEditor(context).putString("lvlNm", value).apply();}

	/**
	 * The only string getter whose fallback is the word "welcome" rather than "", "N" or a number
	 * string.
	 */
	public static final String getLvlNm(final Context context) {
		return getPreferences(context).getString("lvlNm", "welcome");
	}

	/**
	 * The stored key is eventAlarm, which differs from the method name. remove() callers must pass
	 * "eventAlarm".
	 */
	public static final void putPushEventYn(final Context context, final String value) {
		getEditor(context).putString("eventAlarm", value).apply();}

	public static final String getPushEventYn(final Context context) {
		return getPreferences(context).getString("eventAlarm", "");
	}

	public static final void putAgrmNo2(final Context context, final String value) {
		getEditor(context).putString("agrmNo2", value).apply();}

	public static final String getAgrmNo2(final Context context) {
		return getPreferences(context).getString("agrmNo2", "");
	}

	public static final void putAgrmNo1(final Context context, final String value) {
		getEditor(context).putString("agrmNo1", value).apply();}

	public static final String getAgrmNo1(final Context context) {
		return getPreferences(context).getString("agrmNo1", "");
	}

	/**
	 * The stored key is setLocation. logout resets agrmLoc but not this key.
	 */
	public static final void putLocationYn(final Context context, final String value) {
		getEditor(context).putString("setLocation", value).apply();}

	public static final String getLocationYn(final Context context) {
		return getPreferences(context).getString("setLocation", "");
	}

	public static final void putAgrmLoc(final Context context, final String value) {
		getEditor(context).putString("agrmLoc", value).apply();}

	public static final String getAgrmLoc(final Context context) {
		return getPreferences(context).getString("agrmLoc", "");
	}

	/**
	 * The stored key is setMarketing. logout resets it by writing null, which removes the key.
	 */
	public static final void putMarketing(final Context context, final String value) {
		getEditor(context).putString("setMarketing", value).apply();}

	public static final String getMarketing(final Context context) {
		return getPreferences(context).getString("setMarketing", "");
	}

	public static final void putMobileKind(final Context context, final String value) {
		getEditor(context).putString("mobileKind", value).apply();}

	public static final String getMobileKind(final Context context) {
		return getPreferences(context).getString("mobileKind", "");
	}

	public static final void putCashReceipt(final Context context, final String value) {
		getEditor(context).putString("cashReceipt", value).apply();}

	/**
	 * Falls back to "N" instead of "" when nothing is stored.
	 */
	public static final String getCashReceipt(final Context context) {
		return getPreferences(context).getString("cashReceipt", "N");
	}

	/**
	 * Reads versionName of this app's own package with no extra flags. The result is null when
	 * NameNotFoundException is caught, and also when the package declares no versionName.
	 */
	public static final String getAppVersion(Context context) {
		String appVer = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVer = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) { }
		return appVer;
	}

	/**
	 * Reads the int versionCode and returns it as text, so a code of 42 gives "42". If the lookup
	 * fails, the initial 0 is returned as "0".
	 */
	public static final String getAppVersionCode(Context context) {
		int appVer = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVer = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) { }
		return String.valueOf(appVer);
	}

	public static final void putCashBillDiv(final Context context, final String value) {
		getEditor(context).putString("cashBillDiv", value).apply();}

	public static final String getCashBillDiv(final Context context) {
		return getPreferences(context).getString("cashBillDiv", "");
	}

	public static final void putIssueMobile(final Context context, final String value) {
		getEditor(context).putString("issueMobile", value).apply();}

	public static final String getIssueMobile(final Context context) {
		return getPreferences(context).getString("issueMobile", "");
	}

	public static final void putIssueBusiNo(final Context context, final String value) {
		getEditor(context).putString("issueBusiNo", value).apply();}

	public static final String getIssueBusiNo(final Context context) {
		return getPreferences(context).getString("issueBusiNo", "");
	}

	/**
	 * The stored key is the literal finerPushAlive, and getter and setter must keep it identical.
	 * Its getter is the only boolean getter here that defaults to true.
	 */
	public static final void putFingerPushAlive(final Context context, final boolean value) {
		getEditor(context).putBoolean("finerPushAlive", value).apply();}

	public static final boolean getFingerPushAlive(final Context context) {
		return getPreferences(context).getBoolean("finerPushAlive", true);
	}

	public static final void putHaveNotification(final Context context, final boolean value) {
		getEditor(context).putBoolean("haveNotification", value).apply();}

	public static final boolean getHaveNotification(final Context context) {
		return getPreferences(context).getBoolean("haveNotification", false);
	}

	public static final void putAppAuthYn(final Context context, final boolean value) {
		getEditor(context).putBoolean("authYn", value).apply();}

	public static final boolean getAppAuthYn(final Context context) {
		return getPreferences(context).getBoolean("authYn", false);
	}

	public static final void putPopNoticeYn(final Context context, final boolean value) {
		getEditor(context).putBoolean("popYn", value).apply();}

	public static final boolean getPopNoticeYn(final Context context) {
		return getPreferences(context).getBoolean("popYn", false);
	}

	public static final void putNoticeSeq(final Context context, final String value) {
		getEditor(context).putString("noticeSeq", value).apply();}

	/**
	 * The default is the string "-1", not a number, so callers that compare it numerically must
	 * parse it first.
	 */
	public static final String getNoticeSeq(final Context context) {
		return getPreferences(context).getString("noticeSeq", "-1");
	}

	public static final void putAppUpdatePopDate(final Context context, final String value) {
		getEditor(context).putString("popDate", value).apply();}

	/**
	 * The default is the string "0" when no value has been stored.
	 */
	public static final String getAppUpdatePopDate(final Context context) {
		return getPreferences(context).getString("popDate", "0");
	}

	public static final void putUniqueId(final Context context, final String value) {
		getEditor(context).putString("uniqueId", value).apply();}

	public static final String getUniqueId(final Context context) {
		return getPreferences(context).getString("uniqueId", "");
	}

	public static final void putJoinRecommendEvent(final Context context, final String value) {
		getEditor(context).putString("recommendEvent", value).apply();}

	/**
	 * Falls back to "N" when nothing is stored.
	 */
	public static final String getJoinRecommendEvent(final Context context) {
		return getPreferences(context).getString("recommendEvent", "N");
	}

	//Scheme 호출될때 분기값
	public static final void putSchemeGubun(final Context context, final String value) {
		// The scheme values are plain strings that logout does not reset. They stay until
		// overwritten, removed with remove(context, "schemeGubun") and the like, or wiped by
		// removeAll.
		getEditor(context).putString("schemeGubun", value).apply();}

	public static final String getSchemeGubun(final Context context) {
		return getPreferences(context).getString("schemeGubun", "");
	}

	//Scheme 호출될때 노남은 카드번호
	public static final void putSchemeCardNo(final Context context, final String value) {
		getEditor(context).putString("schemeCardNo", value).apply();}

	public static final String getSchemeCardNo(final Context context) {
		return getPreferences(context).getString("schemeCardNo", "");
	}

	//Scheme 호출될때 노남은 선물번호
	public static final void putSchemeGiftNo(final Context context, final String value) {
		getEditor(context).putString("schemeGiftNo", value).apply();}

	public static final String getSchemeGiftNo(final Context context) {
		return getPreferences(context).getString("schemeGiftNo", "");
	}

	// image 비율
	public static final void putScreenRate(final Context context, final String value) {
		getEditor(context).putString("screenRate", value).apply();} 

	/**
	 * The fallback "16:9" is returned as text and is not parsed here.
	 */
	public static final String getScreenRate(final Context context) {
		return getPreferences(context).getString("screenRate", "16:9");
	}

	// AD 푸시설정
	public static final void putADPush(final Context context, final boolean value) {
		getEditor(context).putBoolean("adPush", value).apply();} 

	/**
	 * Declared as a boxed Boolean but filled from getBoolean, so it is never null and defaults to
	 * false.
	 */
	public static final Boolean getADPush(final Context context) {
		return getPreferences(context).getBoolean("adPush", false);
	}

	//미리시간 설정
	public static final void putAutoTime(final Context context, final long value, String autoTimeGubun) {
		// Each suffix gets its own slot. "autoTime" + "A" is stored as autoTimeA, and a null
		// suffix becomes the key autoTimenull through string concatenation.
		getEditor(context).putLong("autoTime"+autoTimeGubun, value).apply();
	}

	public static final long getAutoTime(final Context context, String autoTimeGubun) {
		// Returns 0L for a suffix that has never been written.
		return getPreferences(context).getLong("autoTime"+autoTimeGubun, 0L);
	}
	/**
	 * Takes the raw stored key, so callers must pass literals such as "custPhone" or "eventAlarm",
	 * not the accessor names.
	 */
	public static final void remove(final Context context, final String key) {
		getEditor(context).remove(key).apply();}

    public static final void removeAll(final Context context) {
        // Clears every key, including the ones logout keeps, such as autoLogin, saveIdYn, loginId
        // and pushToken.
        getEditor(context).clear().apply();
    }

    private static SharedPreferences getPreferences(final Context context) {
        // Android caches the SharedPreferences object per file name, so repeated calls here return
        // the same instance.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(final Context context) {
        // Hands out a new editor on each call. Because every setter applies right away, a group of
        // writes such as the one in logout is never batched into a single commit.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
    }
    
    /**
     * Passing null to putString removes that key, so afterwards the getters return their defaults,
     * for example getCustNm gives "". Keys not listed here, such as autoLogin, saveIdYn, loginId,
     * pushToken and cardId, keep their values.
     */
    public static void logout(Context context) {
        Preferences.putLoginYn(context, false);
        Preferences.putEmpNo(context, null);
        Preferences.putUnfyMmbNo(context, null);
        Preferences.putCustNm(context, null);
        Preferences.putPhone(context, null);
        Preferences.putLunar(context, null);
        Preferences.putSex(context, null);
        Preferences.putBirth(context, null);
        Preferences.putEmail(context, null);
        Preferences.putEmpGbn(context, null);
        Preferences.putCustCi(context, null);
        Preferences.putCustId(context, null);
		Preferences.putAgrmLoc(context, null);
		Preferences.putPushEventYn(context, null);
		Preferences.putAgrmNo2(context, null);
		Preferences.putAgrmNo1(context, null);
		Preferences.putMarketing(context, null);
		// custStat is an int key, so it is reset with 0 rather than null.
		Preferences.putCustStat(context, 0);
		Preferences.putMobileKind(context, null);
		Preferences.putCashBillDiv(context, null);
		Preferences.putIssueMobile(context, null);
		Preferences.putIssueBusiNo(context, null);
		Preferences.putUniqueId(context, null);
    }
}
