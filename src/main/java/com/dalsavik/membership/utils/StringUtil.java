/*
 * Provides stateless text helpers. They put thousands separators in amounts, insert hyphens into
 * 16-character codes, format compact date strings, style chosen words inside a Spannable, compute
 * a screen height-to-width ratio and turn dotted version strings into comparable ints.
 */
package com.dalsavik.membership.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.text.DecimalFormat;

public class StringUtil
{
	/**
	 * 스트링을 콤마문자로 변경해준다.
	 *
	 * @param commaString 스트링값
	 * @return
	 */
	 public static String commaString(String commaString)
	{
		DecimalFormat decimalFormat;
		int 	money;

		// parseInt throws NumberFormatException for text that is not a whole number or falls
		// outside int range, for example "1,000" or "3000000000". "1234567" comes out as
		// "1,234,567".
		money		   = Integer.parseInt(commaString);
		decimalFormat = new DecimalFormat("#,###");

		return decimalFormat.format(money);
	}

	 public static String commaWonString(String commaString)
	 {
		 return commaString(commaString) + "원";
	 }
	/**
	 * barcode value xxxx-xxxx-xxxx-xxxx
	 *
	 * @param barCode
	 * @return 4자리당 symbol(-)표시
	 */
	public static String barCodeHyphen(String barCode)
	{
		String barCodeValue = null;
		try
		{
			// "1234567812345678" becomes "1234-5678-1234-5678". Characters after the 16th are
			// dropped. Input shorter than 16 characters, or null, throws inside the try, and the
			// method returns null.
			barCodeValue = barCode.substring(0, 4)
					+ "-" + barCode.substring(4, 8)
					+ "-" + barCode.substring(8, 12)
					+ "-" + barCode.substring(12, 16);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return barCodeValue;
	}

	/**
	 * yyyyMMdd 형태의 문자열을 yyyy.MM.dd 로 형태로
	 * @param date
	 * @return
	 */
	public static String yyyymmddToFormat(String date) {
		// Needs at least 8 characters; "12345678" becomes "1234.56.78". The method below needs 14
		// characters and adds " hh:mm:ss".
		return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
	}

	public static String yyyymmddhhssToFormat(String date) {
		return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8)
				+ " " + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
	}

	public static Spannable setMaeilDoTextColor(Spannable text) {
		int fromIndex = 0;
		// Finds each occurrence of the five-letter word and marks it bold in a fixed color. The
		// Spannable passed in is changed in place and also returned.
		while ((fromIndex = text.toString().indexOf("Maeil", fromIndex)) >= 0) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#231f20"));
			text.setSpan(fcs, fromIndex, fromIndex + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, fromIndex + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Moving on by one rather than by the word length still finds every occurrence,
			// because the word cannot overlap itself.
			fromIndex++;
		}

		fromIndex = 0;
		// With the lowercase checks, "Do it" gets styled, while "Done" and "unDo" do not, because
		// a lowercase letter touches the match.
		while ((fromIndex = text.toString().indexOf("Do", fromIndex)) >= 0) {
			// only a "Do" of its own, not one inside another word such as "Done"
			if ((fromIndex == 0 || !Character.isLowerCase(text.charAt(fromIndex - 1)))
					&& (fromIndex + 2 == text.length() || !Character.isLowerCase(text.charAt(fromIndex + 2)))) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#2abdc6"));
				text.setSpan(fcs, fromIndex, fromIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, fromIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			fromIndex++;
		}

		return text;
	}

	public static Spannable setPaulBassettBold(Spannable text) {
		int fromIndex = 0;
		while ((fromIndex = text.toString().indexOf("Paul Bassett", fromIndex)) >= 0) {
			// Bolds each occurrence of the twelve-character phrase across exactly its length.
			text.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, fromIndex + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			fromIndex++;
		}
	return text;
}

	public static int screenSizeRate(Context context) {
		Configuration config = context.getResources().getConfiguration();
		float heightDp = config.screenHeightDp;
		float widthDp = config.screenWidthDp;

		// Truncates height divided by width, times 10. For a 640 by 360 dp screen, 640/360 is
		// about 1.78, and this returns 17.
		return (int)((heightDp / widthDp) * 10);
	}

	/** "1.10.2" -> 1010002: the first three dotted parts, so versions compare part by part. */
	public static int versionNumber(String version) {
		// Appending ".0.0" pads short versions, so "2" reads as 2.0.0 and gives 2000000. Parts
		// past the third are ignored. A non-numeric part throws NumberFormatException.
		String[] parts = (version + ".0.0").split("\\.");
		return Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
	}
}
