/*
 * Wraps an AlertDialog that is built and shown as soon as a Message is constructed. The
 * constructor sets the text, cancelability, up to three buttons and an optional custom view, then
 * calls show(). Each button click calls one of the protected hooks positive, negative or neutral,
 * which do nothing here, so a subclass overrides the hooks it needs.
 */
package com.nortara.azz.idziotipedia;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class Message {
    private AlertDialog ad;
    private View view;
    private Context context;
    private AlertDialog.Builder builder;
    /**
     * Pass null for nt or nnt to leave out the negative or neutral button, and null for view to
     * keep a plain message dialog. Because show() runs inside this constructor, the dialog appears
     * before a subclass constructor body has run, while the hooks fire only on later clicks.
     */
    public Message(Context context, boolean cancelable, String message, String pt, String nt, String nnt, View view){
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        builder.setMessage(message);
        builder.setCancelable(cancelable);

        builder.setPositiveButton(pt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positive();
            }
        });
        if(nt != null) {
            builder.setNegativeButton(nt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negative();
                }
            });
        }
        if(nnt != null) {
            builder.setNeutralButton(nnt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    neutral();
                }
            });
        }
        this.view = view;
        if(this.view != null)
           builder.setView(this.view);
        show();
    }

    /**
     * Positive-button hook; the standard AlertDialog closes itself after the click whether or not
     * this is overridden.
     */
    protected void positive() {

    }
    protected void negative() {

    }
    protected void neutral() {

    }

    private void show() {
        ad = builder.create();
        // Colour all dialog buttons with the app's primary colour once they exist
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        });
        ad.show();
    }

}
