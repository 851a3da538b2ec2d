/*
 * The constructor keeps ten parallel lists, all indexed by row position. getView reuses inflated
 * rows through MyViewHolder and writes each list's value into its TextView. It then loads the
 * picture from the external-storage cache or, when the file is missing, over the network with Ion.
 * The view tag guards the late download result. Groups' click handler reads the hidden views back.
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
 * Rows of the Groups list: the group name (the item), its cached picture and "Group Admin" when
 * this subscriber is the admin. The hidden TextViews hold what Groups' click handler reads.
 */
public class CustomListAdapter_Group extends ArrayAdapter<String> {
    /**
     * These lists are read by row position, so each must be at least as long as groupname.
     */
    List<String> groupname;
    List<String> sGroupImageURL;
    List<String> groupID;
    List<String> grouptype;
    List<String> admin;
    List<String> lLatitude;
    List<String> lLongitude;
    List<String> Frequency;
    List<String> LocationName;
    List<String> adminNo;
    Context context;

    public CustomListAdapter_Group(Activity context, List<String> groupname, List<String> sGroupImageURL, List<String> groupID,
                                   List<String> grouptype, List<String> admin, List<String> lLatitude, List<String> lLongitude,
                                   List<String> Frequency, List<String> LocationName, List<String> adminNo) {
        // groupname is the backing list, so its size is the row count and getItem returns a group
        // name.
        super(context, R.layout.list_row_group, groupname);
        this.groupname = groupname;
        this.sGroupImageURL = sGroupImageURL;
        this.groupID = groupID;
        this.grouptype = grouptype;
        this.admin = admin;
        this.lLatitude = lLatitude;
        this.lLongitude = lLongitude;
        this.Frequency = Frequency;
        this.LocationName = LocationName;
        this.adminNo = adminNo;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // findViewById runs once per inflated row. Recycled rows take their cached views from the
        // tag instead.
        MyViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_group, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.name.setText(groupname.get(position));
        holder.id.setText(groupID.get(position));
        holder.type.setText(grouptype.get(position));
        holder.imagename.setText(sGroupImageURL.get(position));

        // This compares each group's admin value with the static Groups.adminnumber, which
        // CreateAc sets to the verified number. Setting "" otherwise keeps a recycled row from
        // showing another group's label.
        if (admin.get(position).equals(Groups.adminnumber)) {
            holder.admin.setText("Group Admin");
        } else {
            holder.admin.setText("");
        }
        // The status view holds the adminNo value for Groups' click handler to read.
        holder.status.setText(adminNo.get(position));
        holder.lat.setText(lLatitude.get(position));
        holder.lon.setText(lLongitude.get(position));
        holder.loc.setText(LocationName.get(position));

        holder.frequency.setText(Frequency.get(position));

        // the cached picture under TorveVan/Groups, else fetched from the server; the group drawable
        // until then, or when the group has none
        final String image = sGroupImageURL.get(position);
        final ImageView iv = holder.image;
        // The tag holds the file name before any load starts. The callback compares against it, so
        // a row recycled for another group ignores a late result.
        iv.setTag(image);
        // Example: image "g12.jpg" resolves to the external storage root followed by
        // /TorveVan/Groups/g12.jpg.
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/TorveVan/Groups/" + image);
        // An empty name never touches the file system or the network and keeps the group drawable.
        if (!image.equals("") && imgFile.exists()) {
            // decodeFile returns null when the file cannot be decoded.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            holder.image.setImageBitmap(myBitmap);
        } else {
            // The placeholder is set first, so a recycled row does not keep the previous group's
            // picture while the download runs.
            Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.group);
            holder.image.setImageBitmap(myBitmap);
            if (!image.equals("")) {
                // The application context keeps the request from holding the activity. The
                // downloaded bitmap is only displayed and is not written to the cache folder. The
                // callback's result is null when the download fails.
                Ion.with(context.getApplicationContext())
                        .load("http://files.example/AndroidFileUpload/groupImages/" + image)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                // the row may show another group by now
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
        TextView name, id, type, imagename, admin, status, lat, lon, loc, frequency;
        ImageView image;

        public MyViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.groupname);
            // The generic ids textView1 to textView4 hold, in turn, the id, the type, the admin
            // label and the status.
            id = (TextView) v.findViewById(R.id.textView1);
            type = (TextView) v.findViewById(R.id.textView2);
            imagename = (TextView) v.findViewById(R.id.imagename);
            admin = (TextView) v.findViewById(R.id.textView3);
            status = (TextView) v.findViewById(R.id.textView4);
            lat = (TextView) v.findViewById(R.id.tvlat);
            lon = (TextView) v.findViewById(R.id.tvlon);
            loc = (TextView) v.findViewById(R.id.loc);
            frequency = (TextView) v.findViewById(R.id.tvfrequency);
            image = (ImageView) v.findViewById(R.id.groupimage);
        }
    }
}
