/*
 * Builds a "my details" profile screen on top of the inherited SimpleDotReportListView. It hides
 * the inherited header, table and list views and instead fills its own layout_list with
 * label/value rows. Each row comes from the HEADER elements of the inherited dotReport, with its
 * value taken from reportPostResponse's header data. It also shows the dealer name, the registry
 * id and a profile picture. The picture path is kept in SharedPrefMedi and updated after a camera
 * or gallery result, which the hosting DashBoardActivity passes to getIntentFromOnActivityResult;
 * tapping the picture opens TransparentFragmentMyDetails. The static margin fields must be set by
 * getDimens before setListData builds the row layout params.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MyDetails extends SimpleDotReportListView {

    SharedPrefMedi sharedPrefMedi;
    SingleTon singleTon;
    String registryId, authToken;
    ImageView imageView;
    HashMap<Object, Object> headerData;
    LinearLayout layoutList;
    TextView user_name, reg_id,tv_header;
    int bodyTextSize;
    /**
     * labelList is only declared and filled nowhere in this class; the rows are built straight
     * from the report elements.
     */
    LinkedHashMap<String, String> labelList = new LinkedHashMap<String, String>();
    LinearLayout.LayoutParams leftLabelParams, rightValueParams;
    LinearLayout.LayoutParams dividerLineParams;
    /**
     * path holds the file path that cameraTask hands to the camera, so that
     * getIntentFromOnActivityResult can find the picture when the result comes back.
     */
    String path;

    /**
     * These margins are static, so they are shared by every instance. They stay 0 until getDimens
     * fills them from the dimension resources.
     */
    public static int COMPONENT_TEXTVIEW_MARGIN_LEFT = 0;
    public static int COMPONENT_TEXTVIEW_MARGIN_RIGHT = 0;
    public static int COMPONENT_TEXTVIEW_MARGIN_TOP = 0;
    public static int COMPONENT_TEXTVIEW_MARGIN_BOTTOM = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DashBoardActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        sharedPrefMedi = SharedPrefMedi.getInstance();
        singleTon = SingleTon.getInstance();
        inflateScreen(rootView);
        ((DashBoardActivity) getActivity()).setMyDetailsHighlight();
        // getDimens must run before setListData, because the row LayoutParams copy these static
        // margins when they are created.
        getDimens();
        setHasOptionsMenu(true);

        // The inherited headerLayout, tableLayout and reportListView are hidden because this
        // screen draws its rows into layout_list instead.
        hideUnWantedViews();
        getExtraAddedViews(rootView);


        // The registry id has to be loaded here, before setHeaderdata displays it.
        getLocalStorageCredentials();

        setHeaderdata();
        setListData();

        setTypeface();
        setProfilePic();
        activity.getSupportActionBar().setTitle("");

        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TransparentFragmentMyDetails transparentFragmentMyDetails = new TransparentFragmentMyDetails();
                // The overlay is added to menu_detail_container and put on the back stack, so the
                // back button removes it again.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, transparentFragmentMyDetails,"TransparentFragmentMyDetails").addToBackStack("").commit();
            }
        });

        return rootView;
    }



    public void getExtraAddedViews(View parent) {
        imageView = (ImageView) parent.findViewById(R.id.imageView);
        layoutList = (LinearLayout) parent.findViewById(R.id.layout_list);
        user_name = (TextView) parent.findViewById(R.id.user_name);
        reg_id = (TextView) parent.findViewById(R.id.reg_id);
        tv_header = (TextView) parent.findViewById(R.id.tv_header);
    }

    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_details;
    }

    private void hideUnWantedViews() {
        headerLayout.setVisibility(View.GONE);
        tableLayout.setVisibility(View.GONE);
        reportListView.setVisibility(View.GONE);
    }

    private void setHeaderdata() {
        user_name.setText(singleTon.getDealerName());
        reg_id.setText(registryId);
    }

    public void setListData() {
        // When the inherited reportPostResponse is null, no layout params are built and no rows
        // are added, so the list stays empty.
        if (reportPostResponse != null) {
            headerData = reportPostResponse.getHeaderData();
            bodyTextSize = (int) activity.getResources().getDimension(R.dimen.body_text_size);

            leftLabelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftLabelParams.setMargins(COMPONENT_TEXTVIEW_MARGIN_LEFT, COMPONENT_TEXTVIEW_MARGIN_TOP, COMPONENT_TEXTVIEW_MARGIN_RIGHT, COMPONENT_TEXTVIEW_MARGIN_BOTTOM);
            // Both row params have width 0 and weights 0.4 and 0.6, so the label takes 40% of the
            // row width and the value takes 60%.
            leftLabelParams.weight = 0.4f;

            rightValueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightValueParams.setMargins(COMPONENT_TEXTVIEW_MARGIN_LEFT, COMPONENT_TEXTVIEW_MARGIN_TOP, COMPONENT_TEXTVIEW_MARGIN_RIGHT, COMPONENT_TEXTVIEW_MARGIN_BOTTOM);
            rightValueParams.weight = 0.6f;

            // The divider is 1 px high and spans the full width, with 4 px above and below.
            dividerLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            dividerLineParams.setMargins(0, 4, 0, 4);

            makeReportScreen();
        }
    }

    public void makeReportScreen() {
        // sortReportComponents returns the ordered keys of the HEADER elements. Each key is then
        // used to look that element up in the same report-element map.
        ArrayList headerArray = sortReportComponents(dotReport.getReportElements(), "HEADER");

        setHeaderDataToList(headerArray, dotReport.getReportElements());
    }

    /**
     * For each sorted key this adds one horizontal row (the element's display text, then its value
     * from headerData, looked up by element id) and then a divider line.
     */
    private void setHeaderDataToList(ArrayList sortedHeaderIds, HashMap headerComponentList) {
        // This local headerData shadows the field of the same name but reads the same response
        // map.
        HashMap<Object, Object> headerData = reportPostResponse.getHeaderData();
        for (int i = 0; i < sortedHeaderIds.size(); i++) {
            DotReportElement dotCont = (DotReportElement) headerComponentList.get(sortedHeaderIds.get(i));
            String displayValue = dotCont.getDisplayText();
            String value = (String) headerData.get(dotCont.getElementId());

            LinearLayout innerItem = new LinearLayout(activity);
            innerItem.setOrientation(LinearLayout.HORIZONTAL);
            TextView labelTextView = getLeftLabelTextView(activity, displayValue);
            View view = new View(activity);
            view.setLayoutParams(dividerLineParams);
            view.setBackground(ContextCompat.getDrawable(activity, R.color.divider_line_color));
            TextView valueTextView = getValueTextView(activity, value);
            innerItem.addView(labelTextView);
            innerItem.addView(valueTextView);
            layoutList.addView(innerItem);
            layoutList.addView(view);
        }
    }

    private TextView getLeftLabelTextView(XMWActivity activity, String labelName) {
        TextView headerText = new TextView(activity);
        headerText.setLayoutParams(leftLabelParams);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
        headerText.setTextColor(Color.BLACK);
        headerText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        headerText.setTypeface(XmwUtils.getFont(activity, 1));
        headerText.setText(labelName);
        return headerText;
    }

    private TextView getValueTextView(XMWActivity activity, String value) {
        TextView headerText = new TextView(activity);
        headerText.setTextColor(ContextCompat.getColor(activity,R.color.label_text_color));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize);
        headerText.setLayoutParams(rightValueParams);
        headerText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        headerText.setTypeface(XmwUtils.getFont(activity, 2));
        // A missing or empty value shows as "--", so every label still has a value column.
        if (value == null || value.equals(""))
            headerText.setText("--");
        else
            headerText.setText(value);
        return headerText;
    }

    public void getDimens() {
        // getDimensionPixelOffset converts each dimension to whole pixels, rounding down.
        MyDetails.COMPONENT_TEXTVIEW_MARGIN_LEFT = getActivity().getResources().getDimensionPixelOffset(R.dimen.label_left_margin);
        MyDetails.COMPONENT_TEXTVIEW_MARGIN_RIGHT = getActivity().getResources().getDimensionPixelOffset(R.dimen.label_right_margin);
        MyDetails.COMPONENT_TEXTVIEW_MARGIN_TOP = getActivity().getResources().getDimensionPixelOffset(R.dimen.label_top_margin);
        MyDetails.COMPONENT_TEXTVIEW_MARGIN_BOTTOM = getActivity().getResources().getDimensionPixelOffset(R.dimen.label_Bottom_margin);
    }

    private void setTypeface()
    {
        tv_header.setTypeface(XmwUtils.getFont(getActivity(), 1));
        user_name.setTypeface(XmwUtils.getFont(getActivity(), 1));
        reg_id.setTypeface(XmwUtils.getFont(getActivity(), 2));

    }

    /**
     * A non-empty saved path is decoded and shown. If the file cannot be decoded, BitmapFactory
     * returns null and the image view is cleared.
     */
    private void setProfilePic() {
        String filePath = sharedPrefMedi.getBitmapPath(activity);
        if (!filePath.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void cameraTask() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no file can be created, path is set to null.
        File myFileMedia = UtilsSelranix.getOutputMediaFile(1);
        // The intent below uses the same file as the camera output, so the picture lands where
        // path points.
        path = (myFileMedia != null) ? myFileMedia.getAbsolutePath() : null;

        intent.putExtra(MediaStore.EXTRA_OUTPUT, UtilsSelranix.getOutputMediaFileUri(activity, myFileMedia));
        // Because the activity starts the intent, the result with request code 11 is delivered to
        // the activity, not to this fragment.
        activity.startActivityForResult(intent, 11);

    }


    /**
     * Creates an empty temp file named "JPEG_" + a yyyyMMdd_HHmmss timestamp + "_" + random digits
     * + ".jpg". It goes in external storage when that is mounted; otherwise in
     * AppController.extStorageAppBasePath, or the app's files directory when that is null. Returns
     * null if creation throws IOException.
     */
    public static File createImageFile(Activity ctx) {
        String state = Environment.getExternalStorageState();
        File outputFile = null;
        String shootingTime = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        String imageFileName = "JPEG_" + shootingTime + "_";
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                outputFile = File.createTempFile(imageFileName, /* prefix */
                        ".jpg", /* suffix */
                        Environment.getExternalStorageDirectory() /* directory */
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (AppController.extStorageAppBasePath != null) {
                    outputFile = File.createTempFile(imageFileName, /* prefix */
                            ".jpg", /* suffix */
                            AppController.extStorageAppBasePath /* directory */
                    );
                } else {
                    outputFile = File.createTempFile(imageFileName, /* prefix */
                            ".jpg", /* suffix */
                            ctx.getFilesDir() /* directory */
                    );
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return outputFile;
    }

    public void getIntentFromOnActivityResult(int requestCode, Intent data) {

        Log.e("MyDetails", "getIntentFromOnActivityResult");
        // Request code 11 matches the one cameraTask uses. The saved path is kept even if decoding
        // the picture fails later.
        if (requestCode == 11) {
            Log.e("photo","enter");
            if (path != null) {
                Log.e("MyDetails", "11filePathProfilePhoto = " + path);
                sharedPrefMedi.saveBitmapPath(activity, path);
                setCameraImage(path);
                ((DashBoardActivity)activity).setCameraImage(path);
            } else {
                XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 12) {
            Log.e("gallery","enter");
            // The DATA column turns the returned content Uri into a file path; only the first
            // row is read.
            String picturePath = PODFragment.galleryPath(activity, data);
            if (picturePath == null) {
                XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
                return;
            }
            // The gallery path is saved in the same preference as a camera path, so setProfilePic
            // shows whichever picture was picked last.
            sharedPrefMedi.saveBitmapPath(activity,picturePath);
            setGalleryImage(picturePath);
            ((DashBoardActivity)getActivity()).setGalleryImage(picturePath);
        }

    }

    public void setCameraImage(String path) {
        if (path != null) {
            // Any exception thrown while decoding the picture is caught and only logged, so a bad
            // file leaves the current picture in place.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    public void setGalleryImage(String path){

        if (path != null) {
            // Both branches below set the same bitmap; the "Camera" check only affects which log
            // line runs.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if(path.contains("Camera")){
                 Log.e("image from gallery", ""+path);
                 imageView.setImageBitmap(bitmap);
            } else {
                Log.e("image from gallery", ""+path);
                imageView.setImageBitmap(bitmap);
            }
        } else {
            XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }


    }

}
