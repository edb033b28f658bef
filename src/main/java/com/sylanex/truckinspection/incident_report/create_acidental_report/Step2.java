/*
 * Collects the second step of an incident report: an area text, three spinner choices and up to
 * six photos, each taken with the camera or picked from the gallery. Tapping one of six image
 * slots opens a chooser, and selectImage checks storage and camera permissions before starting the
 * camera or picker with a request code that encodes both the source and the slot. onActivityResult
 * decodes that code to store the slot's file path and show a rotated, downsampled preview. When
 * the stepper calls verifyStep, validation requires a non-empty area and at least one photo, and
 * copies the values into public static fields that outlive this fragment.
 */
package com.sylanex.truckinspection.incident_report.create_acidental_report;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the stepper's Step so the host stepper asks verifyStep before it leaves this page.
 */
public class Step2 extends Fragment implements Step {

    View rootView;
    EditText et1;
    TextInputLayout li1;
    Spinner spinner1, spinner2, spinner3;

    /**
     * Results of the last validation that got past the area check. They are static, so every
     * instance shares them and they survive recreation of this fragment; they stay null until
     * validation first gets that far.
     */
    public static String step2Area;
    /**
     * Raw lists of strings: spinner entries as "sp" plus spinner number plus selected position,
     * and image paths in slot order.
     */
    public static ArrayList step2SPArray, step2ImgArray;

    /**
     * The file: Uri string of the photo the camera is writing on API 23 and up. createImageFile
     * sets it and results for request codes 1 to 6 read it back, so only the latest capture is
     * tracked.
     */
    String mCurrentPhotoPath;
    ImageView cam1, cam2, cam3, cam4, cam5, cam6;
    /**
     * Stored path for each slot, null while the slot is empty; a later capture or pick for the
     * same slot replaces it.
     */
    String imgpath1, imgpath2, imgpath3, imgpath4, imgpath5, imgpath6;

    /**
     * Folder path for camera photos, set once in onCreateView and used by both camera branches.
     */
    String dir;

