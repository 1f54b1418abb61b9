/*
 * A plain Fragment whose onCreateView hands view creation back to the base Fragment
 * implementation, so it defines no layout of its own.
 */
package com.dalsavik.membership.ui.mypage.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsavik.membership.R;

public class CardFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = new View(getActivity());
        view.setBackgroundColor(getResources().getColor(R.color.brownTwo));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base implementation supplies any view, so whatever it returns becomes this
        // fragment's content.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
