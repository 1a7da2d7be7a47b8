/*
 * Binds a list of SongModel tracks to list rows that show title, artist, formatted duration, file
 * extension and artwork. The list view calls getCount and getItem against the current list, which
 * setsongList can swap for a filtered one before notifyDataSetChanged is called. getView reuses
 * rows through a ViewHolder kept in each row's tag. It slides each bound row in from below or
 * above, depending on whether the position moved up or down since the previous call, which is
 * tracked in lastposition.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SongCutterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SongModel> songaArrayList;
    /**
     * Scratch fields overwritten on every getView call; they carry nothing between calls.
     */
    private SongModel songModel;
    private ViewHolder viewHolder;
    /**
     * Position bound last; it starts at 0, so the first rows all animate as if scrolling down.
     */
    private int lastposition;

    /**
     * The layout id argument is not stored; getView always inflates song_cutter_listitem.
     */
    public SongCutterAdapter(Context context, int songCutterListitem, ArrayList<SongModel> songArrayList) {
        this.context=context;
        this.songaArrayList=songArrayList;
    }

    @Override
    public int getCount() {
        return songaArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return songaArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        songModel=songaArrayList.get(position);
        // A null convertView means there is no row to recycle, so one is inflated, its children
        // are looked up once and kept in the tag, and recycled rows skip findViewById.
        if (convertView==null)
        {
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.song_cutter_listitem,null);
            viewHolder=new ViewHolder();
            viewHolder.songName=convertView.findViewById(R.id.songcutterName);
            viewHolder.SongImage=convertView.findViewById(R.id.songeditImage);
            viewHolder.AlbumName=convertView.findViewById(R.id.songalbumname);
            viewHolder.SongDuartion=convertView.findViewById(R.id.songduration);
            viewHolder.Songtypeformate=convertView.findViewById(R.id.songtypeformate);
            viewHolder.ParentRelativeLayout=convertView.findViewById(R.id.parentLayoutCutter);
            viewHolder.SongImage.setTag(position);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.songName.setText(songModel.getSongname());
        viewHolder.AlbumName.setText(songModel.getArtistname());
        // The model stores milliseconds as text; a non-numeric value makes Long.parseLong throw.
        String duartion = getDuration(Long.parseLong(songModel.getSongduration()));
        viewHolder.SongDuartion.setText(duartion);
        // Takes everything after the last dot, so "/music/a.mp3" shows "mp3"; a path with no dot
        // gives lastIndexOf -1, start 0, and the whole path is shown.
        String extension = songModel.getSongFullpath().substring(songModel.getSongFullpath().lastIndexOf(".")+1,songModel.getSongFullpath().length());
        viewHolder.Songtypeformate.setText(extension);

        // convert Image

        if (songaArrayList.get(position).getSongImage()!=null)
        {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPurgeable=true;
            Bitmap bitmap=BitmapFactory.decodeByteArray(songaArrayList.get(position).getSongImage(), 0, songaArrayList.get(position).getSongImage().length);
            viewHolder.SongImage.setImageBitmap(bitmap);
            viewHolder.SongImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            viewHolder.SongImage.setImageResource(R.drawable.ic_song);
        }


        // An equal or higher position slides the row up from one row-height below, and a lower
        // position slides it down from above, so the motion follows the scroll direction.
        if (position>=lastposition)
        {
            Animation animationY = new TranslateAnimation(0, 0, viewHolder.ParentRelativeLayout.getHeight(), 0 );
            animationY.setDuration(300);
            convertView.startAnimation(animationY);
        }
        else
        {
            Animation animationY = new TranslateAnimation(0, 0, -viewHolder.ParentRelativeLayout.getHeight(), 0 );
            animationY.setDuration(300);
            convertView.startAnimation(animationY);
        }

        lastposition = position;

        Constant.setFont(viewHolder.songName,Constant.RALEWAY_REGULER);
        Constant.setFont(viewHolder.AlbumName,Constant.RALEWAY_REGULER);
        Constant.setFont(viewHolder.SongDuartion,Constant.RALEWAY_REGULER);
        Constant.setFont(viewHolder.Songtypeformate,Constant.RALEWAY_REGULER);

        return convertView;
    }

    // **ViewHolder**//

    private class ViewHolder
    {
        TextView songName,SongSubTitle,AlbumName,SongDuartion,Songtypeformate;
        ImageView SongImage;
        RelativeLayout ParentRelativeLayout;
    }

    // *** SET List of song For Search purpose****//

    public void setsongList(ArrayList<SongModel> songArrayList) {
        this.songaArrayList=songArrayList;
    }

    /**
     * Splits milliseconds into fields and drops the hour field when it is zero: 185000 gives
     * "03:05" and 3723000 gives 1 h, 2 min, 3 s, "01:02:03". Hours are taken modulo 24, so
     * 90000000 ms (25 h) shows as "01:00:00".
     */
    private String getDuration(Long duration) { // Get song duration
        String songDuration = "";
        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
        if (hours == 0) {
            songDuration = String.format("%02d:%02d", minutes, seconds);
        }
        else if (hours != 0) {
            songDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return songDuration;
    }
}
