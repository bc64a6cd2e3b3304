/*
 * Opens a document attachment in another app, downloading it first when it is not already in the
 * MyDownLoad/SingleWindowCQ folder on external storage. SeeAttachment stores the server path, file
 * name, extension and context in static fields, then either opens the file at once or shows a
 * blocking progress dialog and starts DownLoadTask. The task and openFile read those statics back,
 * so SeeAttachment must set them before either runs. Every route picks a MIME type from the
 * extension, wraps the file in a FileProvider content URI on API 24 and above or a plain file URI
 * below, and hands the intent to startAttachment. A second route, through the broadcast receiver
 * and checkDownloadStatus, opens the file once the DownloadManager task whose id is in mTaskId
 * reports success.
 */
package com.synotor.app.singlewindowcq.utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.config.Config;

import java.io.File;

/**
 * 单证预览
 */
public class AttachmentUtils {
    /**
     * Server location of the attachment, built as Config.FilePath plus the appImg argument, and
     * handed to DownLoadTask as the download source.
     */
    public static String path;
    /**
     * Local file name, shared by SeeAttachment, DownLoadTask, checkDownloadStatus and openFile. A
     * new SeeAttachment call replaces it for any download still running.
     */
    public static String fileName;
    /**
     * Extension taken from fileName; every MIME type choice in this class reads it.
     */
    public static String fileType;
    /**
     * Kept for openFile, which has no context parameter of its own.
     */
    public static Context mContext;


