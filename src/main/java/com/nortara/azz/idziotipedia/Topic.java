/*
 * Holds one wiki topic's texts, picture, id, picPath, password and editable flag, and fills the
 * topic screen's views from them. A topic is built either from plain values or from a
 * FireBaseTopic. In the second case the picture starts as the drawable none and is later replaced
 * by a file fetched from Firebase Storage. Each finished or failed download removes the topic's id
 * from MainActivity.idPic, and the shared loading dialog closes once idPic is empty, so every id
 * added there must reach pictureLoaded.
 */
package com.nortara.azz.idziotipedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

public class Topic {
    /**
     * Text fields start as empty strings and editable as true; picture and id stay null until a
     * constructor or setter assigns them.
     */
    CharSequence name = "";
    CharSequence birthtodeath = "";
    CharSequence type = "";
    CharSequence description = "";
    Drawable picture;
    String id;
    double picPath;
    String password = "";
    boolean editable = true;

    public Topic(Drawable imga, CharSequence namea, CharSequence btoda, CharSequence typea, CharSequence description, String id, double picPath, String password, boolean editable){
        this.name = namea;
        this.birthtodeath = btoda;
        this.type = typea;
        this.description = description;
        picture = imga;
        this.id = id;
        this.picPath = picPath;
        this.password = password;
        this.editable = editable;
    }

    /**
     * Leaves birthtodeath and type at their empty defaults, so setTopic and toString show blank
     * values for them.
     */
    public Topic(Drawable imga, CharSequence namea, CharSequence description, String id, double picPath, String password, boolean editable){
        this.name = namea;
        this.description = description;
        picture = imga;
        this.id = id;
        this.picPath = picPath;
        this.password = password;
        this.editable = editable;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Topic(FireBaseTopic firet, final Context context, String inWiki, StorageReference mStorageRef){
        this.name = firet.getName();
        this.birthtodeath = firet.getBirth();
        this.type = firet.getType();
        this.description = firet.getDescription();
        picture = context.getResources().getDrawable(R.drawable.none);
        handleStorageDownload(context, inWiki, mStorageRef);
        this.id = firet.getId();
        this.picPath = firet.getPicPath();
        this.password = firet.getPassword();
        this.editable = firet.isEditable();

    }

    // Downloads the topic's picture from storage, keeping the default picture if that fails
    public void handleStorageDownload(final Context context, String inWiki, StorageReference mStorageRef) {
        try {
            // createTempFile uses the suffix exactly as given, so the name ends in jpg with no
            // dot, for example images123jpg. Both listeners delete the file. If it cannot be
            // created, the IOException is swallowed below, no listener runs, and pictureLoaded is
            // never called for this id.
            final File localFile = File.createTempFile("images", "jpg");
            // The storage path is the wiki name, a slash and the topic's current name: wiki Pets
            // with topic Cats gives Pets/Cats. Renaming a topic therefore changes where its
            // picture is looked up.
            mStorageRef.child(inWiki+"/"+name.toString()).getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                    localFile.delete();
                    picture = new BitmapDrawable(context.getResources(), bitmap);
                    // The decoded picture goes to the main screen only for the topic with id "0",
                    // and only while isInHomeCheck returns true and visibleInvisible is INVISIBLE.
                    if(id.equals("0") && MainActivity.isInHomeCheck() && MainActivity.visibleInvisible == View.INVISIBLE)
                        MainActivity.setPic(context, picture);
                    pictureLoaded(context);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onFailure(@NonNull Exception exception) {
                    localFile.delete();
                    // On failure the same push happens without the isInHomeCheck test, sending the
                    // picture the topic already holds, which is the none drawable when called from
                    // the constructor.
                    if(id.equals("0") && MainActivity.visibleInvisible == View.INVISIBLE)
                        MainActivity.setPic(context, picture);

                    pictureLoaded(context);
                }
            });
        } catch (IOException e ) {}
    }

    // Marks this topic's picture as loaded and closes the loading dialog once all pictures are done
    public void pictureLoaded(Context context) {
        MainActivity.idPic.remove(id);
        if (MainActivity.idPic.isEmpty() && MainActivity.loadingDialog.isShowing())
            MainActivity.loadingDialog.dismiss();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public double getPicPath() {
        return picPath;
    }

    public void setPicPath(double picPath) {
        this.picPath = picPath;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Uses the same setTextFit values as Adapter's rows but passes true as the last argument; the
     * description is set as it is, without fitting.
     */
    public void setTopic(ImageView picture, TextView name, TextView desc1, TextView desc2, TextView description){
        MainActivity.setTextFit(name, this.name.toString(), 10, 22, 0.995, true);
        MainActivity.setTextFit(desc1, this.birthtodeath.toString(), 15, 16, 0.9995, true);
        MainActivity.setTextFit(desc2, this.type.toString(), 15, 16, 0.9995, true);
        picture.setImageDrawable(this.picture);
        description.setText(this.description);
    }

    public Drawable getPicture() {
        return picture;
    }

    public void setPicture(Drawable picture) {
        this.picture = picture;
    }

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public CharSequence getBirthtodeath() {
        return birthtodeath;
    }

    public void setBirthtodeath(CharSequence birthtodeath) {
        this.birthtodeath = birthtodeath;
    }

    public CharSequence getType() {
        return type;
    }

    public void setType(CharSequence type) {
        this.type = type;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "Topic{" +
                "name=" + name +
                ", birthtodeath=" + birthtodeath +
                ", type=" + type +
                ", description=" + description +
                ", picture=" + picture +
                ", id='" + id + '\'' +
                '}';
    }
}
