/*
 * Shows one checklist item's text and lets the user attach a photo to it, either taken with the
 * camera or picked from the gallery, then preview it and open a screen listing images. newInstance
 * puts the checklist text into the arguments, onCreate reads it back, and onCreateView wires the
 * buttons. PickCamera and SelectImageFromGallery start other activities with request codes 1, 11
 * or SELECT_IMAGE, and onActivityResult uses that code to pick how the result is shown; code 222
 * appends recognized speech to tv1. They share the path fields mCurrentPhotoPath, outputFileUri,
 * imgpath1 and imageUri, so a result is only handled if the launching method set these first.
 */
package com.sylanex.truckinspection.OpenAI;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.checklist.HVI_Checklist3;
import com.sylanex.truckinspection.util.MakeDirectory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PageFragment extends Fragment {
    Button btn_camera;
    HashMap<String, String> requiredChecklist;
    ArrayList<String> requiredChecklist1;
    /**
     * Bundle key under which newInstance stores the checklist text and onCreate reads it back.
     */
    private static final String ARG_PAGE_NUMBER = "page_number";
    String checklistText;
    ImageView set_camera;
    TextView tv1;
    String dir;
    /**
     * Set by createImageFile with a "file:" prefix, so Uri.parse in the request-code-1 branch
     * yields a file-scheme URI the ImageView can load.
     */
    String mCurrentPhotoPath;
    /**
     * Set only in PickCamera's fallback branch and read when request code 11 returns.
     */
    Uri outputFileUri;
    String imgpath1;
    ImageView cam1;
    private ImageView imageView;
    /**
     * Holds the picture to upload; it is set from a code-1 camera result or a gallery pick, and it
     * is read by UploadImage.
     */
    private Uri imageUri;
    private Button uploadImageButton;
    private MediaPlayer mediaPlayer;
    private int imageLength;

    /**
     * Recording settings: 16-bit PCM, one channel, 44100 samples per second.
     */
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int SAMPLE_RATE = 44100;
    private String audioFilePath;
    private AudioRecord audioRecord;
    Button btn_audio;
    private Button playButton;
    private Button recordButton;
    private Thread recordingThread;
    private boolean isRecording = false;

    /**
     * Request code for the gallery chooser; onActivityResult matches it to read the picked URI
     * from data.getData().
     */
    private static final int SELECT_IMAGE = 100;


    private static final String storageConnectionString = "Your_Storage_Account_Connection_String";
    private static final String containerName = "Your_Container_Name";


    /**
     * Only the text from checklist.getChecklist() is kept, in the arguments bundle, so it is
     * restored when the system recreates the fragment.
     */
    public static PageFragment newInstance(HVI_Checklist3 checklist) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_NUMBER, checklist.getChecklist());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, checklistText and both collections stay null.
        if (getArguments() != null) {
            checklistText = getArguments().getString(ARG_PAGE_NUMBER);
            requiredChecklist = new HashMap<>();
            requiredChecklist1 = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_inspection, container, false);
        TextView tv_checklist = view.findViewById(R.id.tv_checklist);
        btn_camera = view.findViewById(R.id.btn_camera);

        Button btn_Select=view.findViewById(R.id.Select);
        btn_Select.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UnsafeIntentLaunch")
            @Override
            public void onClick(View view) {
                SelectImageFromGallery();
            }
        });

        uploadImageButton = view.findViewById(R.id.Upload);
        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadImage();
            }
        });
        // Upload stays disabled until onActivityResult stores an image in imageUri from a camera
        // (code 1) or gallery result.
        uploadImageButton.setEnabled(false);

        Button btn_Show=view.findViewById(R.id.Show);
        btn_Show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListImages();
            }
        });

         imageView = view.findViewById(R.id.imageView);
         // String form of the "Vehicle Pictures" folder; createImageFile and PickCamera's fallback
         // branch both place their files in it.
         dir = new MakeDirectory().getDirectory(getActivity(),"Vehicle Pictures").toString();

        // Concatenating with "" turns a null checklistText into the text "null" instead of passing
        // null to setText.
        tv_checklist.setText(checklistText+"");

        btn_camera.setOnClickListener(v ->PickCamera());
        return view;
    }
    private void ListImages() {
        startActivity(new Intent(getActivity().getBaseContext(),ListImagesActivity.class));
    }

    private void SelectImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lists every app that can return any image type; the pick comes back under
        // SELECT_IMAGE.
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_IMAGE);
    }

    /**
     * Opens a stream on imageUri; any exception on the way is shown as a short toast made of the
     * message followed by "catch upload image".
     */
    private void UploadImage() {
        try {
            InputStream imageInputStream = getActivity().getContentResolver().openInputStream(imageUri);
            imageInputStream.available();

            Handler handler = new Handler();

            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage() + "catch upload image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a Material dialog with the given message, the alert title and icon, and an OK button
     * that only dismisses it.
     */
    private void alertDialog(String message) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity());
            dialog.setMessage(message);
            dialog.setTitle(R.string.alert);
            dialog.setIcon(R.drawable.ic_success_alert);
            dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                    dialoginterface.dismiss();
                }
            });
            dialog.show();
    }

    /**
     * Without camera permission, both branches request it with code 119 on the activity and return
     * without opening the camera, so the user taps again after granting.
     */
    private void PickCamera() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        119);
            } else {
                // No explanation needed; request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        119);
            }
        } else {
            // Below API level 23 the permitted branch launches nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When a camera app resolves, it writes into a fresh temp file and returns under
                // code 1; otherwise the code-11 branch builds its own file.
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    photoFile = createImageFile();

                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            "com.sylanex.truckinspection.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, 1);

                } else {
                    // The file is named by the current millisecond count, e.g. 1700000000000 gives
                    // dir + "1700000000000.jpg"; a createNewFile failure is ignored and the Uri is
                    // still built.
                    Calendar cal = Calendar.getInstance();
                    String convertImageName = dir + (cal.getTimeInMillis()) + ".jpg";
                    File file = new File(convertImageName);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                    }
                    outputFileUri = Uri.fromFile(file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app gets the file through the FileProvider; a file Uri may not
                    // leave the app.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                            "com.sylanex.truckinspection.provider", file));
                    startActivityForResult(intent, 11);
                }
            }

        }
    }
    /**
     * createTempFile puts a unique part between the "JPEG_yyyyMMdd_HHmmss_" prefix and ".jpg", so
     * two shots in the same second get different files.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(dir);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Log.i("avd",""+e.getMessage());
        }
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The path fields are null when the screen was recreated while the camera was open, and
        // then the shot is not taken over.
        if (requestCode == 1 && resultCode == RESULT_OK && mCurrentPhotoPath != null) {
            // Code 1: the camera wrote to the temp file, so the preview loads it from its path and
            // upload is enabled.
            imageUri = Uri.parse(mCurrentPhotoPath);
            imageView.setImageURI(imageUri);
            uploadImageButton.setEnabled(true);
        } else if (requestCode == 11 && resultCode == RESULT_OK && outputFileUri != null) {
            imgpath1 = null;
            imgpath1 = outputFileUri.getPath() + "";
            // inSampleSize 4 keeps every fourth pixel each way, e.g. a 4000x3000 photo decodes to
            // 1000x750, using a sixteenth of the memory; inPreferredConfig is only a hint to the
            // decoder.
            BitmapFactory.Options options_click = new BitmapFactory.Options();
            options_click.inSampleSize = 4;
            options_click.inPreferredConfig = Bitmap.Config.ALPHA_8;

            Bitmap b = BitmapFactory.decodeFile(imgpath1, options_click);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(b);

            // The label changes so the next tap reads as replacing the shot.
            btn_camera.setText("RETAKE");
            // Scanning registers the file with the media store so gallery apps list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getActivity(), new String[]{imgpath1}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {}});
        }
         else if (requestCode == 222 && resultCode == RESULT_OK ) {
         if (data != null) {
             ArrayList<String> speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
             // Only the first entry of the recognizer's result list is used.
             String recognizedText = speechResults.get(0);

             // Get the existing text from tv1
             String existingText = tv1.getText().toString();

             // Append the recognized text to the existing text
             String updatedText = existingText + " " + recognizedText;

             // Set the updated text in tv1
             tv1.setText(updatedText);
         }
     }
        else if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK)
        {
            // A gallery pick returns a content URI in data, which becomes the image to preview and
            // upload.
            imageUri = data.getData();
            imageView.setImageURI(imageUri);
            uploadImageButton.setEnabled(true);
        }
    }
    /**
     * Reads the EXIF orientation from the URI's path and maps ROTATE_90/180/270 to 90, 180 or 270
     * degrees, with any other value leaving 0; it then decodes the file at quarter size and hands
     * it to rotateImage. The scan at the start covers imgpath1, the last code-11 camera path, not
     * the imageUri argument.
     */
    public Bitmap RotateBitmapImage(Uri imageUri) {
        MediaScannerConnection.scanFile(getActivity(), new String[]{imgpath1}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        String imagepath1 = imageUri.getPath();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile returns null and only fills the width and height
        // fields of bounds.
        bounds.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(imagepath1, bounds);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        bm = BitmapFactory.decodeFile(imagepath1, opts);

        // Get the exif orientation
        ExifInterface exif = null;

        int rotate = 0;
        try {
            exif = new ExifInterface(imagepath1);
            String orString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag counts as normal, so rotate stays 0.
            int orientation = orString != null ? Integer.parseInt(orString) :
                    ExifInterface.ORIENTATION_NORMAL;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri1 = Uri.parse(imagepath1);

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Same quarter-size sampling as the code-11 preview, e.g. 4000x3000 becomes 1000x750.
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap b = BitmapFactory.decodeFile(uri1.getPath(), options);

        return rotateImage(b, rotate);
    }
    /**
     * postRotate rotates around the origin, and createBitmap sizes the result to fit, so rotating
     * a 1000x750 bitmap by 90 gives 750x1000; passing true filters the pixels while transforming.
     * A null src comes back as null.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        if (src != null) {
            // create a new bitmap from the original using the matrix to transform the result
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else
            return src;
    }
}
