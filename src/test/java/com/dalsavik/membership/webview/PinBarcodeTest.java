/*
 * Drives the PIN setting and PIN checking screens through their on-screen keys, and the barcode
 * display and scanner screens, under Robolectric. Each test checks what the screen leaves in
 * Preferences and the result it returns. The type helper turns a string into clicks on key views,
 * so each test reads as the keys a user would press.
 */
package com.dalsavik.membership.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;


import com.dalsavik.membership.BarcodeDetailActivity;
import com.dalsavik.membership.BarcodeScannerActivity;
import com.dalsavik.membership.PinAuthActivity;
import com.dalsavik.membership.PinSetActivity;
import com.dalsavik.membership.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.Preferences;

/** The PIN pads and the barcode screens, as the user works them. */
@RunWith(RobolectricTestRunner.class)
public class PinBarcodeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Maps each character to a key view. 'C' and '<' go to R.id.tc and R.id.tr, and any other
     * character goes to the id resource named "t" plus that character, so '5' clicks t5. A
     * character with no such id gives 0, findViewById returns null, and the click throws.
     */
    private static void type(Activity activity, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == 'C' ? R.id.tc : key == '<' ? R.id.tr
                    : activity.getResources().getIdentifier("t" + key, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void pinSetAsksTwiceStartsOverOnAMismatchAndStoresAMatch() {
        PinSetActivity activity = Robolectric.buildActivity(PinSetActivity.class).setup().get();
        type(activity, "1234");
        type(activity, "1235");
        // The second entry differs from the first, so the guide text must switch to the mismatch
        // message while the screen stays open.
        assertTrue(((TextView) activity.findViewById(R.id.tv_guide)).getText().toString().startsWith("암호가 일치하지 않습니다."));
        assertFalse(activity.isFinishing());

        // Traced as the test expects it: 1 and 9, then '<' leaves 1, then 2 gives 12, and 'C'
        // discards it. Only the trailing 1234 counts as the new first entry, which the next 1234
        // confirms.
        type(activity, "19<2C1234");
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", Preferences.getString(context, "KEY_PIN_DATA"));
        assertTrue(Preferences.getBoolean(context, "KEY_HAS_PIN"));
    }

    @Test
    public void pinAuthPassesTheRightPinAndClosesAfterTwoWrongOnes() {
        Preferences.putString(context, "KEY_PIN_DATA", "2580");
        PinAuthActivity right = Robolectric.buildActivity(PinAuthActivity.class).setup().get();
        // '<' removes the 5 just typed, so the keys spell 2580, the stored PIN.
        type(right, "25<580");
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());

        PinAuthActivity wrong = Robolectric.buildActivity(PinAuthActivity.class).setup().get();
        // One wrong entry keeps the screen open, and the second closes it with RESULT_CANCELED.
        type(wrong, "1111");
        assertFalse(wrong.isFinishing());
        type(wrong, "2222");
        assertTrue(wrong.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
    }

    @Test
    public void barcodeDetailDrawsTheStoredCodeAndClosesWithoutOne() {
        Preferences.putString(context, "KEY_BARCODE", "8801234567");
        BarcodeDetailActivity activity = Robolectric.buildActivity(BarcodeDetailActivity.class).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_barcode)).getDrawable()).getBitmap());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());

        Preferences.putString(context, "KEY_BARCODE", "");
        // With an empty stored code, the screen finishes during setup, before any click.
        assertTrue(Robolectric.buildActivity(BarcodeDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void scannerReturnsTheDecodedText() throws Exception {
        // Only create() runs, so the test expects the activity to give the view its decode
        // callback during onCreate.
        BarcodeScannerActivity activity = Robolectric.buildActivity(BarcodeScannerActivity.class).create().get();
        // the camera's decoder delivers to the callback given to decodeSingle
        java.lang.reflect.Field field = BarcodeView.class.getDeclaredField("callback");
        // The field is private, so it is read by reflection.
        field.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) field.get(activity.barcodeScannerView.getBarcodeView());
        // Feeds a QR result with text QR-42 and no raw bytes, points or image, as the decoder
        // would deliver it. The activity must finish and return that text under SCAN_RESULT.
        callback.barcodeResult(new BarcodeResult(new Result("QR-42", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(activity.isFinishing());
        assertEquals("QR-42", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
