/*
 * Six parallel lists are kept, all indexed by row position, and rows are reused through
 * MyViewHolder. getView writes the text fields and turns the userStatus code into a label. It
 * picks the picture from three sources: the ceo drawable when there is none, a cached file under
 * TorveVan/Users, or a download from LocationView_map.FETCH_SUBIMAGES. A tag check drops late
 * downloads.
 */
package com.torvevan.locapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.List;

/**
 * Rows of the GroupName member list, in list order: picture, name, status, last location, date
 * and time.
 */
public class CustomListAdapter_GroupName extends ArrayAdapter<String> {
    List<String> sUsername;
    List<String> locationName;
    List<String> lastDateConnected;
    List<String> lastTimeConnected;
    List<String> userStatus;
    List<String> sSuscriberImage;
    Context context;

    public CustomListAdapter_GroupName(Activity context, List<String> sUsername, List<String> locationName,
                                       List<String> lastDateConnected, List<String> lastTimeConnected,
                                       List<String> userStatus, List<String> iSubUniqueID, List<String> sSuscriberImage) {
        // sUsername is the backing list and sets the row count. Every other list is read by the
        // same position, so each must be at least as long.
        super(context, R.layout.list_row_groupname, sUsername);
        this.sUsername = sUsername;
        this.locationName = locationName;
        this.lastDateConnected = lastDateConnected;
        this.lastTimeConnected = lastTimeConnected;
        this.userStatus = userStatus;
        this.sSuscriberImage = sSuscriberImage;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_groupname, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.name.setText(sUsername.get(position));
        holder.location.setText(locationName.get(position));
        holder.date.setText(lastDateConnected.get(position));
        holder.time.setText(lastTimeConnected.get(position));

        // Codes "0" to "3" map to the four labels. Any other value, including "", sets "" so a
        // recycled row shows no stale status.
        if (userStatus.get(position).equals("0"))
            holder.status.setText("Available");
        else if (userStatus.get(position).equals("1"))
            holder.status.setText("Hidden");
        else if (userStatus.get(position).equals("2"))
            holder.status.setText("Left the Group");
        else if (userStatus.get(position).equals("3"))
            holder.status.setText("Left and blocked the Group");
        else
            holder.status.setText("");

        // the cached picture under TorveVan/Users, else fetched from the server; the ceo drawable
        // when the member has none
        final String image = sSuscriberImage.get(position);
        final ImageView iv = holder.image;
        // The tag holds the file name before any load starts. The callback compares against it, so
        // a row recycled for another member ignores a late result.
        iv.setTag(image);
        // The placeholder is decoded on every getView and serves both as the no-picture image and
        // as the image shown while downloading.
        Bitmap ceo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ceo);
        // "N/A" is treated like an empty name, so there is no file lookup and no download.
        if (image.equals("") || image.equals("N/A")) {
            iv.setImageBitmap(ceo);
        } else {
            // Example: "u7.png" resolves to the external storage root followed by
            // /TorveVan/Users/u7.png.
            File imgFile = new File(Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + image);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                iv.setImageBitmap(myBitmap);
            } else {
                iv.setImageBitmap(ceo);
                // The request URL is FETCH_SUBIMAGES with the file name appended. The result is
                // shown but not saved to the cache folder, and it is null when the download fails.
                Ion.with(context.getApplicationContext())
                        .load(LocationView_map.FETCH_SUBIMAGES + image)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                // the row may show another member by now
                                if (result != null && image.equals(iv.getTag())) {
                                    iv.setImageBitmap(result);
                                }
                            }
                        });
            }
        }

        return convertView;
    }

    public class MyViewHolder {
        TextView name, location, date, time, status;
        ImageView image;

        public MyViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.membername);
            location = (TextView) v.findViewById(R.id.location);
            date = (TextView) v.findViewById(R.id.date);
            time = (TextView) v.findViewById(R.id.time);
            status = (TextView) v.findViewById(R.id.status);
            image = (ImageView) v.findViewById(R.id.memberimage);
        }
    }
}
