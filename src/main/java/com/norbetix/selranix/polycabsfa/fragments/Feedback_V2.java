/*
 * A feedback screen that reuses a server-defined dot form but shows its own layout: the category
 * dropdown is taken from the generated form, while text entry, the attachment button and submit
 * come from the custom layout. Picking an image from the camera or gallery, or a PDF, starts an
 * UploadFileToServer task right away; it posts the file as multipart and stores the returned
 * ufmrefid. Submit then sends text, category and that ufmrefid as a DotFormPost, and
 * handleResponse shows the server's message. Camera, gallery, file picker and permission requests
 * are started on the activity, so their results reach getIntentFromOnActivityResult (codes 1, 2,
 * 4) and getIntentFromOnRequestPermissionsResult (code 3). The chosen option, file path, PDF flag
 * and decoded bitmap are shared fields that these callbacks read.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.AndroidMultiPartEntity;
import com.norbetix.selranix.polycabsfa.utilpolycab.FilePath;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment built on SimpleDotForm; dotForm, mainLayout and activity used below come from that base
 * class.
 */
public class Feedback_V2 extends SimpleDotForm
{
    Button attachment, submit;
    TextView feedback, pdfPath, url, progressAttachment, heading;
    EditText feedbackText;
    XMWDropdown categoryDropdown;
    ImageView imageAttached;
    TextView subHeading;

    /**
     * Absolute path of the file the camera was told to write; request code 1 reads it back, since
     * that result's intent is not used to find the file.
     */
    String path;
    /**
     * Last decoded image, unrotated; sizeCompression works from it when an image file is too large
     * to send as is.
     */
    Bitmap bitmap;
    Intent data;
    /**
     * File the upload task reads, set by the camera, gallery or PDF result just before an upload
     * starts.
     */
    private String filePath = null;
    private Uri filePathPdf;
    /**
     * Byte length of the multipart body, assigned before the request runs so progress can be
     * turned into a percentage.
     */
    long totalSize = 0;
    private Handler responseHandler;
    /**
     * ufmrefid starts empty, so a feedback submitted without a successful upload posts an empty
     * FILE_ATTACHMENT.
     */
    String ufmrefid = "", selectedLob = "";
    /**
     * Set to 111 when the camera starts; nothing in this class reads it.
     */
    public static int FROM;
    /**
     * Picks how the upload builds its file part: true sends the file as application/pdf, false
     * takes the image path with its size check.
     */
    boolean flagPdfUploaded = false;
    /**
     * Index tapped in selectImage; grantPermissions treats 0 as camera and any other value as the
     * gallery picker.
     */
    int attachmentOption = 0;

