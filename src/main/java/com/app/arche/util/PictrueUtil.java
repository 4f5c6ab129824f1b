/*
 * Starts the camera, album and crop screens for the caller's onActivityResult, and turns a chosen
 * picture into upload data. imageZoomByteArray decodes a file at a reduced sample size, scales it
 * to at most MAX_SIDE, rotates it by a degree such as readPictureDegree gives, and compresses it
 * to JPEG. The album helpers map a returned URI back to a file path for that pipeline.
 */
package com.app.arche.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Pictures for avatars and covers: the camera, album and crop screens, the EXIF rotation, and a
 * scaled JPEG for the uploads (bytes for type=bin, Base64 for type=base64).
 */
public class PictrueUtil {
    /** Longest side, in px, of a picture that is uploaded or shared. */
    private static final int MAX_SIDE = 800;
    /**
     * Width and height, in px, asked of the crop screen for its square output.
     */
    private static final int CROP_SIZE = 300;

    /** The camera writes its photo to outUri (outPath is the same file). */
    public static void openCamera(Activity activity, int requestCode, String outPath, Uri outUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** A square crop of src, written as a JPEG to outPath. */
    public static void cropPhoto(Activity activity, int requestCode, String outPath, Uri src) {
        // The parent folder is created so the crop screen has somewhere to write; mkdirs just
        // returns false when it already exists.
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        Uri outUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "com.app.arche.fileprovider", out) : Uri.fromFile(out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the crop is written to EXTRA_OUTPUT rather than sent back as a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // URI grant flags cover an intent's data and ClipData URIs, not extras, so putting outUri
        // in ClipData is what lets the crop app write it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** The clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The picture scaled and turned upright, as Base64 JPEG text. */
    public static String imageZoom(String path, int degree) {
        // NO_WRAP keeps the text on one line. If the picture cannot be decoded, the empty array
        // gives an empty string.
        return Base64.encodeToString(imageZoomByteArray(path, degree), Base64.NO_WRAP);
    }

    /** The picture scaled to MAX_SIDE and turned by degree, as JPEG bytes. */
    public static byte[] imageZoomByteArray(String path, int degree) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still leaves the longest side at least
        // MAX_SIDE. For 4000x3000, 4000/2 and 4000/4 pass but 4000/8=500 does not, so inSampleSize
        // is 4 and the decode is about 1000x750. The decoded bitmap thus never drops below
        // MAX_SIDE before the exact scale.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new byte[0];
        }
        Matrix matrix = new Matrix();
        // The min(1, ...) never enlarges: 1000x750 gives a scale of 0.8 and 800x600 out, while a
        // 600px picture stays 600.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Rotation is applied after the scale; at 90 or 270 degrees, width and height swap, so
        // 800x600 becomes 600x800.
        matrix.postRotate(degree);
        Bitmap zoomed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        byte[] data = toJpeg(zoomed);
        // createBitmap may return the source itself, so the result is recycled only when it is a
        // new bitmap, and then the source once.
        if (zoomed != bitmap) {
            zoomed.recycle();
        }
        bitmap.recycle();
        return data;
    }

    /** A new bitmap no larger than MAX_SIDE; the source is left to the caller. */
    public static Bitmap imageZoomBitmap(Bitmap bitmap) {
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap may return the same object when the size is unchanged; the copy makes
        // sure the caller always gets a separate bitmap.
        return zoomed != bitmap ? zoomed : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /** The file path of an album pick, also for the document URIs of API 19 and later. */
    public static String getAlbumPath_above19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:id; the part after the last colon is used as the
            // path or row id.
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[split.length - 1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The whole docId is parsed as the download's row id, so a non-numeric id makes
                // Long.valueOf throw.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
            }
        }
        return getAlbumPath_below19(context, uri);
    }

    public static String getAlbumPath_below19(Context context, Uri uri) {
        // A file: URI already holds the path; anything else is queried for its DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
