/*
 * Hub fragment whose four cards each open one integration screen: Gpssensor, oemTelematics,
 * Fuelcard and Otherintegration. onCreateView inflates the layout, finds the cards and gives each
 * one a listener that starts the matching activity with getActivity() as the context. The intents
 * carry no extras, so each screen builds its own content.
 */
package com.sylanex.truckinspection.integration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.sylanex.truckinspection.R;

public class Integration extends Fragment {
    CardView ll1,ll2,ll3,ll4;
    /**
     * Holds the inflated layout so it can be returned from onCreateView after the listeners are
     * attached.
     */
    private View rootView;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.integration, container, false);
        ll1 = rootView.findViewById(R.id.ll1);
        ll2 = rootView.findViewById(R.id.ll2);
        ll3 = rootView.findViewById(R.id.ll3);
        ll4 = rootView.findViewById(R.id.ll4);


        // Each card starts a new activity on every tap; nothing here prevents a second tap from
        // stacking a second copy.
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Gpssensor.class);
                startActivity(intent);
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), oemTelematics.class);
                startActivity(intent);
            }
        });

        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Fuelcard.class);
                startActivity(intent);
            }
        });

        ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Otherintegration.class);
                startActivity(intent);
            }
        });


        return rootView;
    }
}