    /**
     * Builds the screen in a fixed order: base form first, then the generated fields it hides,
     * then the custom views that later lines dereference.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.menu_feedback_v2, container, false);
        inflateScreen(v);
        ((DashBoardActivity) getActivity()).hideBottomMenuBarLayout();

        // Hides generated widgets in mainLayout and assigns categoryDropdown, which the submit
        // handler reads.
        hideMainLayoutFields();
        // Binds the custom views; heading.setText and setTypeFace below need them assigned first.
        initializeAddedFields(v);
        heading.setText(dotForm.getScreenName());
        setTypeFace();

        setBelowText();

        activity.getSupportActionBar().setTitle("");



        //********************* attachment ********************
        attachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("Feedback", "click Feedback attachment");
                displayAttachmentAlertDialog();
            }
        });


        //********************* submit ********************
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("Feedback", "click Feedback submit");
                selectedLob = categoryDropdown.getSelectedValue();
                Log.e("Feedback", "selectedLob = " + selectedLob);
                // The dropdown reports its placeholder text as the value when nothing is chosen,
                // so that string means no category.
                if (selectedLob.equals("Select Category")){

                    XMWToast.makeText(activity,"Select Category", Toast.LENGTH_LONG).show();
                }
                else if (feedbackText.getText().toString().equals("")){

                    XMWToast.makeText(activity,"Enter feedback", Toast.LENGTH_LONG).show();
                }
                else{
                    postFeedback();
                }
            }
        });

        return v;
    }

    /**
     * Raises the shared document counter by one and persists it for the logged-in user, so a
     * counter at 41 becomes 42 both in memory and in MaxDocNoUtils.
     */
    private void incrementMaxDocId()
    {
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED() + 1);
        MaxDocNoUtils maxDocNoUtils =new MaxDocNoUtils(activity);
        maxDocNoUtils.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));
    }

    public void postFeedback()
    {
        responseHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                handleResponse(msg);
            }
        };
        DotFormPost dotFormPost = new DotFormPost();
        // Runs before setMaxDocId so the post carries the new number rather than the last one
        // used.
        incrementMaxDocId();
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setAdapterId("ADT_JDBC_ADD_FEEDBACK_V2");
        dotFormPost.setModuleId("xmwpcdealer");
        dotFormPost.setDocId("DOT_FORM_FEEDBACK");
        dotFormPost.setDocDesc("Feedback");
        dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        dotFormPost.getPostData().put("FEEDBACK_TEXT", feedbackText.getText().toString());
        // Carries whatever ufmrefid holds at this moment, empty unless an upload has already
        // reported SUCCESS.
        dotFormPost.getPostData().put("FILE_ATTACHMENT",ufmrefid);
        dotFormPost.getPostData().put("FEEDBACK_CATEGORY", selectedLob);

        Log.e("Feedback", "dotFormPost submit = " + dotFormPost.toJSON());

        // The reply comes back as a Message on responseHandler, which forwards it to
        // handleResponse.
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);

    }

    /**
     * Shows the server's submitted message only when the message is a success (what == 1) holding
     * a DocPostResponse; other results are dropped without notice, and exceptions are only
     * printed.
     */
    public void handleResponse(Message msg)
    {
        NetworkHelperImpl helper;
        try
        {
            if (msg.what == 1)
            {
                helper = (NetworkHelperImpl) msg.obj;
                if (helper.getResponseData() instanceof DocPostResponse)
                {
                    DocPostResponse response = (DocPostResponse) helper.getResponseData();
                    Log.v("Debug", "postResponse:  " + response.toJSON().toString());


                    String message = response.getSubmittedMessage();
                    ClientConstants.XMW_UTIL.showDialog(activity, message, true, true, "");

                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Both photo choices go through grantPermissions; the stored index, not the label, later
     * decides camera or gallery.
     */
    public void selectImage()
    {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                // Stored before the label checks, so "Cancel" also sets it to 2 while only
                // dismissing the dialog.
                attachmentOption = item;
                if (options[item].equals("Take Photo"))
                {
                    grantPermissions();
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    grantPermissions();
                }
                else if (options[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Camera capture that writes the full image to a new file instead of returning a thumbnail in
     * the intent.
     */
    public void cameraTask()
    {
        FROM = 111;
        String picturePath = "";
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = createImageFile(activity);
        // Continue only if the File was successfully created
        if (photoFile != null)
        {
            try
            {
                String imagePath = photoFile.getAbsolutePath();
                // EXTRA_OUTPUT makes the camera save to photoFile; no picture data comes back in
                // the result intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                cameraIntent.putExtra("return-data", false);
                cameraIntent.putExtra("path", imagePath);
                picturePath = imagePath;
                // Saved in the field because request code 1 reads the path from here when the
                // result arrives.
                path = picturePath;
                activity.startActivityForResult(cameraIntent, 1);

            }
            catch (Exception e)
            {
                Log.e("Exception", "excep = " + e.toString());
            }
        }
    }

    /**
     * Creates an empty .jpg named "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_", with
     * createTempFile adding a unique suffix before the extension.
     */
    public static File createImageFile(Activity ctx)
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = null;
        // Mounted external storage gets the file at its root; otherwise the app base path, or the
        // internal files directory when that is null.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            try
            {
                image = File.createTempFile(imageFileName, ".jpg", Environment.getExternalStorageDirectory());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {

                if (AppController.extStorageAppBasePath != null)
                    image = File.createTempFile(imageFileName, ".jpg", AppController.extStorageAppBasePath);
                else
                {
                    image = File.createTempFile(imageFileName, ".jpg", ctx.getFilesDir());
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        // Null when createTempFile threw, and cameraTask then does nothing.
        return image;
    }

    /**
     * Routes picker results by request code: 1 camera, 2 gallery, 4 PDF. Each clears or sets
     * flagPdfUploaded so the upload picks the right part type.
     */
    public void getIntentFromOnActivityResult(int requestCode, Intent data)
    {
        this.data = data;

        // The camera result ignores data and uses the path saved by cameraTask; setCameraImage
        // starts the upload.
        if (requestCode == 1)
        {
            Log.e("photo", "enter");
            filePath = path;
            flagPdfUploaded = false;
            if (filePath != null)
            {
                Log.e("Feedback", "11filePathProfilePhoto = " + filePath);
                setCameraImage(filePath);
            }
            else
            {
                Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();

            }
        }
        else if (requestCode == 2)
        {
            // A null gallery path falls through to setGalleryImage, which shows the missing-path
            // toast and uploads nothing.
            Log.e("gallery", "enter");
            // This reads the file path from the MediaStore DATA column of the first row for the
            // picked item; with no row the path stays null.
            String picturePath = PODFragment.galleryPath(activity, data);
            filePath = picturePath;
            flagPdfUploaded = false;


            setGalleryImage(picturePath);
            Log.e("Feedback", "22filePathProfilePhoto = " + filePath);
        }
        else if (requestCode == 4)
        {
            // The PDF's content Uri is resolved to a file path, the image preview is swapped for
            // the path text, and the upload starts here, since no image setter is involved.
            filePathPdf = data.getData();
            filePath = FilePath.getPath(activity, filePathPdf);
            Log.e("Feedback", "getIntentFromOnActivityResult filePathPdf = " + filePathPdf.toString());
            Log.e("Feedback", "getIntentFromOnActivityResult filePath = " + filePath);
            pdfPath.setVisibility(View.VISIBLE);
            imageAttached.setVisibility(View.GONE);
            pdfPath.setText(filePath);
            flagPdfUploaded = true;

            new UploadFileToServer().execute();

        }
    }

    public void getIntentFromOnRequestPermissionsResult(int requestCode)
    {
        // 3 is the code passed to requestPermissions in grantPermissions, and on this result, once
        // both permissions are held, the chosen option is started.
        if (requestCode == 3)
        {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are held; one denied gives -1.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                grantPermissions();
        }
    }

    /**
     * Previews the captured file turned 90 degrees, then uploads it. Only the preview is rotated;
     * the upload reads the file or the unrotated bitmap.
     */
    public void setCameraImage(String filePath)
    {
        if (filePath != null)
        {
            try
            {
                pdfPath.setVisibility(View.GONE);
                imageAttached.setVisibility(View.VISIBLE);

                bitmap = BitmapFactory.decodeFile(filePath);
                int rotate = 90;
                Bitmap rotatedBitmap = UtilsSelranix.rotateBitmap(bitmap, rotate);
                imageAttached.setImageBitmap(rotatedBitmap);
                Log.e("Feedback_V2", "filePath-setCameraImage = " + filePath);
                // Skipped when decoding or rotating throws, because the catch below ends the
                // method.
                new UploadFileToServer().execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();

        }
    }

    public void setGalleryImage(String filePath)
    {
        if (filePath != null)
        {
            pdfPath.setVisibility(View.GONE);
            imageAttached.setVisibility(View.VISIBLE);

            // Kept in the field so sizeCompression can shrink it if the file is over the upload
            // limit.
            bitmap = BitmapFactory.decodeFile(filePath);

            // Paths containing "Camera" are taken as camera shots and shown rotated 90 degrees;
            // others are shown unchanged.
            if (filePath.contains("Camera"))
            {
                int rotate = 90;
                Bitmap rotatedBitmap = UtilsSelranix.rotateBitmap(bitmap, rotate);

                Log.e("image from gallery", "" + filePath);
                imageAttached.setImageBitmap(rotatedBitmap);
            }
            else
            {
                Log.e("image from gallery", "" + filePath);
                imageAttached.setImageBitmap(bitmap);
            }

            Log.e("Feedback_V2", "filePath-setGalleryImage = " + filePath);
            // The upload starts whichever branch ran.
            new UploadFileToServer().execute();
        }
        else
        {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the chosen photo source once storage and camera permission are both held; otherwise
     * it requests them and waits for the code-3 result.
     */
    public void grantPermissions()
    {

        int permissionCheck1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // Same sum test as the permissions result: any denied permission makes the total nonzero.
        if (permissionCheck1 + permissionCheck2 != PackageManager.PERMISSION_GRANTED)
        {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
            {
                // Both branches make the same request; its result returns through
                // getIntentFromOnRequestPermissionsResult, which calls this method again.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 3);
            }
            else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 3);
            }
        }
        else
        {

            // attachmentOption 0 is "Take Photo"; 1 opens the gallery under request code 2.
            if (attachmentOption == 0)
                cameraTask();
            else
            {
                Intent photo_picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(photo_picker, 2);
            }

        }
    }

    /**
     * Shows a custom dialog with two choices, image or PDF; each closes the dialog before starting
     * its flow.
     */
    public void displayAttachmentAlertDialog(){

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_attach_file, null, false);

        final LinearLayout layout_image = (LinearLayout)view.findViewById(R.id.layout_image);
        final LinearLayout layout_pdf = (LinearLayout)view.findViewById(R.id.layout_pdf);

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Adjusted after show(); copying the current attributes first means only gravity, width,
        // height and the 50-pixel y offset change.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(alertDialog.getWindow().getAttributes());
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.y = 50;
        alertDialog.getWindow().setAttributes(wmlp);

        layout_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                selectImage();
            }
        });

        layout_pdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                showFileChooser();
            }
        });

    }

    /**
     * Opens a PDF chooser whose result returns under request code 4.
     */
    private void showFileChooser()
    {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 4);
    }

    /**
     * Token stored in shared preferences, sent as the authToken field of each upload.
     */
    public String getAuthToken()
    {

        String authToken = "";
        authToken = SharedPrefMedi.getInstance().getAuthToken(activity);

        return authToken;
    }

    /**
     * Halves both sides of the decoded image and encodes it as JPEG at quality 80, so a 4000x3000
     * bitmap is sent as 2000x1500 under the name image.jpg.
     */
    public ByteArrayBody sizeCompression()
    {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int reqHeight = imageHeight / 2;
        int reqWidth = imageWidth / 2;
        Log.e("Feedback_V2", "bitmap size = " + Feedback_V2.byteSizeOf(bitmap));

        // getResizedBitmap takes height before width, matching the order passed here.
        Bitmap newbitmap = getResizedBitmap(bitmap, reqHeight, reqWidth);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        newbitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        Log.e("Feedback_V2", "newbitmap size = " + Feedback_V2.byteSizeOf(newbitmap));

        byte[] data = bos.toByteArray();
        ByteArrayBody byteArrayBody = new ByteArrayBody(data, "image/jpeg", "image.jpg");

        return byteArrayBody;
    }

    /**
     * Whole mebibytes, truncated by two integer divisions: a 5,138,022-byte file gives 5017 KB and
     * then 4 MB.
     */
    public long getFileLength(File file)
    {
        long fileSizeInKB = file.length() / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;

        return fileSizeInMB;
    }

    /**
     * Scales by newWidth/width and newHeight/height through a matrix; for 4000 to 2000 both
     * factors are 0.5. Filtering is off.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Uploads filePath in the background, shows the percentage in progressAttachment, and on
     * completion stores ufmrefid or clears the preview.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {

            Log.e("UploadFileToServer", "PreEx");
            progressAttachment.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            // Shows the integer percent with a "%" sign, for example 25%.
            progressAttachment.setText((progress[0]) + "%");
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile()
        {

            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(XmwcsConstant.URL_UPLOAD_ATTACHMENT);

            try
            {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener()
                        {

                            @Override
                            public void transferred(long num)
                            {
                                // Bytes written so far over totalSize; 250,000 of 1,000,000 gives
                                // 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(filePath);

                long fileSizeInMB = getFileLength(sourceFile);
                Log.e("Feedback_V2", "1111fileSizeInMB = " + fileSizeInMB);
                BitmapFactory.decodeFile(filePath);

                // A PDF is sent from disk with no size check, under the same part name as images,
                // as application/pdf with its own file name.
                if (flagPdfUploaded)
                {
                    entity.addPart("image_file", new FileBody(sourceFile, "application/pdf"));
                }
                else
                {

                    // Compression applies only from 5 full MiB (5,242,880 bytes) up, because of
                    // the truncation in getFileLength.
                    if (fileSizeInMB > 4)
                    {
                        entity.addPart("image_file", sizeCompression());
                    }
                    else
                    {
                        // Smaller images go straight from disk, always named image.jpg as JPEG
                        // whatever their real type.
                        entity.addPart("image_file", new FileBody(sourceFile, "image/jpeg", "image.jpg"));
                    }
                }
                // The server receives the form id and auth token as plain text parts next to the
                // file.
                entity.addPart("formId", new StringBody("DOT_FORM_FEEDBACK"));
                entity.addPart("authToken", new StringBody(getAuthToken()));


                // Measured after every part is added and before execute, so the progress callback
                // divides by the full body size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 yields the body; other codes become a text message that
                // onPostExecute later fails to parse as JSON.
                if (statusCode == 200)
                {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                }
                else
                {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            }
            catch (ClientProtocolException e)
            {
                responseString = e.toString();
            }
            catch (IOException e)
            {
                responseString = e.toString();
            }
            finally
            {
                // The connection manager is shut down on every path, including after caught
                // exceptions.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.e("upload response", "Response from server: " + result);
            // The progress label is hidden whatever the outcome.
            progressAttachment.setVisibility(View.GONE);

            // The caught IOException and ClientProtocolException texts contain their class names,
            // so network failures land here. A non-200 status text does not, and goes to the JSON
            // parse below, whose JSONException is reported as a failed attachment.
            if (result.contains("Exception"))
            {
                Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                imageAttached.setImageBitmap(null);
                imageAttached.setVisibility(View.GONE);
            }
            else
            {
                try
                {
                    // A SUCCESS reply is expected to hold an xmwuploadfilemaster array whose first
                    // object gives ufmrefid; a missing key throws JSONException and is reported as
                    // a failed attachment.
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("SUCCESS"))
                    {

                        JSONArray jsonArray = object.getJSONArray("xmwuploadfilemaster");
                        JSONObject dotFormObject = jsonArray.getJSONObject(0);
                        ufmrefid = dotFormObject.getString("ufmrefid");

                        Toast.makeText(activity, "File attached successfully", Toast.LENGTH_LONG).show();
                    }
                    else if (object.getString("status").equals("failed"))
                    {

                        // A "failed" status shows the server's own message. Status matching is
                        // exact and case-sensitive, so any other value falls to the generic error.
                        Toast.makeText(activity, object.getString("message"), Toast.LENGTH_LONG).show();
                        imageAttached.setImageBitmap(null);
                        imageAttached.setVisibility(View.GONE);
                    }
                    else
                    {

                        Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                        imageAttached.setImageBitmap(null);
                        imageAttached.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                    imageAttached.setImageBitmap(null);
                    imageAttached.setVisibility(View.GONE);
                }
            }


            super.onPostExecute(result);
        }

    }

    /**
     * Bitmap memory size, used only in log lines: from API 19 the allocation size, from API 12 the
     * pixel byte count, otherwise row bytes times height; a 1000x1000 ARGB_8888 bitmap gives 4000
     * x 1000 = 4,000,000.
     */
    @SuppressLint("NewApi")
    public static int byteSizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT >= 19) {
            return data.getAllocationByteCount();
        } else {
            if (Build.VERSION.SDK_INT >= 12) {
                return data.getByteCount();
            } else {
                return data.getRowBytes() * data.getHeight();
            }
        }
    }

    //**********************Hide Form Fields replaced by the custom layout ********************************
    private void hideMainLayoutFields()
    {

        // Each tag must exist in mainLayout; a missing one returns null and the getParent or
        // setVisibility call then throws NullPointerException.
        LinearLayout linearLayout = mainLayout;

        //**************************Category*********************************
        categoryDropdown = (XMWDropdown) linearLayout.findViewWithTag("FEEDBACK_CATEGORY");

        //**************************Feedback Text************************************************
        XMWEditText feedbackTypeEdittext = (XMWEditText) linearLayout.findViewWithTag("FEEDBACK_TEXT");
        ((View) feedbackTypeEdittext.getParent()).setVisibility(View.GONE);

        //**************************Info Label************************************************
        XMWTextView labelTV = (XMWTextView) linearLayout.findViewWithTag("FEEDBACK_INFO_LABEL");
        ((View) labelTV.getParent()).setVisibility(View.GONE);

        //**************************Submit Button************************************************
        XMWButton feedbackSubmitBtn2 = (XMWButton) linearLayout.findViewWithTag("SUBMIT_BTN");
        feedbackSubmitBtn2.setVisibility(View.GONE);

    }

    /**
     * Binds the custom layout's views; the other methods use these fields without null checks, so
     * it must run before them.
     */
    private void initializeAddedFields(View view)
    {
        heading = (TextView) view.findViewById(R.id.heading);
        subHeading = (TextView) view.findViewById(R.id.sub_heading);
        imageAttached = (ImageView) view.findViewById(R.id.image_attached);
        pdfPath = (TextView) view.findViewById(R.id.pdf_path);
        progressAttachment = (TextView) view.findViewById(R.id.progress_attachment);
        attachment = (Button) view.findViewById(R.id.attachment);
        submit = (Button) view.findViewById(R.id.submit);
        feedback = (TextView) view.findViewById(R.id.feed);
        feedbackText = (EditText) view.findViewById(R.id.edittext_feedback);
        url = (TextView) view.findViewById(R.id.url);

        // Renders the label with a red asterisk through an HTML font tag.
        feedback.setText(Html.fromHtml("Write your feedback" + "<font color='#cc292c'>*</font>"));

    }

    /**
     * Applies XmwUtils font 1 to the heading and both buttons, and font 2 to the sub heading,
     * label and url text.
     */
    private void setTypeFace()
    {
        heading.setTypeface(XmwUtils.getFont(activity, 1));
        subHeading.setTypeface(XmwUtils.getFont(activity, 2));
        submit.setTypeface(XmwUtils.getFont(activity, 1));
        attachment.setTypeface(XmwUtils.getFont(activity, 1));
        feedback.setTypeface(XmwUtils.getFont(activity, 2));
        url.setTypeface(XmwUtils.getFont(activity, 2));
    }

    private void setBelowText()
    {

    }
}
