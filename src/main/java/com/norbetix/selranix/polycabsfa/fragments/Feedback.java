/*
 * Collects employee feedback text and can attach one photo (camera or gallery) or one PDF, then
 * posts the feedback as a document form. Picking an attachment starts an UploadFileToServer task
 * at once. That task sends the file as a multipart POST and stores the returned reference id in
 * ufmrefid, which postFeedback later sends as FILE_ATTACHMENT. The chosen file is shared with the
 * background upload through the filePath, flagPdfUploaded and bitmap fields. Camera, gallery,
 * permission and PDF results come back through getIntentFromOnActivityResult and
 * getIntentFromOnRequestPermissionsResult, using request codes 1, 2, 3 and 4.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.Manifest;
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
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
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

public class Feedback extends SimpleDotForm
{

    /**
     * Full-size decoded image of the last camera or gallery pick; sizeCompression reads it when a
     * large image is uploaded.
     */
    Bitmap bitmap;
    private Uri filePathPdf;
    /**
     * Last result Intent passed to getIntentFromOnActivityResult; it is stored here, and the PDF
     * branch reads the uri from the parameter directly.
     */
    Intent data;
    /**
     * Index chosen in selectImage's list (0 = Take Photo, 1 = Choose from Gallery, 2 = Cancel);
     * grantPermissions reads it to decide between camera and gallery.
     */
    int attachmentOption = 0;
    /**
     * Path of the file the next upload reads; it is set by each result branch before an
     * UploadFileToServer task starts.
     */
    private String filePath = null;
    TextView progressAttachment,pdfPath;
    /**
     * Total multipart length in bytes, set just before the request runs; the progress listener
     * divides transferred bytes by it.
     */
    long totalSize = 0;
    /**
     * Reference id from the most recent successful upload; it stays an empty string until one
     * succeeds and is posted as FILE_ATTACHMENT.
     */
    String ufmrefid = "";
    public static int FROM;
    /**
     * True when filePath points to a PDF, which is then uploaded unchanged with a PDF content
     * type; image picks reset it to false.
     */
    boolean flagPdfUploaded = false;
    private Handler responseHandler;
    ImageView imageAttached;
    /**
     * Target path of the camera capture file, kept because the camera result is read back from
     * this field rather than from the returned Intent.
     */
    String path;
    EditText feedbackText;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.menu_feedback_v2, container, false);
        inflateScreen(rootView);

        imageAttached = (ImageView) rootView.findViewById(R.id.image_attached);
        pdfPath=(TextView)rootView.findViewById(R.id.pdf_path);
        progressAttachment = (TextView) rootView.findViewById(R.id.progress_attachment);
        Button buttonAttachment = (Button) rootView.findViewById(R.id.attachment);
        Button buttonSubmit = (Button) rootView.findViewById(R.id.submit);
        feedbackText = (EditText) rootView.findViewById(R.id.edittext_feedback);

        // Hides the inherited mainLayout of the base form.
        mainLayout.setVisibility(View.GONE);

        buttonAttachment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Log.e("Feedback", "click Feedback attachment");
                displayAttachmentAlertDialog();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Log.e("Feedback", "click Feedback submit");
                // Only an exactly empty string is refused; whitespace-only feedback is still
                // posted.
                if(feedbackText.getText().toString().equals(""))
                {
                    XMWToast.makeText(activity, "Enter feedback", Toast.LENGTH_LONG).show();
                }
                else
                {
                    postFeedback();
                }
            }
        });

        return rootView;
    }

    /**
     * Advances the per-module document counter and then saves the new value under the logged-in
     * user's name, so the next post gets the next number.
     */
    private void incrementMaxDocId()
    {
        // Reads the current MAX_DOC_ID_CREATED and writes it back plus one, e.g. 41 becomes 42.
        ClientVariable.getInstance(
                ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(
                ClientVariable.getInstance(
                        ClientVariable.currentModuleContext())
                        .getMAX_DOC_ID_CREATED() + 1);
        // Persists the already-incremented value, so the stored number matches the one the form is
        // about to send.
        new MaxDocNoUtils(activity).setMaxDocNo(
                ClientVariable.getInstance(
                        ClientVariable.currentModuleContext())
                        .getCLIENT_USER_LOGIN().getUserName(),
                Integer.valueOf(
                        ClientVariable.getInstance(
                                ClientVariable.currentModuleContext())
                                .getMAX_DOC_ID_CREATED()));

    }

    /**
     * Builds the feedback form post and sends it over the network; the reply reaches
     * handleResponse through a Handler created for this call.
     */
    public void postFeedback()
    {
        // Each submit creates a new Handler, so a reply is delivered to handleResponse on the
        // thread that called postFeedback.
        responseHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                handleResponse(msg);
            }
        };

        DotFormPost dotFormPost = new DotFormPost();
        // Must run before setMaxDocId below, so the post carries the freshly incremented number
        // rather than the previous one.
        incrementMaxDocId();

        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setAdapterId("ADT_JDBC_ADD_FEEDBACK_V2");
        dotFormPost.setModuleId("sitibroadband");
        dotFormPost.setDocId("DF_ADMIN_HR_FEEDBACK");
        dotFormPost.setDocDesc("Add Employee feedback");
        dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        dotFormPost.getPostData().put("FEEDBACK_TEXT", feedbackText.getText().toString());
        // Empty when no upload has succeeded yet; otherwise this is the id set in
        // UploadFileToServer.onPostExecute.
        dotFormPost.getPostData().put("FILE_ATTACHMENT", ufmrefid);
        Log.e("Feedback", "dotFormPost submit = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT"
                , dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
    }

    /**
     * Shows the server's submitted message in a dialog when message code 1 carries a
     * DocPostResponse; any other payload is ignored.
     */
    public void handleResponse(Message msg)
    {
        try {
            if (msg.what == 1) {
                {

                    NetworkHelperImpl nhi = (NetworkHelperImpl) msg.obj;
                    // Other response types return without a message, so the user sees nothing for
                    // them.
                    if (!(nhi.getResponseData() instanceof DocPostResponse)) {
                        return;
                    }

                    DocPostResponse postResponse = (DocPostResponse) nhi.getResponseData();

                    Log.v("Debug", "postResponse:  " + postResponse.toJSON().toString());
                    String message = postResponse.getSubmittedMessage();
                    // Errors thrown while reading or showing the response are caught below and
                    // only logged.
                    ClientConstants.XMW_UTIL.showDialog(activity, message, true, true, "");
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
    * Dialog box for user to select photo from gallery or camera.
    * */
    public void selectImage()
    {
        // The item index is stored as attachmentOption, so this array order defines the codes
        // grantPermissions checks.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                // Recorded before the permission check so the choice survives a permission request
                // and is reused when grantPermissions runs again.
                attachmentOption = item;
                if(options[item].equals("Take Photo"))
                {
                    grantPermissions();
                }
                else if(options[item].equals("Choose from Gallery"))
                {
                    grantPermissions();
                }
                else if(options[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

     /*
    * Invokes camera to take photos from the menu and get it as a bitmap in the application.
    * */
    public void cameraTask()
    {

        FROM = 111;

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns null when the temp file cannot be created; in that case no camera Intent is
        // started.
        File file = createImageFile(activity);

        if (file != null)
        {
            try
            {
                String path = file.getAbsolutePath();

                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
                intent.putExtra("return-data", false);
                intent.putExtra("path", path);
                // Kept in the field because the camera writes to EXTRA_OUTPUT and
                // getIntentFromOnActivityResult copies this value into filePath for request code
                // 1.
                this.path = path;

                // Started on the activity, so the result reaches the activity with request code 1.
                activity.startActivityForResult(intent, 1);

            }
            catch (Exception e)
            {
                Log.e("Exception", "excep = " + e.toString());
            }
        }
    }

    /**
     * Creates an empty uniquely named JPEG file for the camera to write into: the name is JPEG_, a
     * yyyyMMdd_HHmmss timestamp and an underscore, followed by a suffix from createTempFile and
     * .jpg. It returns null if creation fails.
     */
    public static File createImageFile(Activity ctx) {

        String storageState = Environment.getExternalStorageState();
        File file = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // When external storage is mounted, the file goes in its root directory; otherwise it goes
        // in the app's base path if that is set, else in the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {

            try {
                file = File.createTempFile(imageFileName, ".jpg", Environment
                        .getExternalStorageDirectory());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                if (AppController.extStorageAppBasePath != null) {
                    file = File.createTempFile(imageFileName, ".jpg",
                            AppController.extStorageAppBasePath);
                } else {
                    file = File.createTempFile(imageFileName, ".jpg",
                            ctx.getFilesDir());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /*
    * Get result from onActivityResult method and sets the image in the image view and prepares to upload.
    * */
    public void getIntentFromOnActivityResult(int requestCode, Intent data)
    {
        // Request codes: 1 = camera capture, 2 = gallery pick, 4 = PDF chooser; any other code is
        // ignored.
        this.data = data;
        if (requestCode == 1)
        {
            Log.e("photo", "enter");
            // Uses the path saved in cameraTask; it is null if the capture file could not be
            // created.
            filePath = path;
            flagPdfUploaded = false;
            if(filePath != null)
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
            Log.e("gallery", "enter");
            // PODFragment.galleryPath resolves the picked content to a file path.
            String picId = PODFragment.galleryPath(activity, data);
            this.filePath=picId;
            flagPdfUploaded = false;
            setGalleryImage(picId);
            Log.e("Feedback", "22filePathProfilePhoto = " + this.filePath);
        }
        else if (requestCode == 4)//choose pdf
        {
            // Converts the content uri to a file path; the PDF is shown by its path text instead
            // of in the image view.
            filePathPdf = data.getData();
            filePath = FilePath.getPath(activity, filePathPdf);

            Log.e("Feedback", "getIntentFromOnActivityResult filePathPdf = "+filePathPdf.toString());
            Log.e("Feedback", "getIntentFromOnActivityResult filePath = "+filePath);
            pdfPath.setVisibility(View.VISIBLE);
            imageAttached.setVisibility(View.GONE);
            pdfPath.setText(filePath);

            // Set before the upload starts so the background task sends the file as a PDF and
            // skips image resizing.
            flagPdfUploaded = true;
            new UploadFileToServer().execute();
        }

    }

    /*
    * From onRequestPermissionsResult method, the chosen camera or gallery option is started
    * when the request code is 3 and both permissions are granted
    * */
    public void getIntentFromOnRequestPermissionsResult(int requestCode)
    {
        // Runs again only for request code 3 and only when both storage and camera are now
        // granted; grantPermissions then launches the option saved in attachmentOption.
        if(requestCode==3
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            grantPermissions();
        }
    }

    /*
    * Bitmap is created from the File path which is returned by Camera app.
    * Rotate by 90 degree due to portrait image is visible in landscape mode.
    * */
    public void setCameraImage(String filePath)
    {
        if(filePath != null)
        {
            pdfPath.setVisibility(View.GONE);
            imageAttached.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(filePath);
            // The 90-degree rotation affects only the preview; the upload reads the file at
            // filePath, or the unrotated bitmap field when it compresses.
            Bitmap rotatedBitmap = UtilsSelranix.rotateBitmap(bitmap, 90.0f);
            imageAttached.setImageBitmap(rotatedBitmap);
            Log.e("Feedback_V2", "filePath-setCameraImage = "+filePath);
            new UploadFileToServer().execute();
        }
        else
        {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * Bitmap is created from the File path which is returned by Gallery.
    * If the path is of camera, then rotate by 90 degree due to portrait image is
    * visible in landscape mode.
    * */
    public void setGalleryImage(String filePath)
    {
        if(filePath != null)
        {
            pdfPath.setVisibility(View.GONE);
            imageAttached.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(filePath);
            String fromImage ;
            // Paths containing the text Camera, e.g. one under a DCIM/Camera folder, are rotated
            // for the preview; other images are shown as decoded.
            if(filePath.contains("Camera"))
            {
                Bitmap rotatedBitmap = UtilsSelranix.rotateBitmap(bitmap, 90.0f);
                fromImage = filePath;
                Log.e("image from gallery",""+fromImage);
                imageAttached.setImageBitmap(rotatedBitmap);
            }
            else
            {
                Log.e("image from gallery",""+filePath);
                imageAttached.setImageBitmap(bitmap);
            }

            Log.e("Feedback_V2", "filePath-setGalleryImage = "+filePath);
            // Starts the upload even if decodeFile returned null, since the upload of a small file
            // reads the file directly.
            new UploadFileToServer().execute();
        }
        else
        {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * In Android 6 or above, Camera, WRITE_EXTERNAL_STORAGE permissions should be granted explicitly.
    * Need to check if permissions are already granted before invoking camera or Gallery.
    * */
    public void grantPermissions()
    {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasCallPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // permissions are granted, e.g. 0 + -1 = -1 triggers a request.
        if(hasWriteContactsPermission+hasCallPermission != PackageManager.PERMISSION_GRANTED)
        {
            // In both branches the same two permissions are requested with code 3, whose result
            // reaches getIntentFromOnRequestPermissionsResult.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.CAMERA))
            {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                        3);
            }
            else
            {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                        3);
            }
        }
        else if(attachmentOption==0)
        {
            // Option 0 (Take Photo) opens the camera; any other saved option opens the gallery
            // with request code 2.
            cameraTask();
        }
        else
        {
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(i, 2);
        }
    }


    /**
     * Shows a dialog offering an image or a PDF; each choice dismisses it before opening the next
     * picker, so two dialogs are never open together.
     */
    public void displayAttachmentAlertDialog()
    {
        LayoutInflater layoutInflaterAndroid = activity.getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_attach_file, null, false);
        final androidx.appcompat.app.AlertDialog alertDialog;

        LinearLayout layoutPdf = (LinearLayout)dialogView.findViewById(R.id.layout_pdf);
        LinearLayout layoutImage = (LinearLayout)dialogView.findViewById(R.id.layout_image);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilderUserInput.setView(dialogView);
        alertDialogBuilderUserInput.setCancelable(true);

        alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        // The shown window's attributes are copied and then overridden, so it keeps its other
        // settings while it becomes full width, centred and offset 50 pixels on y.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 50;
        alertDialog.getWindow().setAttributes(lp);

        layoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                selectImage();
            }
        });

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showFileChooser();
            }
        });

    }

    /**
     * Opens a chooser limited to PDF content; the result returns to the activity with request code
     * 4.
     */
    private void showFileChooser()
    {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 4);
    }

    /*
   * Getting auth token value from Shared Preferences
   * */
    public String getAuthToken()
    {
        return SharedPrefMedi.getInstance().getAuthToken(activity);
    }

    /*
    * Convert the original bitmap to new bitmap and convert it to byte array to set the content length
    * on the HTTP request. Image is resized to half of its original width and height
    * */
    public ByteArrayBody sizeCompression()
    {
        // Halves both dimensions, e.g. 4000x3000 becomes 2000x1500, then JPEG-encodes at quality
        // 80. The upload uses these bytes under the name image.jpg.
        byte[] byteArray;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int newHeight = h / 2;
        int newWidth = w / 2;
        // byteSizeOf measures the decoded bitmap in memory, not the encoded JPEG size.
        Log.e("Feedback_V2", "bitmap size = "+byteSizeOf(bitmap));
        Bitmap newBitmap = getResizedBitmap(bitmap,newHeight,newWidth);
        ByteArrayOutputStream alertProfile = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, alertProfile);
        Log.e("Feedback_V2", "newbitmap size = "+byteSizeOf(newBitmap));
        byteArray = alertProfile.toByteArray();

        return new ByteArrayBody(byteArray, "image/jpeg", "image.jpg");
    }

    /**
     * Integer division truncates to whole mebibytes, e.g. 4.9 MiB gives 4, so only files of 5 MiB
     * (5 * 1048576 bytes) or more exceed the limit of 4.
     */
    public long getFileLength(File file)
    {
        return file.length()/(1024*1024);
    }

    /**
     * Scales the bitmap to the given height and width; note the parameter order is height first,
     * then width.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Scale factors are the target over the source size per axis, e.g. 2000 / 4000 = 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing the full source rectangle with the scale matrix produces the resized copy;
        // filtering is off.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
    /**
     * Returns the bitmap's memory footprint by API level: the allocation size from KitKat on, the
     * byte count from HONEYCOMB_MR1, and otherwise row bytes times height.
     */
    public static int byteSizeOf(Bitmap bitmap)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Uploads the file at filePath in the background, shows percentage progress in
     * progressAttachment, and on success stores the server's ufmrefid.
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
            // Progress values come from publishProgress in the entity's transfer listener.
            Log.e("UploadFileToServer", "PrUpdaet");
            // updating progress value
            progressAttachment.setText(progress[0]+"%");
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile()
        {

            // Every path below assigns this, either with the response body, an HTTP status
            // message, or the exception text.
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(XmwcsConstant.URL_UPLOAD_ATTACHMENT);

            try
            {
                // The listener reports bytes written so far; dividing by totalSize gives a
                // percentage, e.g. 250000 of 1000000 bytes gives 25.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener()
                {

                    @Override
                    public void transferred(long num)
                    {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                File sourceFile=null;
                long fileSizeInMB =0;

                sourceFile = new File(filePath);
                fileSizeInMB = getFileLength(sourceFile);
                Log.e("Feedback_V2", "1111fileSizeInMB = "+ fileSizeInMB);

                BitmapFactory.decodeFile(filePath);

                // PDFs are always sent as a file part; images over the size limit are sent as
                // re-encoded bytes, and smaller images as the original file named image.jpg.
                if(flagPdfUploaded)
                {
                    // Extra parts to upload pdf
                    entity.addPart("image_file", new FileBody(sourceFile, "application/pdf"));
                }
                else
                {
                    if(fileSizeInMB > 4)
                    {
                        // Adding extra parts of bitmap to upload more than 4 MB
                        entity.addPart("image_file", sizeCompression());
                    }
                    else
                    {
                        // Adding extra parts of bitmap to upload
                        entity.addPart("image_file", new FileBody(sourceFile, "image/jpeg", "image.jpg"));
                    }

                }
                // The form id matches the DocId sent by postFeedback, and the auth token comes
                // from shared preferences.
                entity.addPart("formId", new StringBody("DF_ADMIN_HR_FEEDBACK"));
                entity.addPart("authToken", new StringBody(getAuthToken()));

                // Read after all parts are added and before execute, so the progress listener
                // divides by the full request length.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 status is turned into a plain message; onPostExecute then fails to
                // parse it as JSON and shows the generic error.
                if (statusCode == 200)
                {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                }
                else
                {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            }
            catch (ClientProtocolException e)
            {
                // Exception text from toString contains the class name, e.g. java.io.IOException,
                // which onPostExecute matches on "Exception".
                responseString = e.toString();
            }
            catch (IOException e)
            {
                responseString = e.toString();
            }
            finally
            {
                // Releases the client's connections whether the request succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.e("upload response", "Response from server: " + result);
            progressAttachment.setVisibility(View.GONE);

            // Results from caught exceptions are detected by this substring; the preview is
            // cleared and no reference id is stored.
            if(result.contains("Exception"))
            {
                Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                imageAttached.setImageBitmap(null);
                imageAttached.setVisibility(View.GONE);
                return;
            }
            else
            {
                try
                {
                    // A body that is not valid JSON, such as the HTTP status message, throws
                    // JSONException and is handled as a failed attachment.
                    JSONObject jsonResult = new JSONObject(result);

                    if(jsonResult.getString("status").equals("SUCCESS"))
                    {
                        JSONArray jsonArray = jsonResult.getJSONArray("xmwuploadfilemaster");
                        // Only the first entry of xmwuploadfilemaster is read; its ufmrefid
                        // becomes the attachment id sent with the feedback.
                        ufmrefid = jsonArray.getJSONObject(0).getString("ufmrefid");
                        Toast.makeText(activity, "File attached successfully", Toast.LENGTH_LONG).show();
                    }
                    else if(jsonResult.getString("status").equals("failed"))
                    {
                        // On a failed status the server's own message is shown, and ufmrefid keeps
                        // whatever value it had before.
                        Toast.makeText(activity, jsonResult.getString("message"), Toast.LENGTH_LONG).show();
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
}
