/*
 * Turns text into a bar pattern string of '1' (bar) and '0' (space) modules. The input is split
 * into symbols, and two check symbols, C and then K, are computed as weighted sums modulo 47 and
 * appended. Each symbol is then swapped for its 9-module pattern, and the whole is framed by the
 * start/stop pattern plus a final bar. The three arrays run in parallel: index n of BARCODE93_CODE
 * has value BARCODE93_VALUE[n] and pattern BARCODE93_ENCODING[n].
 */
package com.dalsavik.membership.utils;

import java.util.ArrayList;
import java.util.List;

public class Barcode93Maker {
    /**
     * Each value equals its index, 0 to 46, and the modulo-47 check sums are built from these
     * values.
     */
    private int[] BARCODE93_VALUE = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
            19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35,
            36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46
    };

    /**
     * The last four entries are three-character tokens, written in the input with parentheses,
     * such as "(+)".
     */
    private String[] BARCODE93_CODE = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "-", ".", " ", "$", "/", "+", "%", "($)", "(%)", "(/)", "(+)"
    };

    private String[] BARCODE93_ENCODING = {
            "100010100", "101001000", "101000100", "101000010", "100101000", "100100100", "100100010", "101010000", "100010010", "100001010",
            "110101000", "110100100", "110100010", "110010100", "110010010", "110001010", "101101000", "101100100", "101100010", "100110100",
            "100011010", "101011000", "101001100", "101000110", "100101100", "100010110", "110110100", "110110010", "110101100", "110100110",
            "110010110", "110011010", "101101100", "101100110", "100110110", "100111010", "100101110", "111010100", "111010010", "111001010",
            "101101110", "101110110", "110101110", "100100110", "111011010", "111010110", "100110010"
    };

    /**
     * Used at both the start and the end of the output.
     */
    private String START_END_ENCODING = "101011110";

    /**
     * Returns null for null or empty input. A symbol missing from BARCODE93_CODE, such as a
     * lowercase letter, adds nothing to either check sum and is left out of the pattern.
     */
    public String makeBarcodeString(String strBarcodeData) {
        if (strBarcodeData == null) {
            return null;
        }
        if (strBarcodeData.equals("")) {
            return null;
        }

        String strTemp = "";
        String strBarcode = "";
        String strCChecksum = "";
        String strKChecksum = "";

        int nDataLen = strBarcodeData.length();
        int nCount = 0;
        int nLen = 0;
        int nK = 0;
        int nIndex = 0;
        int nWeightC = 0;
        int nWeightK = 0;
        int nValue = 0;

        strBarcode = START_END_ENCODING; //컨트롤 코드 추가

        List<String> lstData = new ArrayList<String>();
        for (nCount = 0; nDataLen > nCount; nCount += nIndex) {
            nIndex = 1;
            strTemp = strBarcodeData.substring(nCount, nCount + nIndex);
            // A '(' begins a three-character token such as "(/)"; if fewer than three characters
            // remain, substring throws StringIndexOutOfBoundsException.
            if (strTemp.equals("(")) {
                nIndex = 3;
                strTemp = strBarcodeData.substring(nCount, nCount + nIndex);
            }
            lstData.add(strTemp);
        }

        // CHECHSUM C figuration
        int[] nWeights = new int[lstData.size()];
        int nWeight = 0;
        int nReminder = 0;
        int nQnt = nWeights.length;

        // weights run 1..20 from the start, then restart at 1 past position 20
        while (nQnt > 0) {
            // Example with 22 symbols: nWeights becomes 1..20 followed by 1, 2.
            if (nQnt > 20) {
                if (nReminder == 0) {
                    nReminder = nQnt - 20;
                }

                nWeight = nReminder;
                nReminder--;
            } else {
                nWeight = nQnt;
            }

            nQnt--;
            nWeights[nQnt] = nWeight;
        }

        for (nIndex = 0; nIndex < lstData.size(); ++nIndex) {
            strTemp = lstData.get(nIndex);
            for (nCount = 0; nCount < BARCODE93_CODE.length; nCount++) {
                if (strTemp.equals(BARCODE93_CODE[nCount])) {
                    // Both branches of the ternary give length-1-nIndex, so weights are read from
                    // the right end: the last symbol gets nWeights[0], which is 1. Example "AB":
                    // A(10)×2 + B(11)×1 = 31, so C is "V".
                    nWeightC = nIndex == 0 ? nWeights.length - 1 : nWeights.length - (nIndex + 1);
                    nValue += BARCODE93_VALUE[nCount] * nWeights[nWeightC];
                }
            }
        }

        // Brings the sum into 0..46 so that the lookup below finds a symbol.
        nValue %= 47;

        for (nCount = 0; nCount < BARCODE93_VALUE.length; nCount++) {
            if (nValue == BARCODE93_VALUE[nCount]) {
                strCChecksum = BARCODE93_CODE[nCount];
                break;
            } else {
                strCChecksum = "";
            }
        }
        //set CHECHSUM C
        lstData.add(strCChecksum);

        // CHECHSUM K figuration
        nWeights = new int[lstData.size()];
        nWeight = 0;
        nReminder = 0;
        nQnt = nWeights.length;

        // weights run 1..15 from the start, then restart at 1 past position 15
        while (nQnt > 0) {
            // Same weighting with a cycle of 15, now taken over the data plus C. For "AB" it gives
            // A×3 + B×2 + V×1 = 83, and 83 mod 47 = 36, which is "-".
            if (nQnt > 15) {
                if (nReminder == 0) {
                    nReminder = nQnt - 15;
                }
                nWeight = nReminder;
                nReminder--;
            } else {
                nWeight = nQnt;
            }

            nQnt--;
            nWeights[nQnt] = nWeight;
        }

        // Reset here, or the C sum would carry over into K.
        nValue = 0;
        for (nIndex = 0; nIndex < lstData.size(); ++nIndex) {
            strTemp = lstData.get(nIndex);
            for (nCount = 0; nCount < BARCODE93_CODE.length; nCount++) {
                if (strTemp.equals(BARCODE93_CODE[nCount])) {
                    nWeightK = nIndex == 0 ? nWeights.length - 1 : nWeights.length - (nIndex + 1);
                    nValue += BARCODE93_VALUE[nCount] * nWeights[nWeightK];
                }
            }
        }

        nValue %= 47;

        for (nCount = 0; nCount < BARCODE93_VALUE.length; nCount++) {
            if (nValue == BARCODE93_VALUE[nCount]) {
                strKChecksum = BARCODE93_CODE[nCount];
                break;
            } else {
                strKChecksum = "";
            }
        }

        //set CHECHSUM K
        lstData.add(strKChecksum);

        // Appends each symbol's 9-module pattern, data first, then C, then K.
        for (nCount = 0, nLen = lstData.size(); nLen > nCount; ++nCount) {
            strTemp = lstData.get(nCount);
            for (nK = 0; nK < BARCODE93_CODE.length; nK++) {
                if (strTemp.equals(BARCODE93_CODE[nK])) {
                    strBarcode = strBarcode + BARCODE93_ENCODING[nK];
                    break;
                }
            }
        }

        // Adds the stop pattern and a closing '1' bar. One data symbol gives 9 + 3×9 + 9 + 1 = 46
        // modules.
        strBarcode = strBarcode + START_END_ENCODING + "1";

        return strBarcode;
    }
}
