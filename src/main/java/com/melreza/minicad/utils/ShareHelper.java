/*
 * Shares a drawing file. PDF and JPG files are shared as they are. Any other file opens
 * ShareDialogHelper with eight positional callbacks, three of which do work: sharing the original
 * file, exporting it to PDF, and saving it as DXF. Each conversion shows a LoadingDialog, calls
 * TeighaDwgJni on a background thread, and returns to the UI thread to dismiss the dialog and
 * share the output. Each action increments a CommonUtils counter and stores it under a numeric key
 * in the "stat" preferences, and each successful conversion reports usage through appendTimes.
 */
package com.melreza.minicad.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.FreeTimes;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.dialog.ShareDialogHelper;
import com.melreza.minicad.widget.MyToast;
import com.eltalia.android.TeighaDwgJni;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ShareHelper {

    /**
     * img_gone and isImgVip are only forwarded to the dialog, together with login and VIP state
     * read from MyApp. A non-null current user is required, because getCurrentUser() is
     * dereferenced while the dialog arguments are built.
     */
    public static void showShareDialog(Activity mContext,boolean isImgVip,int img_gone,String path) {

        File  currentFile = new File(path);

        // PDF和JPG文件直接分享
        if ( FileManager.isPDFFile(currentFile.getName()) || FileManager.isJPGFile(currentFile.getName()) ) {
            // The early return means PDF and JPG files never open the dialog and are never
            // converted.
            ShareManager.shareFile(mContext, currentFile);
            return;
        }

        // The callbacks are matched to showDialog's parameters by position, so their order here
        // must follow that signature. The callbacks that only return null leave their dialog
        // actions with nothing to do here. Returning null is how Java satisfies Function0<Unit>.
        ShareDialogHelper.INSTANCE.showDialog(mContext, img_gone, MyApp.getApp().isLogin(), MyApp.getApp().getCurrentUser().isCadseeVip(), isImgVip, FileManager.isDxfFile(path), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The static counter is incremented first and then written, so the stored value
                // follows the in-memory field. commit writes synchronously on the UI thread.
                SharedPreferences app_stat = mContext.getSharedPreferences("stat", 0);
                CommonUtils.cmd11022++;
                SharedPreferences.Editor editor = app_stat.edit();
                editor.putInt("11022", CommonUtils.cmd11022);
                editor.commit();


                // Shares the source file unchanged, with no conversion.
                ShareManager.shareFile(mContext, new File(path));
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                SharedPreferences app_stat = mContext.getSharedPreferences("stat", 0);
                CommonUtils.cmd11023++;
                SharedPreferences.Editor editor = app_stat.edit();
                editor.putInt("11023", CommonUtils.cmd11023);
                editor.commit();

// Ensure PDF file directory exists
                File pdfDir = new File(AppConfig.PDF_FILE);
                // mkdir creates only the last level of AppConfig.PDF_FILE, so its parent directory
                // has to exist already.
                if (!pdfDir.exists()) {
                    pdfDir.mkdir();
                }

                // AppConfig.PDF_FILE is joined to the name by plain string concatenation, so it
                // must end with a separator. For example, "plan.dwg" gives PDF_FILE + "plan.pdf",
                // which is then passed through FileManager.toNotExitFitle.
                final File tempFile = FileManager.toNotExitFitle(new File(AppConfig.PDF_FILE + FileManager.getFileBaseName(new File(path)) + ".pdf"));
                final LoadingDialog loadDialog = new LoadingDialog(mContext);
                loadDialog.tip.setText("正在转换\n请稍候");


                // The dialog is shown on the UI thread before the worker starts. Both the result
                // path and the interrupt path below dismiss it through runOnUiThread.
                loadDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Delays the native export by 200 ms on the worker thread. This sleep
                            // is the only statement that can throw the InterruptedException caught
                            // below.
                            Thread.sleep(200);

                            // The native export blocks this thread. Its drawing settings are read
                            // from SharedPreferencesManager when the export starts, not when the
                            // dialog was opened.
                            final boolean isSuccess = TeighaDwgJni.exportToPDF(
                                    path,
                                    tempFile.getPath(),
                                    SharedPreferencesManager.getLineColorSwitch(mContext),
                                    SharedPreferencesManager.getTransBgSwitch(mContext),
                                    SharedPreferencesManager.getLineWidthSwitch(mContext),
                                    false,
                                    SharedPreferencesManager.getTypefaceSwitch(mContext),
                                    true
                            );

                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialog.dismiss();
                                    // Only a successful export shares the PDF and reports usage. A
                                    // failure just shows a toast.
                                    if (isSuccess) {
                                        ShareManager.shareFile(mContext, new File(tempFile.getPath()));
                                        appendTimes("cadtopdf");
                                    } else {
                                        MyToast.showMiddle("转换失败");
                                    }
                                }
                            });

                        } catch (InterruptedException e) {
                            // An interruption is treated the same as a failed conversion: the
                            // dialog is dismissed and the same toast appears.
                            e.printStackTrace();
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialog.dismiss();
                                    MyToast.showMiddle("转换失败");
                                }
                            });
                        }
                    }
                }).start();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Unlike the PDF branch, this uses mkdirs and File(parent, child), so missing
                // parents are created and no trailing separator is needed. The output name is
                // fixed, so exporting the same drawing again targets the same .dxf path.
                File dxfFile = new File(AppConfig.DXF_FILE);
                if (!dxfFile.exists()) {
                    dxfFile.mkdirs();
                }

                String fileBaseName = FileManager.getFileBaseName(new File(path).getName());
                final File tempFile = new File(AppConfig.DXF_FILE, fileBaseName + ".dxf");

                if (!tempFile.exists()) {
                    try {
                        // Pre-creates an empty target file. If creation fails, the error is only
                        // printed and saveAsDxf is still attempted.
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                final LoadingDialog loadDialog = new LoadingDialog(mContext);
                loadDialog.tip.setText("正在转换\n请稍候");
                loadDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);

                            final boolean isSuccess = TeighaDwgJni.saveAsDxf(path, tempFile.getPath());

                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialog.dismiss();
                                    if (isSuccess) {
                                        // The DXF counter is recorded only after a successful
                                        // save, whereas the PDF counter is recorded as soon as
                                        // that action is chosen.
                                        SharedPreferences app_stat = mContext.getSharedPreferences("stat", 0);
                                        CommonUtils.cmd11031++;
                                        SharedPreferences.Editor editor = app_stat.edit();
                                        editor.putInt("11031", CommonUtils.cmd11031);
                                        editor.commit();

                                        ShareManager.shareFile(mContext, tempFile);
                                        appendTimes("cadtodxf");
                                    } else {
                                        MyToast.showMiddle("转换失败");
                                    }
                                }
                            });

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialog.dismiss();
                                    MyToast.showMiddle("转换失败");
                                }
                            });
                        }
                    }
                }).start();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }

    /**
     * Reports a finished conversion to the server with the given tag and the platform "android",
     * but only for non-VIP users. The call is queued asynchronously and both its results are
     * ignored, so a network failure never affects the share.
     */
    private static void appendTimes(String file){
        //转换成功后才调用
        if(!MyApp.getApp().getCurrentUser().isCadseeVip())
        Api.service().setUseTimes(MyApp.getApp().getCurrentUser().getToken(),file,"android").enqueue(new CB<FreeTimes>() {
            @Override
            public void success(FreeTimes freeTimes) {

            }

            @Override
            public void error(AppError appError) {

            }
        });

    }
}
