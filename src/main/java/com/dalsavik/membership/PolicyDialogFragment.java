package com.dalsavik.membership;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Shows the terms of the kind given by the int argument "agreeType", as the web server serves them. */
public class PolicyDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.loadUrl("https://www.membership.example/footer/Policy.pb?fromDevice=app&agreeType="
                + requireArguments().getInt("agreeType"));
        return new AlertDialog.Builder(requireContext()).setView(webView).setPositiveButton("닫기", null).create();
    }
}
