package com.landavel.bts.business.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Toast;

import com.landavel.bts.DDZApplication;

import java.io.File;
import java.io.IOException;

/**
 * 本地文件（夹）的新建、重命名、删除与图片读取
 */
public class FileOperateUtils {

    /**
     * 删除文件或整个文件夹
     */
    public static void doDeleteFile(File file, Context context) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                doDeleteFile(child, context);
            }
        }
        file.delete();
    }

    /**
     * 读取图片；adjustOrientation 为 true 时按拍摄方向（EXIF）转正
     */
    public static Bitmap loadBitmap(String path, boolean adjustOrientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || !adjustOrientation) {
            return bitmap;
        }
        int degree = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 重命名 dir 下的文件（夹）
     *
     * @return 0 成功，1 新名称已存在，-1 失败
     */
    public static int renameFile(Context context, String dir, String oldName, String newName) {
        File newFile = new File(dir, newName);
        if (newFile.exists()) {
            Toast.makeText(context, "名称已存在", Toast.LENGTH_SHORT).show();
            return 1;
        }
        if (new File(dir, oldName).renameTo(newFile)) {
            return 0;
        }
        Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
        return -1;
    }

    /**
     * 在应用图片目录的 rootName 下新建文件夹 name
     *
     * @return 新建的文件夹；已存在或建不成时为 null
     */
    public static File createFile(String rootName, String name) {
        File file = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                + File.separator + rootName, name);
        return !file.exists() && file.mkdirs() ? file : null;
    }
}
