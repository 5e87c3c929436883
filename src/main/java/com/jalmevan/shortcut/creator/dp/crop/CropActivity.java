/*
 * Lets the user crop the image named by the launching intent's data URI in a CropImageView,
 * choosing preset aspect ratios or typing a custom one. Confirming runs the crop asynchronously
 * behind a spinner that cannot be cancelled. On success the bitmap is put in the CroppedImage
 * holder and the activity finishes with RESULT_OK. ratio_x and ratio_y mirror the last chosen
 * ratio and prefill the custom-ratio dialog. The crop frame and source URI are saved to the Bundle
 * so a recreated activity can restore them.
 */
package com.jalmevan.shortcut.creator.dp.crop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.DialogUtility;
import com.jalmevan.shortcut.creator.dp.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

public class CropActivity extends AppCompatActivity {

    private static final String TAG = "CropActivity";

    ImageView img_back;
    ImageView img_done;
    CropImageView mCropView;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_FRAME_RECT = "FrameRect";
    private static final String KEY_SOURCE_URI = "SourceUri";

    /**
     * Both stay null on a first launch, so initialFrameRect receives null then.
     */
    RectF mFrameRect = null;
    Uri mSourceUri = null;

    ProgressDialog progressDialog = null;


    /**
     * The default of 3:3 is the same shape as 1:1, which matches the SQUARE mode that
     * mLoadCallback applies after each load.
     */
    int ratio_x = 3;
    int ratio_y = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        if (savedInstanceState != null) {
            mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT);
            mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI);
        }

        bindViews();

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The intent's URI always replaces any restored one, so only the frame rect actually
        // carries over from saved state.
        mSourceUri = getIntent().getData();

        // The load is asynchronous, and mLoadCallback runs once the thumbnail is ready.
        mCropView.load(mSourceUri)
                .initialFrameRect(mFrameRect)
                .useThumbnail(true)
                .execute(mLoadCallback);
    }

    private void bindViews() {
        mCropView = findViewById(R.id.cropImageView);
        img_done = findViewById(R.id.img_done);
        img_back = findViewById(R.id.img_back);
        findViewById(R.id.buttonDone).setOnClickListener(btnListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(btnListener);
        findViewById(R.id.button1_1).setOnClickListener(btnListener);
        findViewById(R.id.button3_4).setOnClickListener(btnListener);
        findViewById(R.id.button4_3).setOnClickListener(btnListener);
        findViewById(R.id.button9_16).setOnClickListener(btnListener);
        findViewById(R.id.button16_9).setOnClickListener(btnListener);
        findViewById(R.id.buttonPickImage).setOnClickListener(btnListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(btnListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(btnListener);
        findViewById(R.id.button7_5).setOnClickListener(btnListener);
        findViewById(R.id.button_custom).setOnClickListener(btnListener);
    }

    /**
     * Each preset sets both the view's crop mode and the ratio fields, keeping them in step. For
     * example, 16:9 sets ratio_x to 16 and ratio_y to 9.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonFitImage) {
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                ratio_x = 3;
                ratio_y = 3;
            }
            if (v.getId() == R.id.button1_1) {
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                ratio_x = 3;
                ratio_y = 3;
            }
            if (v.getId() == R.id.button3_4) {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                ratio_x = 3;
                ratio_y = 4;

            }
            if (v.getId() == R.id.button4_3) {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                ratio_x = 4;
                ratio_y = 3;
            }
            if (v.getId() == R.id.button9_16) {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                ratio_x = 9;
                ratio_y = 16;
            }
            if (v.getId() == R.id.button16_9) {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                ratio_x = 16;
                ratio_y = 9;
            }

            // 7:5 is applied through setCustomRatio rather than a CropMode preset.
            if (v.getId() == R.id.button7_5) {
                mCropView.setCustomRatio(7, 5);
                ratio_x = 7;
                ratio_y = 5;
            }

            if (v.getId() == R.id.button_custom) {
                // The dialog opens with the current ratio as text. After choosing 9:16, for
                // example, it shows "9" and "16".
                customSizeDialog("" + ratio_x, "" + ratio_y);
            }

        }
    };

    public void cropImage() {
        // The spinner is shown before the crop starts, and both branches of mCropCallback dismiss
        // it.
        showProgress();
        mCropView.crop(mSourceUri)
                .execute(mCropCallback);
    }

    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped_image) {
            dismissProgress();
            // The result intent carries no data, so the caller has to read the bitmap from
            // CroppedImage. It is stored before finish so it is already there when the result is
            // handled.
            setResult(RESULT_OK, new Intent());
            CroppedImage.instance().cropped_image = cropped_image;
            finish();

        }

        @Override
        public void onError(Throwable e) {
            // On failure the spinner closes and the activity stays open, so the user can try
            // again.
            dismissProgress();
        }
    };

    public void showProgress() {
        // Each call creates a new dialog and replaces the field, so dismissProgress only reaches
        // the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.prompt_crop));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public void dismissProgress() {
        // The guard covers the case where showProgress has not run yet, as well as a dialog that
        // is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            mCropView.setCropMode(CropImageView.CropMode.SQUARE);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }
    };


    /**
     * Builds and shows a dialog whose two fields are prefilled with the given ratio strings.
     * Confirming either applies the typed ratio or reopens the dialog with a prompt.
     */
    public void customSizeDialog(String ratioX, String ratioY) {
        Dialog dialog = new Dialog(CropActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.custom_size);

        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);
        EditText edt_ratioX = dialog.findViewById(R.id.edt_ratioX);
        EditText edt_ratioY = dialog.findViewById(R.id.edt_ratioY);
        edt_ratioX.setText(ratioX);
        edt_ratioY.setText(ratioY);


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and the first failure wins. A failure opens a fresh copy of
                // this dialog prefilled with the typed text and passes a prompt string to
                // DialogUtility.showDialog. For example, X "3.5" with Y "2" hits this branch with
                // prompt_empty_row, and X "7" with Y "" hits the next branch with
                // prompt_empty_column.
                if (edt_ratioX.getText().toString().trim().isEmpty() || edt_ratioX.getText().toString().contains(".")) {
                    customSizeDialog(edt_ratioX.getText().toString(), edt_ratioY.getText().toString());
                    DialogUtility.showDialog(CropActivity.this, getString(R.string.prompt_empty_row));
                } else if (edt_ratioY.getText().toString().trim().isEmpty()) {
                    customSizeDialog(edt_ratioX.getText().toString(), edt_ratioY.getText().toString());
                    DialogUtility.showDialog(CropActivity.this, getString(R.string.prompt_empty_column));
                } else if (edt_ratioY.getText().toString().contains("."))//check for .
                {
                    customSizeDialog(edt_ratioX.getText().toString(), edt_ratioY.getText().toString());
                    DialogUtility.showDialog(CropActivity.this, getString(R.string.prompt_empty_column));
                } else if (edt_ratioX.getText().toString().contains(".")) {
                    customSizeDialog(edt_ratioX.getText().toString(), edt_ratioY.getText().toString());
                    DialogUtility.showDialog(CropActivity.this, getString(R.string.prompt_empty_row));
                } else if (!edt_ratioX.getText().toString().matches("\\d{1,9}") || !edt_ratioY.getText().toString().matches("\\d{1,9}")) //check for valid numbers that fit an int and not characters
                {
                    // This is reached only when neither field is blank or contains a dot. The
                    // regex rejects signs, letters and anything over nine digits: 999,999,999 fits
                    // an int, but ten digits such as 9,999,999,999 do not.
                    customSizeDialog(edt_ratioX.getText().toString(), edt_ratioY.getText().toString());
                    DialogUtility.showDialog(CropActivity.this, getString(R.string.prompt_valid_number));
                } else if (!edt_ratioX.getText().toString().trim().isEmpty() && !edt_ratioY.getText().toString().trim().isEmpty()) {
                    // Both strings are digits-only here. For example, "7" and "5" set a 7:5 ratio,
                    // store it in ratio_x and ratio_y for the next dialog, and close this dialog.
                    mCropView.setCustomRatio(Integer.valueOf(edt_ratioX.getText().toString().trim()),
                            Integer.valueOf(edt_ratioY.getText().toString().trim()));

                    ratio_x = Integer.valueOf(edt_ratioX.getText().toString().trim());
                    ratio_y = Integer.valueOf(edt_ratioY.getText().toString().trim());

                    dialog.dismiss();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The actual crop rect and source URI are saved so that onCreate can restore the frame
        // after recreation.
        outState.putParcelable(KEY_FRAME_RECT, mCropView.getActualCropRect());
        outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());
    }
}
