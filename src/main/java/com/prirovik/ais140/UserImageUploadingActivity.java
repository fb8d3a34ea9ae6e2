/*
 * Lets the user choose a profile picture from the camera or the gallery, preview it, and save it
 * in the "userImagePref" preferences as Base64 PNG text under "image". onCreate shows any saved
 * picture and wires the three buttons. The camera and gallery buttons start activities with
 * request codes 0 and 1. onActivityResult routes those results to code that sets imgBitmapUser,
 * the field shared between the result handlers and the upload button. Upload saves only after one
 * of those handlers has set that field, then opens HomeActivity and closes this screen.
 */
package com.prirovik.ais140;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.ais140.pojo.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserImageUploadingActivity extends AppCompatActivity {

    private ImageView imgUser;
    private Button btnUpload, btnCamera, btnGallary;
    private Context context;
    private TextView txtSibName;
    private int rasId;
    private String sibName;
    /**
     * Holds a 100x100 scaled copy of the picture from the last camera or gallery result. It stays
     * null until one of them succeeds, and the upload button checks for that.
     */
    private Bitmap imgBitmapUser;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow opens HomeActivity with request code 1, the same code the gallery
        // pick uses. Any result it returns therefore reaches the case 1 branch of
        // onActivityResult.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(UserImageUploadingActivity.this, HomeActivity.class);
            startActivityForResult(intent, 1);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image_uploading);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Change profile");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The back drawable is tinted white with SRC_ATOP so the arrow matches the white toolbar
        // title.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        try {
            context = UserImageUploadingActivity.this;

            imgUser = (ImageView) findViewById(R.id.imgUser);
            btnUpload = (Button) findViewById(R.id.btnUpload);
            btnCamera = (Button) findViewById(R.id.btnCamera);
            btnGallary = (Button) findViewById(R.id.btnGallary);

            // Restores the preview from what the upload button saved: the stored Base64 text is
            // decoded to PNG bytes, then to a bitmap. An empty or absent "image" entry leaves the
            // layout's default picture.
            SharedPreferences userImagePref = getSharedPreferences("userImagePref", MODE_PRIVATE);
            if (userImagePref != null && !userImagePref.equals("")) {
                String image = userImagePref.getString("image", "");

                if (image != null && !image.equals("")) {
                    byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                    imgUser.setImageBitmap(bitmap);
                }
            }

            btnCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The launch depends on Utility.checkPermissionCamera's result; when it
                    // returns false, this click does nothing further.
                    boolean result = Utility.checkPermissionCamera(UserImageUploadingActivity.this);
                    if (result)
                        cameraIntent();
                }
            });

            btnGallary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean result = Utility.checkPermission(UserImageUploadingActivity.this);
                    if (result)
                        galleryIntent();
                }
            });

            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Nothing is saved until a camera or gallery result has set imgBitmapUser;
                        // otherwise only a toast is shown.
                        if (imgBitmapUser != null && !imgBitmapUser.equals("")) {
                            SharedPreferences.Editor userImagePrefEditor = getSharedPreferences("userImagePref", MODE_PRIVATE).edit();

                            // Store the selected picture as a Base64-encoded PNG
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // bytes.
                            imgBitmapUser.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] byteArrayImages = baos.toByteArray();

                            userImagePrefEditor.putString("image", Base64.encodeToString(byteArrayImages, Base64.DEFAULT));
                            // commit writes synchronously, so the value is stored before finish()
                            // closes this screen.
                            userImagePrefEditor.commit();

                            Intent intent = new Intent(UserImageUploadingActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, "Please select picture to upload!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cameraIntent() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void galleryIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }

    @SuppressWarnings("deprecation")
    private void onCaptureImageResult(Intent data) {
        try {
            // The capture intent carries no output location, so the camera returns only a small
            // thumbnail in the "data" extra. resultCode is not checked here, so null data or
            // extras throw before the assignment; the outer catch logs this and the previous
            // imgBitmapUser remains.
            imgBitmapUser = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            imgBitmapUser.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            // A JPEG copy at quality 90 goes to the external storage root, named by the current
            // time in milliseconds plus ".jpg". Errors while writing it are only logged and do not
            // stop the preview update below.
            File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

            try {
                destination.createNewFile();
                FileOutputStream fo = new FileOutputStream(destination);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Scaled to exactly 100x100 without filtering, so the saved PNG is always 100x100 and
            // non-square shots are stretched.
            imgBitmapUser = Bitmap.createScaledBitmap(imgBitmapUser, 100, 100, false);
            imgUser.setImageBitmap(imgBitmapUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Request code 0 is the camera launch; code 1 is the gallery pick and also the toolbar's
        // HomeActivity launch.
        switch (requestCode) {
            case 0:
                onCaptureImageResult(imageReturnedIntent);
                break;

            case 1:
                // Only this branch checks RESULT_OK, so a cancelled pick leaves imgBitmapUser
                // unchanged.
                if (resultCode == RESULT_OK) {
                    try {
                        Uri selectedImage = imageReturnedIntent.getData();

                        imgBitmapUser = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        imgBitmapUser.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

                        // Scaled to 100x100 with filtering, the same size as the camera path, so
                        // both sources store the same dimensions.
                        imgBitmapUser = Bitmap.createScaledBitmap(imgBitmapUser, 100, 100, true);
                        imgUser.setImageBitmap(imgBitmapUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
