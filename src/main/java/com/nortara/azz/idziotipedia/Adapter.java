/*
 * Fills each row of a topic list: the adapter is backed by the topics list, so the row count comes
 * from it, and getView reads the picture, birth text and type text for the same position from
 * three parallel lists. A row is inflated from searches_list_layout only when no recycled view is
 * passed in. Every field is then set again on each call, with the text sized through
 * MainActivity.setTextFit.
 */
package com.nortara.azz.idziotipedia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public class Adapter extends ArrayAdapter<String> {
    Context context;
    LayoutInflater inflater;
    LinkedList<Drawable> imgs;
    LinkedList<String> topics;
    LinkedList<String> births;
    LinkedList<String> types;


    public Adapter(Context context, LinkedList<Drawable> imgs, LinkedList<String> topics, LinkedList<String> births, LinkedList<String> types) {
        // Passing R.id.txt and topics makes ArrayAdapter's count and getItem follow topics, so
        // imgs, births and types must each hold at least as many entries, or LinkedList.get throws
        // for a missing index.
        super(context, R.layout.searches_list_layout, R.id.txt, topics);
        this.context = context;
        this.imgs = imgs;
        this.topics = topics;
        this.births = births;
        this.types = types;
    }

    public class ViewHolder {
        ImageView images;
        TextView topic;
        TextView birthdeath;
        TextView type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.searches_list_layout, null);
        }
        // The holder is rebuilt on every call and never attached to the row, so it only groups the
        // four lookups below.
        ViewHolder holder = new ViewHolder();
        holder.images = row.findViewById(R.id.inlistpic);
        holder.topic = row.findViewById(R.id.txt);
        holder.birthdeath = row.findViewById(R.id.bdtxt);
        holder.type = row.findViewById(R.id.ttxt);
        holder.images.setImageDrawable(imgs.get(position));
        MainActivity.setTextFit(holder.topic, topics.get(position), 10, 22, 0.995, false);
        MainActivity.setTextFit(holder.birthdeath, births.get(position), 15, 16, 0.9995, false);
        MainActivity.setTextFit(holder.type, types.get(position), 15, 16, 0.9995, false);
        return row;
    }

}
