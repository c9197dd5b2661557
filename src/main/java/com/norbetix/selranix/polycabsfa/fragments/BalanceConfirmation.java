/*
 * Shows the balance confirmation acknowledgement form and lets the user attach a signed document
 * as a camera photo, gallery image or PDF. The file is uploaded as soon as it is picked, and the
 * form is then submitted with the reference the server returns for it. inflateScreen draws the
 * form, and onCreateView wires the attachment link and the submit button. Picker results come back
 * through getIntentFromOnActivityResult, which stores the path in filePath and starts
 * UploadFileToServer; a SUCCESS reply stores ufmrefid. submitAction refuses to post until ufmrefid
 * is set, then validates, adds the reference as FILE_ATTACHMENT and sends; handleResponse shows
 * the outcome and storeRecentRequest records it.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.AndroidMultiPartEntity;
import com.norbetix.selranix.polycabsfa.utilpolycab.FilePath;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleEditDotForm;
import com.selranix.mypolycab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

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

public class BalanceConfirmation extends SimpleEditDotForm
{
    DotFormDraw dotFormDraw;
    public static int FROM = 0;
    Button submit;

    Intent data;
    /*for upload file and image*/
    private Uri filePathPdf;
    /**
     * Path of the file to upload; each picker branch sets it before an upload task starts, and
     * uploadFile reads it on the background thread.
     */
    private String filePath = null;
    DotFormElement dotFormElementAttachment;
    /**
     * Full multipart length, assigned in uploadFile before the request is sent, so the progress
     * callback can turn the transferred count into a percentage.
     */
    long totalSize = 0;
    /**
     * Decoded preview of the picked image; sizeCompression scales this object rather than reading
     * filePath again.
     */
    Bitmap bitmap;
    Handler responseHandler;
    /**
     * Empty until an upload reply with status SUCCESS supplies the server reference; submitAction
     * blocks submission while it is empty, and a later failed upload leaves an earlier value in
     * place.
     */
    String ufmrefid = "";
    /**
     * path holds the camera output file chosen by cameraTask and is read back when request code 1
     * returns.
     */
    String attachmentDisplayText, path;
    ImageView imageAttached;
    TextView pdfPath, progressAttachment, attachment;
    /**
     * True only for the document branch; uploadFile then sends the file as application/pdf with no
     * image handling.
     */
    boolean flagPdfUploaded = false;
    int attachmentOption = 0;
    Button buttonSubmit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The form's own submit button is hidden; submission goes through buttonSubmit from the
        // extra layout views, which calls submitAction.
        submit = (Button) mainLayout.findViewWithTag("SUBMIT_BTN");
        submit.setVisibility(View.GONE);
        // These steps read mainLayout and dotFormElementAttachment, which inflateScreen assigns,
        // so they must run after those are set; getExtraAddedFields must come before
        // setAttachmentText and setTypeFace, which use the views it finds.
        customizeRemarkField();
        getExtraAddedFields();
        setAttachmentText();
        setTypeFace();
        attachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the attachment link pushes a TransparentFragment onto the back stack in
                // the menu detail container.
                TransparentFragment fragment = new TransparentFragment();
                activity.getSupportFragmentManager().beginTransaction().
                        add(R.id.menu_detail_container, fragment, "TransparentFragment").
                        addToBackStack("").commit();
            }
        });
        buttonSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submitAction();
            }
        });

        return view;
    }
    @Override
    public void inflateScreen(View view1)
    {
        try
        {
            XMWLinearLayout headerLayout = (XMWLinearLayout) view1.findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) view1.findViewById(R.id.mainLayout);

            // Debug-only dump of every key and value passed in for the next screen's post.
            if (dataForNextScreenPost != null)
            {
                for (String key : dataForNextScreenPost.keySet())
                {
                    Log.v("Debug", "dataForNextScreenPost:  key = " + key + "  value = " + dataForNextScreenPost.get(key));
                }
            }

            // Gives dotFormPost an empty display map when it has none, so later reads and puts on
            // it find a map rather than null.
            if (dotFormPost.getDisplayData() == null)
            {
                dotFormPost.setDisplayData(new HashMap<>());
            }

            // The form definition is looked up by id in the current module's form map; drawDotForm
            // builds it inside mainLayout and setFormValues is then applied to that layout.
            dotForm = (DotForm) ClientVariable.getInstance(
                    ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get("DOT_FORM_BALANCE_CONFIRMATION_ACK");
            dotFormDraw = new DotFormDraw(activity, this, mainLayout);
            dotFormDraw.drawDotForm(headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);
            setFormValues(getDotForm(), mainLayout);
            // The attachment element supplies the link text and the optional flag that
            // setAttachmentText reads.
            dotFormElementAttachment = dotForm.getFormElements().get("FILE_ATTACHMENT");
            attachmentDisplayText = dotFormElementAttachment.getDisplayText();

        }
        catch (Exception e)
        {
            // Any failure here, including a missing form or FILE_ATTACHMENT element, is only
            // logged, so fields assigned after the failing step stay null.
            e.printStackTrace();
        }
    }
    private void customizeRemarkField()
    {
        XMWEditText editText = (XMWEditText) mainLayout.findViewWithTag("REMARK_TEXT");
        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.border));
        float left_right_margin = activity.getResources().getDimension(R.dimen.left_right_margin);
        int leftRightMargin = (int) left_right_margin;
        float top_margin = activity.getResources().getDimension(R.dimen.label_input_box_difference);
        int topMargin = (int) top_margin;
        // The height of 100 is in raw pixels, while the margins come from dimension resources,
        // which getDimension returns in pixels and the casts truncate.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        params.setMargins(leftRightMargin, topMargin, leftRightMargin, 0);
        editText.setLayoutParams(params);
        editText.requestFocus();
    }
    private void getExtraAddedFields()
    {
        // Looked up in mainLayout by resource id; the progress, preview, path and submit code
        // later in this fragment all use these fields.
        progressAttachment = (TextView) mainLayout.findViewById(R.id.progress);
        attachment = (TextView)mainLayout.findViewById(R.id.attachment);
        imageAttached = (ImageView) mainLayout.findViewById(R.id.image_attached);
        pdfPath = (TextView)mainLayout.findViewById(R.id.pdf_path);
        buttonSubmit = (Button) mainLayout.findViewById(R.id.button_submit);
    }
    private void setAttachmentText()
    {
        boolean mandatory = false;
        // A mandatory attachment gets a trailing asterisk that is left out of the underline.
        // Example: "Attach file" becomes "Attach file*" of length 12, and the span 0 to 11
        // underlines only the original text; an optional label is underlined over its full length.
        if (dotFormElementAttachment.isOptional() == false)
        {
            attachmentDisplayText = attachmentDisplayText + "*";
            mandatory = true;
        }
        SpannableString spannableString = new SpannableString(attachmentDisplayText);
        if (mandatory)
        {
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length() - 1, 0);
        }
        else
        {
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        }
        attachment.setText(spannableString);
        attachment.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        attachment.setTextColor(getActivity().getResources().getColor(R.color.all_red));
    }
    public void getIntentFromOnActivityResult(int requestCode,Intent userData)
    {
        // Kept in the field so the branches below can read the returned Intent.
        data = userData;
        Log.e("BalanceConfirmation","getIntentFromOnActivityResult");
        // Code 1 is the request code cameraTask uses; this branch reads the photo from path, not
        // from the Intent.
        if (requestCode == 1)
        {
            Log.e("photo","enter");
            // path is null if cameraTask could not create a file.
            filePath = path;
            // Cleared so the upload sends this file as an image rather than a PDF.
            flagPdfUploaded = false;
            if (filePath != null)
            {
                Log.e("BalanceConfirmation", "11filePathProfilePhoto = " + filePath);
                setCameraImage(filePath);
            }
            else
            {
                Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }

        }
        else if (requestCode == 2)
        {
            Log.e("gallery","enter");
            // This local shadows the field until it is copied below. The upload task reads the
            // field. With no row it stays null.
            String filePath = PODFragment.galleryPath(activity, data);
            this.filePath = filePath;
            flagPdfUploaded = false;
            // A null path makes setGalleryImage show the missing-path toast instead of uploading.
            setGalleryImage(filePath);
            Log.e("BalanceConfirmation", "22filePathProfilePhoto = " + this.filePath);
        }
        else if (requestCode == 4 || requestCode == 17)
        {
            // Code 4 or 17 is treated as a document pick: the content Uri is resolved to a file
            // path, the path is shown as text in place of an image preview, and flagPdfUploaded is
            // set before the upload so the file goes out as application/pdf.
            filePathPdf = data.getData();
            this.filePath = FilePath.getPath(activity, filePathPdf);
            Log.e("BalanceConfirmation", "getIntentFromOnActivityResult filePathPdf = " + filePathPdf.toString());
            Log.e("BalanceConfirmation", "getIntentFromOnActivityResult filePath = " + this.filePath);
            pdfPath.setVisibility(View.VISIBLE);
            imageAttached.setVisibility(View.GONE);
            pdfPath.setText(this.filePath);
            flagPdfUploaded = true;
            new UploadFileToServer().execute();
        }
    }

    /*This function will be called for camera*/

    public void cameraTask()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created before launch and its path is stored in the field, because
        // with EXTRA_OUTPUT the camera writes the photo to that file instead of returning it in
        // the result Intent.
        File file = UtilsSelranix.getOutputMediaFile(1);
        path = (file != null) ? file.getAbsolutePath() : null;
        // start the image capture Intent
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UtilsSelranix.getOutputMediaFileUri(activity, file));
        // Started on the activity, so the result is delivered to the activity's onActivityResult
        // rather than to this fragment directly.
        activity.startActivityForResult(intent, 1);
    }
    /*this function is used to set the camera image*/
    public void setCameraImage(String filePath)
    {
        if (filePath!= null)
        {
            try
            {
                pdfPath.setVisibility(View.GONE);
                imageAttached.setVisibility(View.VISIBLE);
                // This full-size decode serves both the preview and, for files over 4 MB, the
                // later sizeCompression step.
                bitmap = BitmapFactory.decodeFile(filePath);
                imageAttached.setImageBitmap(bitmap);
                Log.e("Feedback_V2", "filePath-setCameraImage = " + filePath);
                // The upload runs right after picking, not on submit; submitAction only sends the
                // reference the upload returns.
                new UploadFileToServer().execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /*this function is used to set the gallery image*/
    public void setGalleryImage(String filePath)
    {
        if (filePath != null)
        {
            pdfPath.setVisibility(View.GONE);
            imageAttached.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(filePath);
            if (filePath.contains("Camera"))
            {
                Log.e("image from gallery", "" + filePath);
                imageAttached.setImageBitmap(bitmap);
            }
            else
            {
                Log.e("image from gallery", "" + filePath);
                imageAttached.setImageBitmap(bitmap);
            }
            Log.e("BalanceConfirmation", "filePath-setGalleryImage = " + filePath);
            // Starts the same upload as the camera path.
            new UploadFileToServer().execute();
        }
        else
        {
            XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /*halves the bitmap dimensions and compresses it as JPEG*/
    public ByteArrayBody sizeCompression()
    {
        // Both sides are halved: hi gets half the width and wd half the height, and they go into
        // getResizedBitmap's newHeight and newWidth slots in that order, so each lands on its
        // matching axis. Example: a 4000 by 3000 bitmap becomes 2000 by 1500, is written as JPEG
        // at quality 80 into memory and is wrapped as image.jpg.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int hi = width / 2;
        int wd = height / 2;
        Log.e("Feedback_V2", "bitmap size = " + byteSizeOf(bitmap));
        Bitmap new_bitmap = getResizedBitmap(bitmap, wd, hi);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        new_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
        Log.e("Feedback_V2", "newbitmap size = " + byteSizeOf(new_bitmap));
        byte[] byte_arr = bao.toByteArray();
        ByteArrayBody image = new ByteArrayBody(byte_arr, "image/jpeg", "image.jpg");
        return image;
    }
    /**
     * The two integer divisions truncate to whole mebibytes. Example: 5,000,000 bytes gives 4882
     * and then 4, which is not over the threshold of 4 in uploadFile; only files of at least 5 ×
     * 1024 × 1024 bytes reach 5 and are compressed.
     */
    public long getFileLength(File file)
    {
        // size in MB
        return file.length() / 1024 / 1024;
    }
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each scale factor is the new size over the old size on that axis; createBitmap applies
        // them with filtering off.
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
     * Reports the bitmap's memory size for logging, using the call the running API level provides.
     * The fallback multiplies bytes per row by rows: for example, 2000 pixels at 4 bytes each
     * times 1500 rows gives 12,000,000.
     */
    public static int byteSizeOf(Bitmap bitmap)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            return bitmap.getAllocationByteCount();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    /* reads the auth token from shared preferences*/
    public String getAuthToken()
    {
        return SharedPrefMedi.getInstance().getAuthToken(activity);
    }
    /**
     * Runs one upload per picked file. onPreExecute shows the progress text on the main thread,
     * doInBackground posts the multipart request off it, and onPostExecute parses the reply back
     * on the main thread.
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
            // updating percentage value
            progressAttachment.setText(progress[0] + "%");
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return uploadFile();
        }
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
                                // Converts the count reported by the entity into a percentage of
                                // totalSize. Example: 50,000 of 200,000 publishes 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                File sourceFile = new File(filePath);
                long fileSizeInMB = getFileLength(sourceFile);
                Log.e("Feedback_V2", "1111fileSizeInMB = " + fileSizeInMB);
                decodeFile(filePath);
                // Three cases choose the image_file part: a picked document goes as a PDF, an
                // image over 4 MB goes as the halved JPEG from sizeCompression, and any other
                // image is sent as the file itself.
                if (flagPdfUploaded)
                {
                    entity.addPart("image_file", new FileBody(sourceFile, "application/pdf"));
                }
                else if (fileSizeInMB > 4)
                {
                    entity.addPart("image_file", sizeCompression());
                }
                else
                {
                    entity.addPart("image_file", new FileBody(sourceFile, "image/jpeg", "image.jpg"));
                }
                // formId names the form this upload belongs to, and authToken comes from shared
                // preferences; both are added before the length is read, so totalSize covers every
                // part.
                entity.addPart("formId", new StringBody("DOT_FORM_BALANCE_CONFIRMATION_ACK"));
                entity.addPart("authToken", new StringBody(getAuthToken()));
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 returns the body; any other code returns a message text that
                // onPostExecute cannot parse as JSON.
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
                // An exception's toString, such as that of an IOException, contains the word
                // Exception, which is what onPostExecute checks for.
                responseString = e.toString();
            }
            catch (IOException e)
            {
                responseString = e.toString();
            }
            finally
            {
                // Runs on every path, including after an exception, so the client's connections
                // are always shut down.
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.e("upload response", "Response from server: " + result);
            // The progress text is hidden before any branch below, so it disappears whether the
            // upload succeeded or not.
            progressAttachment.setVisibility(View.GONE);
            // ClientProtocolException and IOException texts, such as an UnknownHostException
            // message, land here. A non-200 status text is not JSON, so it ends in the
            // JSONException catch below.
            if (result.contains("Exception"))
            {
                XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                imageAttached.setImageBitmap(null);
                imageAttached.setVisibility(View.GONE);
                return;
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must be JSON with a status field. SUCCESS stores the ufmrefid of
                    // the first entry in the xmwuploadfilemaster array, and failed shows the
                    // server's message. A missing key throws JSONException and reaches the catch
                    // below, the same as a non-JSON reply.
                    if (jsonObject.getString("status").equals("SUCCESS"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("xmwuploadfilemaster");
                        ufmrefid = jsonArray.getJSONObject(0).getString("ufmrefid");
                        XMWToast.makeText(activity, "File attached successfully", Toast.LENGTH_LONG).show();
                    }
                    else if (jsonObject.getString("status").equals("failed"))
                    {
                        XMWToast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        imageAttached.setImageBitmap(null);
                        imageAttached.setVisibility(View.GONE);
                    }
                    else
                    {
                        XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                        imageAttached.setImageBitmap(null);
                        imageAttached.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    XMWToast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                    imageAttached.setImageBitmap(null);
                    imageAttached.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(result);
        }
    }
    private void submitAction()
    {
        // An empty reference means no upload has succeeded yet, so nothing is validated or sent.
        if (ufmrefid.equals(""))
        {
            XMWToast.makeText(activity,"Please attach signed and stamped document",Toast.LENGTH_LONG).show();
        }
        else
        {
            // Created inside the click handler on the main thread, so network results are handled
            // on that thread through handleResponse.
            responseHandler = new Handler()
            {
                @Override
                public void handleMessage(Message message)
                {
                    handleResponse(message);
                }
            };
            DotFormElement dotFormElementSubmit = dotForm.getFormElements().get("SUBMIT_BTN");
            // dotFormPost is converted to JSON and back, and the result of that conversion is what
            // gets validated and sent.
            DotFormPost dotFormPostTemp = (DotFormPost) JSONDataExchange.
                    convertFromJsonObject(JSONDataExchange.convertDSToJSONObject(dotFormPost));
            DotFormPost dotFormPostValidated = ClientConstants.DOT_FORM_POST_UTIL.
                    checkTypeOfFormAndSubmit(dotForm, activity, mainLayout,
                            dotFormPostTemp, dataForNextScreenDisplay, dataForNextScreenPost,
                            false, dotFormElementSubmit);
            // A null result from validation means nothing is sent.
            if (dotFormPostValidated != null)
            {
                // After validation, the upload reference is added to both the post data and the
                // display data under the FILE_ATTACHMENT key.
                dotFormPostValidated.getPostData().put("FILE_ATTACHMENT", ufmrefid);
                dotFormPostValidated.getDisplayData().put("FILE_ATTACHMENT", ufmrefid);
                Log.e("BalanceConfirmation-postData", "dotFormPost submit = " + dotFormPostValidated.toJSON());
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPostValidated, activity, XmwcsConstant.SERVICE_URL, responseHandler);
            }
        }
    }
    public void handleResponse(Message message)
    {
        try
        {
            // what 0 records the request with an empty tracker, status and message; what 1 carries
            // a NetworkHelperImpl, and the type of its response decides between a submit dialog
            // and a report screen.
            if (message.what == 0)
            {
                storeRecentRequest(null, false);
            }
            else if (message.what == 1)
            {
                NetworkHelperImpl networkHelper = (NetworkHelperImpl) message.obj;
                if (networkHelper.getResponseData() instanceof DocPostResponse)
                {
                    DocPostResponse postResponse = (DocPostResponse) networkHelper.getResponseData();
                    Log.v("Debug", "postResponse:  " + postResponse.toJSON().toString());
                    StringBuffer message1 = new StringBuffer();
                    try
                    {
                        message1.append(postResponse.getSubmittedMessage());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    String responseTrackerId = null;

                    // A status of "1" or "s", in any case, counts as success and gets a tracker
                    // line such as "Doc Number : 123", or an empty string when there is no tracker
                    // number; any other status leaves the tracker text null.
                    if (postResponse.getSubmitStatus().equalsIgnoreCase("1") || postResponse.getSubmitStatus().equalsIgnoreCase("s"))
                    {
                        if (postResponse.getTrackerNumber() != null)
                        {
                            responseTrackerId = "Doc Number : " + postResponse.getTrackerNumber();
                        }
                        else
                        {
                            responseTrackerId = "";
                        }
                    }
                    // Called with updateRecentRequest false, so no earlier entry is deleted first.
                    storeRecentRequest(postResponse, false);
                    ClientConstants.XMW_UTIL.showDialog(activity, message1.toString(), true, true, responseTrackerId);
                }
                else if (networkHelper.getResponseData() instanceof ReportPostResponse)
                {
                    ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                    XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost,
                            dataForNextScreenPost, dataForNextScreenDisplay,
                            reportPostResponse, activity);
                    // commitAllowingStateLoss lets this transaction commit even after the activity
                    // state has been saved; the back stack name is the current time in
                    // milliseconds.
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                            .add(R.id.menu_detail_container, fragment)
                            .addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();

                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /*method to store data in recent requests*/
    public void storeRecentRequest(DocPostResponse docPostResponse, boolean updateRecentRequest)
    {
        try
        {
            // When true, the entry for the current user, module and dotFormPost's max doc id is
            // deleted before the new one is written.
            if (updateRecentRequest)
            {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(
                        ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(),
                        dotFormPost.getMaxDocId());
            }
            // With a response, its tracker number, status and message are stored; with none, those
            // three values are written as empty strings.
            if (docPostResponse != null)
            {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(
                        ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), docPostResponse.getTrackerNumber(), docPostResponse.getSubmitStatus(),
                        docPostResponse.getSubmittedMessage(), dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }
            else
            {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(
                        ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(),
                        "", "", "", dotForm.getFormType(), dotForm.getFormId(),
                        dotFormPost, dotForm.getScreenHeader());
            }
            // dotFormPost is cleared after recording, so any later code in this fragment that
            // reads it gets null.
            dotFormPost = null;

        }
        catch (Throwable throwable)
        {
            // Any Throwable, including database errors, is logged and swallowed; if the failure
            // comes before the clear above, dotFormPost stays set.
            throwable.printStackTrace();
        }
    }
    private void setTypeFace()
    {
       attachment.setTypeface(XmwUtils.getFont(activity, 2));
       buttonSubmit.setTypeface(XmwUtils.getFont(activity, 1));
    }
    public static Bitmap decodeFile(String filePath)
    {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full size; BitmapFactory rounds other values down to a
        // power of two, so 3 decodes like 2 and 5 to 7 decode like 4. The method returns null when
        // every size up to 32 fails or when the decoder itself returns null.
        options.inSampleSize = 1;
        // Decode until the sampleSize exceeds 32, raising the sample size by one after each failure.
        while (options.inSampleSize <= 32)
        {
            try
            {
                bitmap = BitmapFactory.decodeFile(filePath, options);
                Log.e("BAlConf", "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            }
            catch (OutOfMemoryError outOfMemoryError)
            {
                // If an OutOfMemoryError occurred, we continue with the next sample size.
                Log.e("BAlConf", "outOfMemoryError while reading file for sampleSize " + options.inSampleSize + " retrying with higher value");
                options.inSampleSize++;
            }
        }
        return bitmap;
    }
}
