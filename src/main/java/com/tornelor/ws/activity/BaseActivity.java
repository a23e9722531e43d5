/*
 * Base for the app's screens. onCreate stores the application context into Futil.context, so a
 * subclass must call super.onCreate before it sends any Futil request. showMessage posts toasts
 * through a handler and keeps only the latest one. The two dialog helpers route button presses to
 * a listener from the caller, and a single ProgressDialog is built on first use and reused by
 * showLoading and hideLoading.
 */
package com.tornelor.ws.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.tornelor.ws.utils.Futil;

/**
 * Shared by every screen: messages, confirm dialogs and the loading dialog.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread, so
     * toasts posted from a worker thread still run there.
     */
    private Handler handler = new Handler();
    private Toast toast;
    private ProgressDialog loading;

    /**
     * Used by showConfirmDialog; only the positive button reaches it.
     */
    public interface OnDialogConfirmListener {
        void onDialogConfirm();
    }

    /**
     * Used by showAnserConfirmDialog, which reports both buttons, so the caller can also react to
     * cancel.
     */
    public interface OnDialogCancelListener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives every screen, so the static field still points at
        // something usable after this activity finishes; each new screen overwrites it.
        Futil.context = getApplicationContext();
    }

    /**
     * Can be called from any thread. The previous toast is cancelled so only the newest message is
     * shown.
     */
    public void showMessage(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void showConfirmDialog(String content, final OnDialogConfirmListener listener) {
        // The listener must not be null, since the positive button calls it; passing null as the
        // negative listener makes cancel only close the dialog.
        new AlertDialog.Builder(this).setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogConfirm();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void showAnserConfirmDialog(String content, final OnDialogCancelListener listener) {
        new AlertDialog.Builder(this).setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogCancel();
                    }
                }).show();
    }

    public void showLoading() {
        // Built once per activity and then reused, so repeated calls show the same dialog instead
        // of stacking new ones.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中");
        }
        loading.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loading != null)
            loading.dismiss();
    }
}