    /**
     * File Uri of the capture target below API 23, kept until the result for codes 11 to 66
     * arrives; a newer capture replaces it.
     */
    Uri outputFileUri;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.acidental_step2, container, false);
        // The camera app may outlive this step; the path of the photo it is taking comes back here.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        // Must be set before any slot is tapped, since both camera branches build their files
        // inside this folder.
        dir = new MakeDirectory().getDirectory(getActivity(), "Vehicle Pictures").toString();

        et1 = rootView.findViewById(R.id.et1);
        li1 = rootView.findViewById(R.id.li1);

        spinner1 = rootView.findViewById(R.id.spinner1);
        spinner2 = rootView.findViewById(R.id.spinner2);
        spinner3 = rootView.findViewById(R.id.spinner3);

        cam1 = rootView.findViewById(R.id.cam1);
        cam2 = rootView.findViewById(R.id.cam2);
        cam3 = rootView.findViewById(R.id.cam3);
        cam4 = rootView.findViewById(R.id.cam4);
        cam5 = rootView.findViewById(R.id.cam5);
        cam6 = rootView.findViewById(R.id.cam6);

        // Each slot passes its number, 1 to 6, and selectImage folds it into the request code so
        // onActivityResult knows which ImageView and path field to fill.
        cam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(1);
            }
        });

        cam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(2);
            }
        });

        cam3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(3);
            }
        });

        cam4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(4);
            }
        });

        cam5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(5);
            }
        });

        cam6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(6);
            }
        });


        return rootView;
    }


    /**
     * Request code for the fragment's own camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;

    /**
     * Shows a two-item chooser: item 0 is the camera and item 1 the gallery. A newer-API camera
     * capture uses the slot number as its request code (slot 3 gives 3), an older-API capture
     * repeats the digit twice (33) and a gallery pick repeats it three times (333), so
     * onActivityResult can tell the source and slot from the code alone.
     */
    private void selectImage(int select) {
        final CharSequence[] items = {getString(R.string.take_a), getString(R.string.choose_from)};

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {


            // Storage permission gates both items: READ_MEDIA_IMAGES from API 33 (TIRAMISU) and
            // WRITE_EXTERNAL_STORAGE below it. When it is missing, an info dialog requests it with
            // code 120 through the activity and the tapped item is dropped, so after granting, the
            // user taps the slot again.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                    ||
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                builder.setMessage(R.string.camera_storage_permission_info);
                builder.setTitle(R.string.information);
                builder.setIcon(R.drawable.ic_info_green);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 120);
                        }else{
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                        }

                    }
                });
                builder.show();
                return;
            }



                // For Camera Image
                if (item == 0) {

                    // Without camera permission the fragment requests it with code 100 and starts
                    // nothing; the capture is not restarted once the permission is granted.
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no installed app handles ACTION_IMAGE_CAPTURE, the tap does
                            // nothing.
                            if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = null;
                                // createImageFile also records the file's path in
                                // mCurrentPhotoPath, which is the only way the result for codes 1
                                // to 6 finds the photo.
                                photoFile = createImageFile();
                                // Gives the camera a content Uri under the FileProvider authority,
                                // and the camera writes the full-size image there.
                                // onActivityResult ignores the returned intent for these codes.
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(getActivity(),
                                                "com.sylanex.truckinspection.provider",
                                                photoFile));
                                // Grants the receiving camera app read access to that content Uri.
                                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                                // Select Image Number
                                if (select == 1) {
                                    startActivityForResult(captureIntent, 1);
                                } else if (select == 2) {
                                    startActivityForResult(captureIntent, 2);
                                } else if (select == 3) {
                                    startActivityForResult(captureIntent, 3);
                                } else if (select == 4) {
                                    startActivityForResult(captureIntent, 4);
                                } else if (select == 5) {
                                    startActivityForResult(captureIntent, 5);
                                } else if (select == 6) {
                                    startActivityForResult(captureIntent, 6);
                                }
                            }

                        } else {

                            // Below API 23, an empty file named by the current milliseconds is
                            // created in dir and handed over as a plain file Uri, and
                            // outputFileUri keeps it for the result.
                            Calendar cal = Calendar.getInstance();
                            String path = dir + cal.getTimeInMillis() + ".jpg";
                            File file = new File(path);
                            try {
                                file.createNewFile();
                            } catch (IOException e) {

                            }
                            outputFileUri = Uri.fromFile(file);

                            // Select Image Number
                            if (select == 1) {

                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureIntent, 11);

                            } else if (select == 2) {

                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureIntent, 22);

                            } else if (select == 3) {

                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureIntent, 33);

                            } else if (select == 4) {

                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureIntent, 44);

                            } else if (select == 5) {

                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureIntent, 55);

                            } else if (select == 6) {

                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                startActivityForResult(captureIntent, 66);

                            }

                        }

                    } else {

                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                    }

                }

                // For Gallery Image
                else if (item == 1) {

                    // A gallery pick needs no file prepared here; the chosen image's content Uri
                    // comes back in the result intent.
                    Intent captureIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Select Image Number
                    if (select == 1) {
                        startActivityForResult(captureIntent, 111);
                    } else if (select == 2) {
                        startActivityForResult(captureIntent, 222);
                    } else if (select == 3) {
                        startActivityForResult(captureIntent, 333);
                    } else if (select == 4) {
                        startActivityForResult(captureIntent, 444);
                    } else if (select == 5) {
                        startActivityForResult(captureIntent, 555);
                    } else if (select == 6) {
                        startActivityForResult(captureIntent, 666);
                    }

                }

            }
        });
        builder.show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment's camera request is matched here. A grant starts nothing by itself, so
        // the user taps the slot again.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the pending photo path lets a result for codes 1 to 6 find its file even after
        // the fragment is recreated while the camera is open.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 1 to 6 come from the camera on API 23 and up. For example, mCurrentPhotoPath
        // "file:" plus an absolute path parses to a file Uri, and getPath drops the scheme, so
        // imgpath1 holds the plain absolute path.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath1 = imageUri.getPath();
            cam1.setImageBitmap(RotateBitmapImage(imageUri));

        }
        if (requestCode == 2 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath2 = imageUri.getPath();
            cam2.setImageBitmap(RotateBitmapImage(imageUri));

        }
        if (requestCode == 3 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath3 = imageUri.getPath();
            cam3.setImageBitmap(RotateBitmapImage(imageUri));

        }
        if (requestCode == 4 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath4 = imageUri.getPath();
            cam4.setImageBitmap(RotateBitmapImage(imageUri));

        }

        if (requestCode == 5 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath5 = imageUri.getPath();
            cam5.setImageBitmap(RotateBitmapImage(imageUri));

        }
        if (requestCode == 6 && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath6 = imageUri.getPath();
            cam6.setImageBitmap(RotateBitmapImage(imageUri));

        }

        // Codes 11 to 66 come from the camera below API 23. The path comes from outputFileUri, so
        // the result always refers to the most recently started capture.
        if (requestCode == 11 && resultCode == RESULT_OK) {

            imgpath1 = "" + outputFileUri.getPath();
            cam1.setImageBitmap(RotateBitmapImage(outputFileUri));

        }
        if (requestCode == 22 && resultCode == RESULT_OK) {

            imgpath2 = "" + outputFileUri.getPath();
            cam2.setImageBitmap(RotateBitmapImage(outputFileUri));

        }
        if (requestCode == 33 && resultCode == RESULT_OK) {

            imgpath3 = "" + outputFileUri.getPath();
            cam3.setImageBitmap(RotateBitmapImage(outputFileUri));

        }
        if (requestCode == 44 && resultCode == RESULT_OK) {

            imgpath4 = "" + outputFileUri.getPath();
            cam4.setImageBitmap(RotateBitmapImage(outputFileUri));

        }


        if (requestCode == 55 && resultCode == RESULT_OK) {

            imgpath5 = "" + outputFileUri.getPath();
            cam5.setImageBitmap(RotateBitmapImage(outputFileUri));

        }
        if (requestCode == 66 && resultCode == RESULT_OK) {

            imgpath6 = "" + outputFileUri.getPath();
            cam6.setImageBitmap(RotateBitmapImage(outputFileUri));

        }

        // Request codes 111 to 666 come from the gallery picker. The DATA column turns the
        // returned content Uri into a file path. That path is kept as-is and parsed back to a Uri
        // only so RotateBitmapImage can call getPath on it. Without a path (newer Android, a cloud
        // picker) the slot stays as it was.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data != null) {
                // Only this slot's lookup is wrapped in a try, and any exception here leaves
                // imgpath1 and its preview unchanged.
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};

                    // The query asks only for the DATA column, and moveToFirst moves onto the row
                    // for the picked image before the column is read.
                    Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();

                    String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                    c.close();
                    // Returning here ends onActivityResult, which is harmless because no later
                    // branch can match this request code.
                    if (picturePath == null) return;

                    imgpath1 = picturePath;
                    Uri imageUri = Uri.parse(picturePath);
                    cam1.setImageBitmap(RotateBitmapImage(imageUri));

                } catch (Exception e) {
                }
            }
        }

        if (requestCode == 222 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();

                String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                if (picturePath == null) return;

                imgpath2 = picturePath;
                Uri imageUri = Uri.parse(picturePath);
                cam2.setImageBitmap(RotateBitmapImage(imageUri));
            }
        }

        if (requestCode == 333 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();

                String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                if (picturePath == null) return;

                imgpath3 = picturePath;
                Uri imageUri = Uri.parse(picturePath);
                cam3.setImageBitmap(RotateBitmapImage(imageUri));
            }
        }

        if (requestCode == 444 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();

                String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                if (picturePath == null) return;

                imgpath4 = picturePath;
                Uri imageUri = Uri.parse(picturePath);
                cam4.setImageBitmap(RotateBitmapImage(imageUri));
            }
        }

        if (requestCode == 555 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();

                String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                if (picturePath == null) return;

                imgpath5 = picturePath;
                Uri imageUri = Uri.parse(picturePath);
                cam5.setImageBitmap(RotateBitmapImage(imageUri));
            }
        }

        if (requestCode == 666 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};

                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();

                String picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
                if (picturePath == null) return;

                imgpath6 = picturePath;
                Uri imageUri = Uri.parse(picturePath);
                cam6.setImageBitmap(RotateBitmapImage(imageUri));
            }
        }
    }

    /**
     * Creates the photo file for the API 23+ camera path. createTempFile adds digits between the
     * prefix and the suffix, giving JPEG_<stamp>_<digits>.jpg in dir, so two photos taken in the
     * same second still get different names.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(dir);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            // Error occurred while creating the File
            Log.i("avd", "" + e.getMessage());
        }

        // Remember the file: path so onActivityResult can load the photo
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * The order matters: the area check returns before any static field is touched, but once it
     * passes, the static fields are rebuilt even if the image check then fails. Example: spinner
     * positions 0, 2 and 1 give ["sp10", "sp22", "sp31"], and filled slots 2 and 5 give two paths,
     * slot 2 first.
     */
    public boolean validation() {
        final String area = et1.getText().toString().trim();

        int selectedSPPosition1 = spinner1.getSelectedItemPosition();
        int selectedSPPosition2 = spinner2.getSelectedItemPosition();
        int selectedSPPosition3= spinner3.getSelectedItemPosition();

        if (!validate(area, et1, li1)) {
            return false;
        }

        //Collect Data
        step2Area = "";
        step2SPArray = new ArrayList();
        step2ImgArray = new ArrayList();

        step2Area = area;


        step2SPArray.add("sp1" + selectedSPPosition1);
        step2SPArray.add("sp2" + selectedSPPosition2);
        step2SPArray.add("sp3" + selectedSPPosition3);


        // Empty slots are skipped, so a list index does not match the slot number.
        if (imgpath1 != null) {
            step2ImgArray.add("" + imgpath1);
        }
        if (imgpath2 != null) {
            step2ImgArray.add("" + imgpath2);
        }
        if (imgpath3 != null) {
            step2ImgArray.add("" + imgpath3);
        }
        if (imgpath4 != null) {
            step2ImgArray.add("" + imgpath4);
        }
        if (imgpath5 != null) {
            step2ImgArray.add("" + imgpath5);
        }
        if (imgpath6 != null) {
            step2ImgArray.add("" + imgpath6);
        }

        // At least one of the six slots must hold a path; the alert explains why the step cannot
        // move on.
        if (imgpath1 == null && imgpath2 == null && imgpath3 == null && imgpath4 == null && imgpath5 == null && imgpath6 == null) {
            alertDialog(getString(R.string.click_atleast_one_incident_image));
            return false;
        }

        return true;
    }

    /**
     * Shows a one-button alert whose OK only dismisses it.
     */
    private void alertDialog(String info) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setMessage(info);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

    }

    /**
     * The stepper calls this before leaving the step. Null lets it advance, while a non-null error
     * with an empty message keeps it here; validation has already shown any message to the user.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {

        VerificationError verificationError = new VerificationError("");

        if (!validation()) {
            return verificationError;
        }
        return null;

    }


    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }


    /**
     * Text that is empty after trimming sets the required error on the layout, moves focus to the
     * field and returns false. Otherwise the error display is turned off and it returns true.
     */
    private boolean validate(String val, EditText et, TextInputLayout til) {
        String data = val.trim();

        if (data.isEmpty()) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        } else {
            til.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Broadcasts the file to the media scanner, then returns a downsampled preview turned upright
     * using the EXIF orientation, or null when the file cannot be opened. Only the preview is
     * rotated; the file on disk stays untouched.
     */
    public Bitmap RotateBitmapImage(Uri imageUri) {

        // Asks the media scanner to index the file so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        getActivity().sendBroadcast(mediaScanIntent);

        //    ******************* For Image Orientaion *******************
        String imagePath = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode reads only the image size into options and
        // loads no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bmp1 = BitmapFactory.decodeFile(imagePath, options);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());

        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            // The file cannot be opened, so there is no preview either.
            e.printStackTrace();
            return null;
        }

        String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing orientation tag counts as normal. Only the three plain rotations map to an
        // angle; any other orientation, such as a mirrored one, leaves rotate at 0.
        int orientationCode = orientation != null ? Integer.parseInt(orientation) : ExifInterface.ORIENTATION_NORMAL;

        int rotate = 0;


        if (orientationCode == ExifInterface.ORIENTATION_ROTATE_90) {

            Log.i("orData", "90");

            rotate = 90;
        }
        if (orientationCode == ExifInterface.ORIENTATION_ROTATE_180) {

            Log.i("orData", "180");

            rotate = 180;
        }
        if (orientationCode == ExifInterface.ORIENTATION_ROTATE_270) {

            Log.i("orData", "270");

            rotate = 270;
        }
        // *************************** END *****************************
        // Rotate Bitmap
        Uri photoURI = Uri.parse(imagePath);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel in eight along each side, so a 4000 x 3000 photo
        // becomes a 500 x 375 preview, which keeps memory low across six slots.
        options2.inSampleSize = 8;
        Bitmap bitmap2 = BitmapFactory.decodeFile(photoURI.getPath(), options2);
        return rotateImage(bitmap2, rotate);
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on. At 90 or 270 degrees the
     * width and height swap, so a 500 x 375 preview becomes 375 x 500.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
