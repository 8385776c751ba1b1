/*
 * Shows a fixed About screen inside MainActivity. onCreateView inflates the layout.
 * onActivityCreated then runs only when the network check passes: it marks the sixth drawer item,
 * hides the option-menu icon, shows the action bar, applies fonts and fills two text views with
 * fixed strings. Otherwise it shows the network error and leaves the layout's own text in place.
 * It reaches into MainActivity's static navigationView and ivOptionMenu and casts the host, so it
 * must be hosted by MainActivity.
 */
package com.lemon.labourlaw.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

public class AboutUsFragment extends Fragment {

    /**
     * Both are looked up in onActivityCreated rather than onCreateView, and they stay null when
     * the network check fails.
     */
    TextView aboutTextView,designCreditTextView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Even this fixed text is gated on connectivity, so an offline user sees only the error.
        if(AppConstant.isNetworkAvailable(getActivity())){
            // Index 5 is the sixth item of the drawer menu, so this index has to follow the menu's
            // order.
            MainActivity.navigationView.getMenu().getItem(5).setChecked(true);
            MainActivity.ivOptionMenu.setVisibility(View.GONE);
            ((MainActivity) getActivity()).getSupportActionBar().show();

            // Fonts are applied by name through AppConstant: tv1 and tv3 get the bold face and tv2
            // gets the regular one.
            AppConstant.applyFont(getActivity(),getView().findViewById(R.id.tv1),"TitilliumWeb-Bold");
            AppConstant.applyFont(getActivity(),getView().findViewById(R.id.tv2),"TitilliumWeb-Regular");
            AppConstant.applyFont(getActivity(),getView().findViewById(R.id.tv3),"TitilliumWeb-Bold");

            ((MainActivity) getActivity()).setActionBarTitle("About Labour law");


            /*------ initialization  ------*/
            aboutTextView = getView().findViewById(R.id.tv1);
            designCreditTextView = getView().findViewById(R.id.tv3);

            aboutTextView.setText("Labour Law Support is a complete support system on the evolving Labour Law regime in India to provide support, assistance and resources on this new law. It provides latest updates relating to Labour Law, draft rules & formats, law updates and much more. Apart from that, the app also provides an interactive platform for discussion, sharing knowledge/opinions, posting queries and articles relating to Labour Law on the Mobile application.");
            designCreditTextView.setText("This application is designed & developed by :- Example Software Co.,which is part of the Sample Advisory Network, the Indian member of Sample Advisory Worldwide,the 6th largest accounting and consulting group worldwide.");
        }else {
            AppConstant.showNetworkError(getActivity());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied from the container.
        View view = inflater.inflate(R.layout.about_us_fragment, null);
        return view;
    }
}
