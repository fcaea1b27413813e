/*
 * Shows a dialog that cannot be cancelled, built from dialog_401. Its confirm button resets the
 * User singleton and opens LoginActivity with isNewMainActivity set to true. One static field
 * holds the current dialog, so a new call first dismisses any dialog already held.
 */
package com.sytanix.yunnan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.bean.User;

public class DialogShowUtils {
    private static AlertDialog alertDialog;
    public static void showLoginOutDialog(final Context context){
            if (alertDialog!=null){
                alertDialog.dismiss();
            }
            alertDialog =new AlertDialog.Builder(context).create();   //创建对话框

            // Neither outside taps nor back dismiss it, so the confirm button is the only way out.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
            Window window= alertDialog.getWindow();
            // The custom layout is set on the window after show, and the button lookup below
            // depends on that layout being in place.
            window.setContentView(R.layout.dialog_401);
            final AlertDialog shown = alertDialog;
            window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Comparing with the captured instance keeps an older dialog's detach from
                    // clearing the field once a newer dialog has replaced it.
                    if (alertDialog == shown) {
                        alertDialog = null;
                    }
                }
            });
            Button confirm=window.findViewById(R.id.btn_confim);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent=new Intent(context, LoginActivity.class);
                    User.getInstance().reset();
                    intent.putExtra("isNewMainActivity",true);
                    context.startActivity(intent);
                }
            });

        }
}
