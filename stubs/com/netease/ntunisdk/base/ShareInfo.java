/* Plain stand-in for the sign-in/payment framework's share request: it only holds what is set. */
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

public class ShareInfo {
    private int shareChannel;
    private String title, text, desc, link, image;
    private Bitmap shareBitmap, shareThumb;

    public void setShareChannel(int channel) { shareChannel = channel; }
    public void setTitle(String title) { this.title = title; }
    public void setText(String text) { this.text = text; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setLink(String link) { this.link = link; }
    public void setImage(String image) { this.image = image; }
    public void setShareBitmap(Bitmap bmp) { shareBitmap = bmp; }
    public void setShareThumb(Bitmap bmp) { shareThumb = bmp; }

    @Override
    public String toString() {
        return "ShareInfo{channel=" + shareChannel + ", title=" + title + ", text=" + text + ", desc=" + desc
                + ", link=" + link + ", image=" + image + ", bitmap=" + (shareBitmap != null)
                + ", thumb=" + (shareThumb != null) + "}";
    }
}
