/*
 * Holds one audio track's metadata as plain fields with getters and setters. SongCutterAdapter
 * reads the name, artist, duration, path and artwork bytes to fill a row. SongList uses the name
 * for search and the path to open, share and delete the track.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.graphics.Bitmap;

public class SongModel {
    /**
     * Matched by prefix during search after lower-casing, so a null name makes that call throw.
     */
    private String songname;
    private String songID;
    private String artistname;
    private String genretype;
    private String albumName;
    /**
     * Length in milliseconds stored as text; the adapter parses it with Long.parseLong, so it must
     * hold a decimal integer.
     */
    private String songduration;
    /**
     * Absolute file path: the row shows its extension, and on delete it is matched against the
     * MediaStore DATA column.
     */
    private String songFullpath;
    /**
     * Encoded image bytes for BitmapFactory. When null, the adapter shows the ic_song placeholder.
     */
    private byte[] SongImage;
    private boolean isplaying;
    private Bitmap bitmap;
    private String songTitle;

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getSongID() {
        return songID;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getGenretype() {
        return genretype;
    }

    public void setGenretype(String genretype) {
        this.genretype = genretype;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getSongduration() {
        return songduration;
    }

    public void setSongduration(String songduration) {
        this.songduration = songduration;
    }

    public String getSongFullpath() {
        return songFullpath;
    }

    public void setSongFullpath(String songFullpath) {
        this.songFullpath = songFullpath;
    }

    public byte[] getSongImage() {
        return SongImage;
    }

    public void setSongImage(byte[] songImage) {
        SongImage = songImage;
    }

    public boolean isIsplaying() {
        return isplaying;
    }

    public void setIsplaying(boolean isplaying) {
        this.isplaying = isplaying;
    }
}
