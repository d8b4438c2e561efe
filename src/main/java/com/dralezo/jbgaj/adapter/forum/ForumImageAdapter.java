/*
 * Shows forum entries as rows with a name and a remote head image, loading each image through
 * Universal Image Loader and tracking its download on a per-row progress bar. The constructor
 * builds one DisplayImageOptions that every row shares. getView reuses a ListCell holder through
 * the view tag, then starts the load with listeners that reset, advance and hide that row's bar.
 */
package com.dralezo.jbgaj.adapter.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.forum.ForumMinjing;

public class ForumImageAdapter extends BaseListAdapter<ForumMinjing.Ll>
{
    /**
     * The same placeholder drawable is shown while loading, for an empty URI and on failure.
     * Images are cached in memory and on disk, EXIF orientation is applied, and RGB_565 decoding
     * uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    private DisplayImageOptions options;
    ListCell listCell;

    public ForumImageAdapter(Context context)
    {
        super(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_hand)
                .showImageForEmptyUri(R.drawable.ic_default_hand)
                .showImageOnFail(R.drawable.ic_default_hand).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            listCell = new ListCell();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_forum_police_image, null);
            listCell.ivImg = (ImageView) convertView
                    .findViewById(R.id.iv_item_forum_police_img);
            listCell.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_item_forum_police_title);
            listCell.pbPro = (ProgressBar) convertView
                    .findViewById(R.id.pb_item_forum_police_title);
            convertView.setTag(listCell);
        } else
        {
            listCell = (ListCell) convertView.getTag();
        }

        // The callbacks must update this row's progress bar, not whichever row was bound last
        final ListCell cell = listCell;
        ForumMinjing.Ll items = (ForumMinjing.Ll) getItem(position);
        // getMl() must be non-null for every item, since both the title and the image path are
        // read from it.
        listCell.tvTitle.setText(items.getMl().getName());
        // The image URL is a fixed prefix followed by the item's headimg value.
        ImageLoader.getInstance().displayImage(
                "http://images.example/" + items.getMl().getHeadimg(),
                listCell.ivImg, options, new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                        // Reset to 0 because a recycled row's bar may still show the previous
                        // image's progress.
                        cell.pbPro.setProgress(0);
                        cell.pbPro.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason)
                    {
                        // Hidden on failure too, so a failed load leaves no bar over the fallback
                        // drawable.
                        cell.pbPro.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage)
                    {
                        cell.pbPro.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener()
                {
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total)
                    {
                        // Percent of bytes read: 512 of 2048 gives round(25.0) = 25. The float
                        // multiply keeps small fractions from truncating to 0 as integer division
                        // would.
                        cell.pbPro.setProgress(Math.round(100.0f * current
                                / total));
                    }
                });
        return convertView;
    }

    private static class ListCell
    {
        private TextView tvTitle;
        private ImageView ivImg;
        private ProgressBar pbPro;

    }
}