    /**
     * 查看预览附件
     */
    public static void SeeAttachment(final Context context, String appImg, final String fileName) {
        //附件是否存在，存在则直接打开，不存在从服务器上下载附件
        path = Config.FilePath + appImg;
        // The parameter shadows the static field, so the class name is needed to store it.
        AttachmentUtils.fileName = fileName;
        // Takes everything after the last dot, so "a.b.pdf" gives "pdf". A name with no dot yields
        // the whole name, because lastIndexOf returns -1.
        fileType = AttachmentUtils.fileName.substring(AttachmentUtils.fileName.lastIndexOf(".") + 1, AttachmentUtils.fileName.length());
        mContext = context;
        //判断是否存在文件夹MyDownLoad
        String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownLoad/SingleWindowCQ/";
        File dir = new File(path1);
        // mkdirs creates any missing parent folders as well; its result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only existence is tested, so any file already at this name is opened as is and no
        // download happens.
        File f = new File(path1 + fileName);
        if (f.exists()) {
            //文件存在
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= 24) {
                // setFlags replaces all flags; this grant lets the receiving app read the content
                // URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this folder, or getUriForFile throws IllegalArgumentException.
                Uri pathurl = FileProvider.getUriForFile(context, "com.synotor.app.singlewindowcq.provider", f);
                // An extension outside this list leaves the intent with no data or type, and
                // startAttachment tells the user when no app opens it.
                if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("gif")
                        || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")
                        || fileType.equalsIgnoreCase("bmp")) {
                    intent.setDataAndType(pathurl, "image/*");
                } else if (fileType.equalsIgnoreCase("pdf")) {
                    intent.setDataAndType(pathurl, "application/pdf");
                } else if (fileType.equalsIgnoreCase("txt")) {
                    intent.setDataAndType(pathurl, "text/plain");
                } else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
                    intent.setDataAndType(pathurl, "application/msword");
                } else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
                    intent.setDataAndType(pathurl, "application/vnd.ms-excel");
                } else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
                    intent.setDataAndType(pathurl, "application/vnd.ms-powerpoint");
                }
            } else {
                // Below API 24 a plain file URI can be passed to other apps directly.
                Uri pathurl = Uri.fromFile(f);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("gif")
                        || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")
                        || fileType.equalsIgnoreCase("bmp")) {
                    intent.setDataAndType(pathurl, "image/*");
                } else if (fileType.equalsIgnoreCase("pdf")) {
                    intent.setDataAndType(pathurl, "application/pdf");
                } else if (fileType.equalsIgnoreCase("txt")) {
                    intent.setDataAndType(pathurl, "text/plain");
                } else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
                    intent.setDataAndType(pathurl, "application/msword");
                } else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
                    intent.setDataAndType(pathurl, "application/vnd.ms-excel");
                } else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
                    intent.setDataAndType(pathurl, "application/vnd.ms-powerpoint");
                }
            }
            // Both the API 24 branch and the older branch end here.
            startAttachment(context, intent);

        } else {
            //文件不存在,从服务器上下载
            pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setMessage("正在下载,请稍候......");
            // With cancelling turned off, the dialog blocks the screen until the download
            // finishes.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // execute runs doInBackground off the main thread, then onPostExecute back on it.
            new DownLoadTask(path, context).execute();
        }
    }

    /**
     * Shared waiting dialog; it is null until the first download starts.
     */
    public static ProgressDialog pd;//等待进度

    /**
     * 打开附件，没有可打开它的应用时提示
     */
    private static void startAttachment(Context context, Intent intent) {
        try {
            // The intent goes to whichever app handles its type; if no app matches, the catch
            // below shows a toast instead of crashing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该附件的应用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the attachment in the background, then opens it or reports failure. Only the
     * source path and context are copied in; the file name and type come from the static fields.
     */
    public static class DownLoadTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private final String realPath;

        DownLoadTask(String realPath, Context context) {
            this.realPath = realPath;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The returned boolean from DownLoadFile decides between opening the file and the
            // failure toast.
            return new DownLoadFile().download(this.realPath, fileName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The check is needed because onPostExecute may run when no dialog is showing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result) {
                //保存成功，打开附件或显示照片
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownLoad/SingleWindowCQ/" + fileName);
                // If the download reports success but the file is not at the expected path,
                // nothing is opened and no message is shown.
                if (f.exists()) {
                    //文件存在
                    Intent intent = new Intent(Intent.ACTION_VIEW);//android.content.Intent
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
                        Uri pathurl = FileProvider.getUriForFile(context, "com.synotor.app.singlewindowcq.provider", f);
                        if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("gif")
                                || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")
                                || fileType.equalsIgnoreCase("bmp")) {
                            intent.setDataAndType(pathurl, "image/*");
                        } else if (fileType.equalsIgnoreCase("pdf")) {
                            intent.setDataAndType(pathurl, "application/pdf");
                        } else if (fileType.equalsIgnoreCase("txt")) {
                            intent.setDataAndType(pathurl, "text/plain");
                        } else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
                            intent.setDataAndType(pathurl, "application/msword");
                        } else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
                            intent.setDataAndType(pathurl, "application/excel");
                        } else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
                            intent.setDataAndType(pathurl, "application/powerpoint");
                        }
                    } else {
                        Uri pathurl = Uri.fromFile(f);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("gif")
                                || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")
                                || fileType.equalsIgnoreCase("bmp")) {
                            intent.setDataAndType(pathurl, "image/*");
                        } else if (fileType.equalsIgnoreCase("pdf")) {
                            intent.setDataAndType(pathurl, "application/pdf");
                        } else if (fileType.equalsIgnoreCase("txt")) {
                            intent.setDataAndType(pathurl, "text/plain");
                        } else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
                            intent.setDataAndType(pathurl, "application/msword");
                        } else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
                            intent.setDataAndType(pathurl, "application/excel");
                        } else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
                            intent.setDataAndType(pathurl, "application/powerpoint");
                        }
                    }
                    startAttachment(context, intent);
                }
            } else {
                // Shown when the download returns false.
                Toast toast = Toast.makeText(context, "获取附件失败！", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }

    //利用DownloadManager下载
    public static DownloadManager downloadManager;
    /**
     * DownloadManager task id that checkDownloadStatus filters on.
     */
    public static long mTaskId;

    /**
     * Checks the stored task on every broadcast it receives, without looking at the intent.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();//检查下载状态
        }
    };

    //检查下载状态
    private static void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Only the one task whose id is in mTaskId is queried.
        query.setFilterById(mTaskId);//筛选下载任务，传入任务ID，可变参数
        Cursor c = downloadManager.query(query);
        // An empty cursor, meaning no task with that id, is ignored.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Pending, running, paused and failed statuses all fall through to default and do
                // nothing.
                case DownloadManager.STATUS_SUCCESSFUL:
                    String appInfoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownLoad/SingleWindowCQ/" + fileName;
                    File f2 = new File(appInfoPath);
                    //打开文件/显示照片
                    openFile(f2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dismisses the waiting dialog, then opens the file through mContext. The existence check uses
     * a path rebuilt from fileName while the URI uses the f argument; checkDownloadStatus passes
     * the same path, so both refer to one file.
     */
    private static void openFile(File f) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        //保存成功，打开附件或显示照片
        File f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownLoad/SingleWindowCQ/" + fileName);
        if (f1.exists()) {
            //文件存在
            Intent intent = new Intent(Intent.ACTION_VIEW);//android.content.Intent
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
                // Uses mContext, so SeeAttachment must have run first to set it.
                Uri pathurl = FileProvider.getUriForFile(mContext, "com.synotor.app.singlewindowcq.provider", f);
                if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("gif")
                        || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")
                        || fileType.equalsIgnoreCase("bmp")) {
                    intent.setDataAndType(pathurl, "image/*");
                } else if (fileType.equalsIgnoreCase("pdf")) {
                    intent.setDataAndType(pathurl, "application/pdf");
                } else if (fileType.equalsIgnoreCase("txt")) {
                    intent.setDataAndType(pathurl, "text/plain");
                } else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
                    intent.setDataAndType(pathurl, "application/msword");
                } else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
                    intent.setDataAndType(pathurl, "application/excel");
                } else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
                    intent.setDataAndType(pathurl, "application/powerpoint");
                }
            } else {
                Uri pathurl = Uri.fromFile(f);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("gif")
                        || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpeg")
                        || fileType.equalsIgnoreCase("bmp")) {
                    intent.setDataAndType(pathurl, "image/*");
                } else if (fileType.equalsIgnoreCase("pdf")) {
                    intent.setDataAndType(pathurl, "application/pdf");
                } else if (fileType.equalsIgnoreCase("txt")) {
                    intent.setDataAndType(pathurl, "text/plain");
                } else if (fileType.equalsIgnoreCase("doc") || fileType.equalsIgnoreCase("docx")) {
                    intent.setDataAndType(pathurl, "application/msword");
                } else if (fileType.equalsIgnoreCase("xls") || fileType.equalsIgnoreCase("xlsx")) {
                    intent.setDataAndType(pathurl, "application/excel");
                } else if (fileType.equalsIgnoreCase("ppt") || fileType.equalsIgnoreCase("pptx")) {
                    intent.setDataAndType(pathurl, "application/powerpoint");
                }
            }

            // mContext must still be usable for starting an activity when the download finishes.
            startAttachment(mContext, intent);
        } else {
            Toast toast = Toast.makeText(mContext, "获取附件失败！", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
