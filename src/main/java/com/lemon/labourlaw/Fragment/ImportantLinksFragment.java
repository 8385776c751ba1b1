/*
 * Shows a fixed list of five external web links inside MainActivity. When the network check
 * passes, onActivityCreated marks the third drawer item, hides the option icon, applies fonts and
 * fills link1 to link5, each from an HTML string that wraps its label in an anchor. When offline
 * it only shows the network error. Taps on a link are handled by LinkMovementMethod, which passes
 * the anchor's URL on to be opened.
 */
package com.lemon.labourlaw.Fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.R;
import com.lemon.labourlaw.Utils.AppConstant;

public class ImportantLinksFragment extends Fragment{

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(AppConstant.isNetworkAvailable(getActivity())) {
            // Index 2 is the third drawer item and has to follow the menu's order.
            MainActivity.navigationView.getMenu().getItem(2).setChecked(true);
            MainActivity.ivOptionMenu.setVisibility(View.GONE);
            ((MainActivity) getActivity()).getSupportActionBar().show();

            // The bold font goes to the rel and tv views. The link views keep the layout's font.
            AppConstant.applyFont(getActivity(),getView().findViewById(R.id.rel),"TitilliumWeb-Bold");
            AppConstant.applyFont(getActivity(),getView().findViewById(R.id.tv),"TitilliumWeb-Bold");

            ((MainActivity) getActivity()).setActionBarTitle("Important Links");


            /*----------initialization--------*/
            TextView link1 = getView().findViewById(R.id.link1);
            // Html.fromHtml alone only creates the link spans. setMovementMethod is what makes
            // them respond to taps. Each of the five links repeats these same three steps.
            link1.setClickable(true);
            link1.setMovementMethod(LinkMovementMethod.getInstance());
            // The font tag sets the anchor text colour to black. The number prefix sits outside
            // the anchor, so only the label is tappable.
            String text1 = "1. <a href='http://www.esic.nic.in'><font color='#000000'>Employees State Insurance Corporation Ministry Of Labour.</font></a>";
            // The one-argument Html.fromHtml parses with the legacy HTML mode.
            link1.setText(Html.fromHtml(text1));

            TextView link2 = getView().findViewById(R.id.link2);
            link2.setClickable(true);
            link2.setMovementMethod(LinkMovementMethod.getInstance());
            String text2 = "2. <a href='http://www.pib.nic.in/'><font color='#000000'>Press Information Bureau.</font></a>";
            link2.setText(Html.fromHtml(text2));

            TextView link3 = getView().findViewById(R.id.link3);
            link3.setClickable(true);
            link3.setMovementMethod(LinkMovementMethod.getInstance());
            String text3 = "3. <a href='http://www.prsindia.org'><font color='#000000'>PRS Legislative Research.</font></a>";
            link3.setText(Html.fromHtml(text3));

            TextView link4 = getView().findViewById(R.id.link4);
            link4.setClickable(true);
            link4.setMovementMethod(LinkMovementMethod.getInstance());
            String text4 = "4. <a href='http://www.egazette.nic.in/'><font color='#000000'>Gazette Notifications of Government of India.</font></a>";
            link4.setText(Html.fromHtml(text4));

            TextView link5 = getView().findViewById(R.id.link5);
            link5.setClickable(true);
            link5.setMovementMethod(LinkMovementMethod.getInstance());
            String text5 = "5. <a href='https://www.epfindia.com'><font color='#000000'>Employees' Provident Fund Organisation.</font></a>";
            link5.setText(Html.fromHtml(text5));
        }else {
            AppConstant.showNetworkError(getActivity());
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout params are not applied from the container.
        View view = inflater.inflate(R.layout.important_links_fragment,null);
        return view;
    }
}
