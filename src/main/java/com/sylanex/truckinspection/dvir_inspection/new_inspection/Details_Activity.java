/*
 * Lets the user attach up to four photos to one inspection checklist item and saves their file
 * paths into the draft database. Each of the four image slots is backed by a path field, imgpath1
 * to imgpath4. Tapping a slot opens selectImage, which first checks storage permission and then
 * launches the camera, the gallery picker or the photo editor, or clears the slot. Each launch
 * uses a request code that encodes both the source and the slot, and onActivityResult decodes that
 * code, stores the path and shows a downscaled, EXIF-rotated preview built by RotateBitmapImage.
 * Camera launches leave the target file in a field that onActivityResult reads later, so a new
 * capture overwrites the previous one's target.
 */
package com.sylanex.truckinspection.dvir_inspection.new_inspection;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.image_editor.PhotoEditorActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Details_Activity extends BaseActivity {
    ImageView cam1, cam2, cam3, cam4;
    MaterialButton done, cancel;

    /**
     * Set in onCreate to "1" only when the stored hvi_account_access list contains the exact token
     * 5; otherwise it is "0".
     */
    String multi_image = "0";

    /**
     * dir is the folder path for new camera files. checklist comes from the launching intent,
     * becomes the screen title and is passed on to the editor.
     */
    String dir, inspection_id, mResultCode, checklist;

    /**
     * Per-slot file paths. A null or blank value means the slot is empty, which selects the short
     * or the full dialog and is what doneInspection saves.
     */
    String imgpath1, imgpath2, imgpath3, imgpath4;

    /**
     * Matched in onRequestPermissionsResult. The storage request uses the separate code 120, which
     * that method does not check.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        checklist = getIntent().getStringExtra("checklist");
        mResultCode = getIntent().getStringExtra("result");
        inspection_id = getIntent().getStringExtra("inspection_id");

        bar.setTitle(checklist);


        cam1 = findViewById(R.id.cam1);
        cam2 = findViewById(R.id.cam2);
        cam3 = findViewById(R.id.cam3);
        cam4 = findViewById(R.id.cam4);

        done = findViewById(R.id.done);
        cancel = findViewById(R.id.cancel);


        // A null or empty stored value leaves multi_image at "0" without splitting.
        String multi_hvi = new SharedValue(this).getValue("hvi_account_access", null);
        if (multi_hvi==null||multi_hvi.equals("")){
            multi_image = "0";
        }
        else {
            // Whole tokens are compared, so "3,5,7" gives "1" while "15" or "3, 5" (leading space)
            // gives "0".
            ArrayList<String> arrayList = ArrayUtils.toArrayList(multi_hvi.split(","));
            if (arrayList.contains("5")){
                multi_image = "1";
            }
            else {
                multi_image = "0";
            }
        }


        cam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed before the check, so a whitespace-only path counts as empty
                // and offers only the take or choose options.
                if (imgpath1==null||imgpath1.trim().isEmpty()){
                    selectImage(1,false);
                }
                else {
                    selectImage(1,true);
                }

            }
        });
        cam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgpath2==null||imgpath2.trim().isEmpty()){
                    selectImage(2,false);
                }
                else {
                    selectImage(2,true);
                }
            }
        });
        cam3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgpath3==null||imgpath3.trim().isEmpty()){
                    selectImage(3,false);
                }
                else {
                    selectImage(3,true);
                }
            }
        });

        cam4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgpath4==null||imgpath4.trim().isEmpty()){
                    selectImage(4,false);
                }
                else {
                    selectImage(4,true);
                }
            }
        });
        // Finishes without setResult, so the caller gets the default cancelled result and nothing
        // is written to the draft.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneInspection();
            }
        });


        // Computed before the update branch and before any capture; createImageFile and the older
        // camera path both build their files from it.
        dir = new MakeDirectory().getDirectory(this, "Vehicle Pictures").toString();
        // Update mode preloads the four slots from the url1 to url4 extras; other types start with
        // every slot empty.
        if (getIntent().getStringExtra("type").equals("update")) {
            imgpath1=getIntent().getStringExtra("url1");
            imgpath2=getIntent().getStringExtra("url2");
            imgpath3=getIntent().getStringExtra("url3");
            imgpath4=getIntent().getStringExtra("url4");


            // The value is trimmed before it is stored, so the saved path and the preview use the
            // same string. Uri.parse of a plain absolute path has no scheme, so getPath inside
            // RotateBitmapImage returns that path unchanged.
            if (imgpath1!=null&&!imgpath1.trim().isEmpty()) {
                imgpath1=imgpath1.trim();
                cam1.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath1)));
            }
            if (imgpath2!=null&&!imgpath2.trim().isEmpty()) {
                imgpath2=imgpath2.trim();
                cam2.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath2)));
            }
            if (imgpath3!=null&&!imgpath3.trim().isEmpty()) {
                imgpath3=imgpath3.trim();
                cam3.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath3)));
            }
            if (imgpath4!=null&&!imgpath4.trim().isEmpty()) {
                imgpath4=imgpath4.trim();
                cam4.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath4)));
            }
        }

    }

    /**
     * Target file for a capture on the older camera path (codes 11 to 44); read back in
     * onActivityResult.
     */
    Uri outputFileUri;
    /**
     * Set by createImageFile as "file:" plus an absolute path, so Uri.parse yields a file URI
     * whose getPath is that absolute path.
     */
    String mCurrentPhotoPath;

    /**
     * select is the slot number 1 to 4, and edit decides whether the dialog offers the two add
     * options or the four change options.
     */
    private void selectImage(final int select, boolean edit) {

        String[] arr = new String[]{getString(R.string.take_a), getString(R.string.choose_from)};
        // The option indexes line up across both lists: 0 is the camera and 1 is the gallery in
        // both, while 2 (edit) and 3 (delete) exist only in the four-item list.
        if (edit) {
            arr = new String[]{getString(R.string.replace_picture), getString(R.string.replace_from_gallary) ,getString(R.string.edit_image), getString(R.string.delete)};
        }


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(R.string.add_photo);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int option) {

                // Every option, including edit and delete, is blocked until media-image read
                // permission (API 33 and up) or storage write permission (below 33) is granted.
                // When blocked, the chosen action is dropped and the user has to tap again after
                // granting.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(Details_Activity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(Details_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {


                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Details_Activity.this);
                    builder.setMessage(R.string.camera_storage_permission_info);
                    builder.setTitle(R.string.information);
                    builder.setIcon(R.drawable.ic_info_green);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                // Request code 120 is not handled in onRequestPermissionsResult,
                                // so granting permission does not resume the action.
                                ActivityCompat.requestPermissions(Details_Activity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 120);
                            }
                            else {
                                ActivityCompat.requestPermissions(Details_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                            }
                        }
                    });
                    builder.show();


                } else {
                    if (option == 0) {

                        // Without camera permission, only the request is made. Nothing is launched
                        // when the answer arrives, so the user taps the slot again.
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            // From API 23 up, a content URI from FileProvider is used. Older
                            // versions hand the camera a raw file URI in the else branch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // If no app can handle the capture intent, nothing happens and no
                                // file is created.
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    // Create the File where the photo should go.
                                    File photoFile = createImageFile();

                                    // Wraps the temp file in a content URI under the app's
                                    // provider authority so the camera app can reach it through
                                    // the grant flag added below.
                                    Uri photoURI = FileProvider.getUriForFile(Details_Activity.this,
                                            "com.sylanex.truckinspection.provider",
                                            photoFile);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Request codes 1 to 4 equal the slot number. onActivityResult
                                    // maps them back through the path that createImageFile stored
                                    // in mCurrentPhotoPath.
                                    if (select == 1)
                                        startActivityForResult(takePictureIntent, 1);
                                    else if (select == 2)
                                        startActivityForResult(takePictureIntent, 2);
                                    else if (select == 3)
                                        startActivityForResult(takePictureIntent, 3);
                                    else if (select == 4)
                                        startActivityForResult(takePictureIntent, 4);
                                }
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                // The name is the current time in milliseconds plus .jpg, appended
                                // directly to the dir string.
                                String path = dir + calendar.getTimeInMillis() + ".jpg";
                                File file = new File(path);
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    Log.i("avd123", "" + e.getMessage());
                                }
                                // Kept in a field because the camera returns no path;
                                // onActivityResult codes 11 to 44 read it back.
                                outputFileUri = Uri.fromFile(file);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                // Codes 11, 22, 33 and 44 are the slot number repeated twice,
                                // marking the older camera path.
                                if (select == 1)
                                    startActivityForResult(intent, 11);
                                else if (select == 2)
                                    startActivityForResult(intent, 22);
                                else if (select == 3)
                                    startActivityForResult(intent, 33);
                                else if (select == 4)
                                    startActivityForResult(intent, 44);
                            }
                        } else {
                            // Request camera permission from the user
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                        }

                    } else if (option == 1) {
                        // Codes 111 to 444 mark gallery picks. The chosen item's URI comes back in
                        // data and is resolved to a file path by editDialogGallery.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (select == 1)
                            startActivityForResult(intent, 111);
                        else if (select == 2)
                            startActivityForResult(intent, 222);
                        else if (select == 3)
                            startActivityForResult(intent, 333);
                        else if (select == 4)
                            startActivityForResult(intent, 444);
                    } else if (option == 2) {
                        // The editor receives the slot's current path and the checklist title.
                        // Codes 901 to 904 carry the slot back to onActivityResult.
                        Intent intent = new Intent(Details_Activity.this, PhotoEditorActivity.class);
                        intent.putExtra("checklist",checklist);
                        if (select == 1) {
                            intent.putExtra("selectedImagePath", imgpath1);
                            startActivityForResult(intent, 901);
                        }
                        else if (select == 2) {
                            intent.putExtra("selectedImagePath", imgpath2);
                            startActivityForResult(intent, 902);
                        }
                        else if (select == 3) {
                            intent.putExtra("selectedImagePath", imgpath3);
                            startActivityForResult(intent, 903);
                        }
                        else if (select == 4) {
                            intent.putExtra("selectedImagePath", imgpath4);
                            startActivityForResult(intent, 904);
                        }
                    } else if (option == 3) {
                        // Clears only the path and restores the placeholder icon; no file is
                        // deleted here. The next tap shows the two-item dialog.
                        if (select == 1) {
                            imgpath1 = null;
                            cam1.setImageResource(R.drawable.ic_camera_black);
                        } else if (select == 2) {
                            imgpath2 = null;
                            cam2.setImageResource(R.drawable.ic_camera_black);
                        } else if (select == 3) {
                            imgpath3 = null;
                            cam3.setImageResource(R.drawable.ic_camera_black);
                        } else if (select == 4) {
                            imgpath4 = null;
                            cam4.setImageResource(R.drawable.ic_camera_black);
                        }
                    }
                }
            }
        });
        builder.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request with at least one result reaches this block, and the value read
        // here is not acted on.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 to 4 all read the single mCurrentPhotoPath field, which holds the file of the
        // most recent camera launch. It is null when the screen was recreated while the camera
        // was open, and then the shot is not taken over.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (mCurrentPhotoPath != null) {
                Uri imageUri = Uri.parse(mCurrentPhotoPath);

                imgpath1 = imageUri.getPath();

                Bitmap bm = RotateBitmapImage(imageUri);
                cam1.setImageBitmap(bm);
            }
        }


        if (requestCode == 2 && resultCode == RESULT_OK && mCurrentPhotoPath != null) {
            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath2 = imageUri.getPath();
            Bitmap bm = RotateBitmapImage(imageUri);

            cam2.setImageBitmap(bm);
        }

        if (requestCode == 3 && resultCode == RESULT_OK && mCurrentPhotoPath != null) {
            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath3 = imageUri.getPath();
            Bitmap bm = RotateBitmapImage(imageUri);

            cam3.setImageBitmap(bm);
        }

        if (requestCode == 4 && resultCode == RESULT_OK && mCurrentPhotoPath != null) {
            Uri imageUri = Uri.parse(mCurrentPhotoPath);
            imgpath4 = imageUri.getPath();
            Bitmap bm = RotateBitmapImage(imageUri);
            cam4.setImageBitmap(bm);
        }

        // These codes rely on outputFileUri set just before launch; getPath of a file URI such as
        // file:/a/b.jpg gives /a/b.jpg.
        if (requestCode == 11 && resultCode == RESULT_OK) {

            imgpath1 = outputFileUri.getPath();
            Bitmap bm = RotateBitmapImage(outputFileUri);
            cam1.setImageBitmap(bm);

        }

        if (requestCode == 22 && resultCode == RESULT_OK) {

            imgpath2 = outputFileUri.getPath();
            Bitmap bm = RotateBitmapImage(outputFileUri);
            cam2.setImageBitmap(bm);

        }
        if (requestCode == 33 && resultCode == RESULT_OK) {

            imgpath3 = outputFileUri.getPath();
            Bitmap bm = RotateBitmapImage(outputFileUri);
            cam3.setImageBitmap(bm);

        }
        if (requestCode == 44 && resultCode == RESULT_OK) {

            imgpath4 = outputFileUri.getPath();
            Bitmap bm = RotateBitmapImage(outputFileUri);
            cam4.setImageBitmap(bm);

        }


        // Gallery results need a non-null data intent because the picked URI is read from it.
        if (requestCode == 111 && resultCode == RESULT_OK && null != data) {
            editDialogGallery(1,data);
        }
        if (requestCode == 222 && resultCode == RESULT_OK && null != data) {
            editDialogGallery(2,data);
        }
        if (requestCode == 333 && resultCode == RESULT_OK && null != data) {
            editDialogGallery(3,data);
        }
        if (requestCode == 444 && resultCode == RESULT_OK && null != data) {
            editDialogGallery(4,data);
        }


        // Editor results are handled whatever the result code. The editor's imurl extra holds
        // either a new path or the marker "none", which keeps the slot unchanged.
        if (requestCode == 901) {
            String imagePath = data.getStringExtra("imurl");
            if (!imagePath.equals("none")) {
                imgpath1 = ""+imagePath;
                cam1.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath1)));
            }
        }
        if (requestCode == 902) {
            String imagePath = data.getStringExtra("imurl");
            if (!imagePath.equals("none")) {
                imgpath2 = ""+imagePath;
                cam2.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath2)));
            }
        }

        if (requestCode == 903) {
            String imagePath = data.getStringExtra("imurl");
            if (!imagePath.equals("none")) {
                imgpath3 = ""+imagePath;
                cam3.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath3)));
            }
        }
        if (requestCode == 904) {
            String imagePath = data.getStringExtra("imurl");
            if (!imagePath.equals("none")) {
                imgpath4 = ""+imagePath;
                cam4.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath4)));
            }
        }

    }

    private void editDialogGallery(int select,Intent data) {
        // Resolves the picked content URI to a file path through the media DATA column, so picks
        // that have no such path end in the toast below.
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            // Only the first row is read; a pick yields one media item.
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        }
        // If there is no path, or no file at that path, only a toast is shown and the slot keeps
        // its previous image and path.
        if (picturePath == null || !new File(picturePath).exists()) {
            Toast.makeText(this, getString(R.string.file_corrupted), Toast.LENGTH_SHORT).show();
        } else {


            if (select==1){
                imgpath1 = picturePath;
                cam1.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath1)));
            }
            else if (select==2){
                imgpath2 = picturePath;
                cam2.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath2)));
            }
            else if (select==3){
                imgpath3 = picturePath;
                cam3.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath3)));
            }
            else if (select==4){
                imgpath4 = picturePath;
                cam4.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath4)));
            }

        }
    }

    private void doneInspection() {
        // The row is addressed by inspection_id together with the id extra. Empty or deleted slots
        // pass their path as null or blank.
        String id = getIntent().getStringExtra("id");
        DraftDB draftDB = new DraftDB(this);

        draftDB.updateInspectionUrl(inspection_id, id, imgpath1, imgpath2, imgpath3, imgpath4);
        // Signals the caller that the paths were written; cancel and the up button finish without
        // this.
        setResult(RESULT_OK);
        finish();
    }

    private File createImageFile() {
        String imageFileName;
        // File.createTempFile inserts a generated number between this prefix and .jpg, so two
        // captures within the same second still get different names.
        imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = new File(dir);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Log.i("avd", "" + e.getMessage());
        }

        // Stores the path with a file: prefix, so Uri.parse in onActivityResult gives a file URI
        // for codes 1 to 4.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like cancel: it finishes without a result and without saving.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves previews for camera, gallery, editor and preloaded paths alike. It uses only the
     * URI's path, so a content URI would not decode here.
     */
    public Bitmap RotateBitmapImage(Uri imageUri) {
        // Asks the media scanner to index the file, so new captures become visible to gallery
        // apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        sendBroadcast(mediaScanIntent);

        int rotate = 0;
        String path = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(path, options);
        try {
            ExifInterface exif = new ExifInterface(path);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing tag counts as normal. Only the three plain rotations map to angles;
            // mirrored or transposed orientations keep 0.
            int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

            rotate = 0;
            // For example, EXIF orientation ROTATE_90 gives rotate 90, and rotateImage then turns
            // the bitmap 90 degrees clockwise to stand it upright.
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


        Bitmap bm = null;

        // Re-parsing the plain path keeps it unchanged, because it has no scheme to strip.
        Uri uri = Uri.parse(path);
        BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, so a 4000x3000 photo becomes about 1000x750 for
        // the preview. ALPHA_8 is only a preferred config for the decoder.
        btmapOptions.inSampleSize = 4;
        btmapOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bm = BitmapFactory.decodeFile(uri.getPath(), btmapOptions);

        return rotateImage(bm, rotate);


    }

    /**
     * Turns the bitmap by angle degrees using a matrix, with filtering on to smooth the result.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
        btmapOptions.inSampleSize = 4;

        // A failed decode arrives here as null and is returned as null, which setImageBitmap shows
        // as no image.
        if (source != null)
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        return source;
    }
}
