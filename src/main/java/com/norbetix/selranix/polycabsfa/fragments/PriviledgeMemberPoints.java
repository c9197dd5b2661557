/*
 * Shows a loyalty tier badge and the total points earned, using the "category" and "points"
 * fragment arguments. onCreate reads the arguments before onCreateView inflates the layout, binds
 * the two views and fills them. The badge image is chosen from the category name.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetix.xmw.customcomponents.XMWFragment;
import com.selranix.mypolycab.R;

public class PriviledgeMemberPoints extends XMWFragment {

    private String category;
    private float points;

    private ImageView imageView;
    private TextView text_points;

    public PriviledgeMemberPoints() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
    }

    /**
     * With no arguments, category stays null and points stays 0.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
            points = bundle.getFloat("points");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_priviledge_member_points, container, false);
        intializeViews(rootview);
        setDataOnViews();
        return rootview;
    }

    private void intializeViews(View rootview) {
        imageView = rootview.findViewById(R.id.imageview);
        text_points = rootview.findViewById(R.id.text_points);
    }

    private void setDataOnViews() {
        // Requires category to be non-null because equalsIgnoreCase is called on it. Matching
        // ignores case, and any other tier hides the badge image.
        if (category.equalsIgnoreCase("Platinum")) {
            imageView.setImageResource(R.drawable.platinum);
        } else if (category.equalsIgnoreCase("Gold")) {
            imageView.setImageResource(R.drawable.gold);
        } else if (category.equalsIgnoreCase("Silver")) {
            imageView.setImageResource(R.drawable.silver);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The float is shown as Java prints it, so 120 points reads "Total Points Earned: 120.0".
        text_points.setText("Total Points Earned: " + String.valueOf(points));
    }
}
