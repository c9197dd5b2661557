/*
 * Button that, when built with an Activity, lets the user choose between browsing device images
 * and taking a photo. A click opens a two-button dialog: the positive button shows a full-screen
 * grid of MediaStore image thumbnails fed by GallImageAdapter, and the negative button shows a
 * full-screen dialog with a capture button above a live Preview surface. Preview holds the Camera
 * for as long as its surface exists. It opens the camera when the surface is created, configures
 * and starts it when the surface size changes, and releases it when the surface is destroyed. The
 * capture button hands the three callback fields to takePicture, and the JPEG callback writes the
 * photo under the DCIM folder of external storage and restarts the preview.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class XMWGalleryButton extends Button {
    /**
     * Set only by the Activity constructor; openCamera and showGalleryDialog build their dialogs
     * and the image query from it, so they depend on that constructor.
     */
    Activity activity;

    /**
     * Styles the button the same way as the Activity constructor but registers no click listener
     * and leaves activity null, so clicking this button does nothing.
     */
    public XMWGalleryButton(Context context) {
        super(context);

        setMinimumHeight(35);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        setBackgroundResource(R.drawable.theme_button);
        setTypeface(XmwUtils.getFont(context, 1));
    }

    public XMWGalleryButton(final Activity xmwActivity) {
        super(xmwActivity);
        this.activity = xmwActivity;
        setMinimumHeight(35);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        setBackgroundResource(R.drawable.theme_button);
        setTypeface(XmwUtils.getFont(xmwActivity, 1));


        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // One listener serves both dialog buttons and branches on which: BUTTON_POSITIVE
                // opens the image grid and BUTTON_NEGATIVE opens the camera; any other value is
                // ignored.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showGalleryDialog();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            openCamera();

                        }
                    }
                };

                final XMWDialog tDialog = new XMWDialog(xmwActivity);
                tDialog.setTitle(getResources().getString(R.string.gallerybutton_choose));
                tDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.gallerybutton_option1), clickListener);
                tDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.gallerybutton_option2), clickListener);
                tDialog.show();

            }
        });
    }

    /**
     * This method is invoked when the Component does not satisfies required condition.
     * Shake animation is applied to the component and the error is shown as a toast
     *
     * @param x the error message
     */
    public void setError(CharSequence x) {
        // Focus is cleared and requested again so the button holds focus while the shake plays; x
        // must not be null because x.toString() is shown in the toast.
        clearFocus();
        requestFocus();
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
        XmwUtils utilsObj = new XmwUtils();
        utilsObj.showToast(getContext(), x.toString());
    }


    /**
     * Passed to takePicture with an empty body, so nothing runs at the shutter moment.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            // TODO Do something when the shutter closes.
        }
    };
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // TODO Do something with the image RAW data.
        }
    };
    /**
     * Receives the JPEG bytes from takePicture and writes them to a file named after the current
     * time in milliseconds, inside the DCIM folder of external storage, creating that folder if it
     * is absent; write failures are only printed, and the preview is restarted either way.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // Saves the JPEG data to the DCIM folder
            FileOutputStream outStream = null;
            try {
                File tempFile = new File(String.format(Environment.getExternalStorageDirectory() + "/DCIM"));
                
                if(!tempFile.exists()){
                	tempFile.mkdirs();
                }
                
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/DCIM/" + (System.currentTimeMillis()) + ".jpg");

                outStream = new FileOutputStream(file);
                outStream.write(data);
                outStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing again here covers the case where write threw before the close inside the
                // try block ran.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Taking a picture stops the preview, so it is started again for the next capture.
            camera.startPreview();
        }
    };

    /**
     * SurfaceView that drives the camera through its SurfaceHolder callbacks; the public camera
     * field is null until surfaceCreated opens it and again after surfaceDestroyed releases it,
     * and openCamera's capture button checks it before taking a picture.
     */
    public class Preview extends SurfaceView implements SurfaceHolder.Callback {
        SurfaceHolder mHolder;
        public Camera camera;

        Preview(Context context) {
            super(context);
            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, acquire the cmera and tell it where
            // to draw.
            try {
                // Camera.open() opens the first back-facing camera; if it throws or returns null,
                // camera stays null and no preview is set up.
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (camera == null) {
                return;
            }

            try {
                camera.setPreviewDisplay(holder);
                // Each preview frame invalidates this view so it is redrawn.
                camera.setPreviewCallback(new PreviewCallback() {

                    // Called for each frame previewed
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        Preview.this.invalidate();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Surface will be destroyed when we return, so stop the preview.
            // Because the CameraDevice object is not a shared resource, it's
            // very
            // important to release it when the activity is paused.
            if (camera != null) {
                // The preview is stopped before the camera is released, and the field is then
                // nulled so surfaceChanged and the capture button skip it afterwards.
                camera.stopPreview();
                camera.release();
            }
            camera = null;

        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            // Now that the size is known, set up the camera parameters and
            // begin
            // the preview.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();

            List<Size> sizes = parameters.getSupportedPreviewSizes();
            // The first entry of the supported preview size list is used as is, without matching
            // it to the surface's w and h.
            Size optimalSize = sizes.get(0);
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            // The orientation parameter is set by its raw key; startPreview comes after
            // setParameters so the preview runs with these settings.
            parameters.set("orientation", "portrait");
            camera.setParameters(parameters);
            camera.startPreview();
        }

    }

    private void openCamera() {
        // Full-screen translucent dialog holding a vertical layout with the capture button on top
        // and the Preview below; the Preview's surface callbacks, not this method, open and start
        // the camera once the dialog is shown.
        final XMWDialog tDialog = new XMWDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        XMWLinearLayout mainLayout = new XMWLinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        final Preview preview = new Preview(activity);
        XMWButton captureButton = new XMWButton(activity);
        captureButton.setText(activity.getResources().getString(R.string.gallerybutton_option2));
        captureButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Skipped while the camera is not open, for example when Camera.open failed.
                if (preview.camera != null) {
                    preview.camera.takePicture(shutterCallback, rawCallback,
                            jpegCallback);
                }
            }
        });
        mainLayout.addView(captureButton);
        mainLayout.addView(preview);
        tDialog.setView(mainLayout);
        tDialog.show();
    }

    private void showGalleryDialog() {
        final XMWDialog builder = new XMWDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        builder.setTitle(getResources().getString(R.string.gallerybutton_choose));
        final GridView view = new GridView(activity);
        view.setNumColumns(GridView.AUTO_FIT);
        view.setVerticalSpacing(0);
        view.setFastScrollEnabled(true);
        builder.setView(view);
        String[] projection = {
                Images.Media._ID,
                Images.Media.TITLE,
                Images.Media.DATA,
                Images.Media.MIME_TYPE,
                Images.Media.SIZE};

        // Queries every external image with no selection and no sort order, and managedQuery ties
        // the cursor's lifecycle to the Activity; only the _ID column is read afterwards, by the
        // adapter.
        Cursor cursor = activity.managedQuery(
                Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);

        // getColumnIndexOrThrow throws IllegalArgumentException if _ID is missing from the result.
        int column_index = cursor.getColumnIndexOrThrow(Images.Media._ID);
        view.setAdapter(new GallImageAdapter(activity, cursor, column_index));

        builder.show();
    }

    /**
     * Adapter backed by the MediaStore cursor, with one grid cell per row; both item and item id
     * are just the position.
     */
    public class GallImageAdapter extends BaseAdapter {
        private Context context;
        public Cursor cursor;
        int imageBackground;
        private int columnIndex;

        public GallImageAdapter(Context c, Cursor cursor, int column) {
            context = c;
            this.columnIndex = column;
            this.cursor = cursor;
        }

        public int getCount() {
            return cursor.getCount();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            // The cursor is shared across calls, so it is moved to the requested row before the
            // image id is read.
            cursor.moveToPosition(position);

            int id = cursor.getInt(columnIndex);
            Uri uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
            // The id is read back from the URI's last path segment; for id 42 the URI ends in /42
            // and 42 is parsed again.
            id = Integer.parseInt(uri.toString().substring(uri.toString().lastIndexOf("/") + 1, uri.toString().length()));
            // Loads the MINI_KIND thumbnail synchronously on the thread calling getView; null
            // options mean default decoding.
            Bitmap originalBitmap = Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            imageView.setImageBitmap(originalBitmap);
            // Cells are fixed at 100 by 100 pixels, and FIT_XY stretches each thumbnail to fill
            // its cell inside a 5-pixel padding.
            imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(5, 5, 5, 5);
            return imageView;
        }
    }

}
