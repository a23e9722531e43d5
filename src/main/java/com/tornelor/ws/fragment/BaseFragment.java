/*
 * Gives fragments a showMessage that posts a short toast through a Handler created with the
 * fragment, so the toast is built on that handler's thread whatever thread calls it. Any toast
 * this fragment is still showing is cancelled first, so a new message replaces the old one instead
 * of waiting behind it.
 */
package com.tornelor.ws.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseFragment extends Fragment {
    private Handler handler = new Handler();
    private Toast toast;

    public void showMessage(final String content, final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null)
                    toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                else {
                    // Cancelling hides the previous toast at once before the new one is made.
                    toast.cancel();
                    toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }
}
