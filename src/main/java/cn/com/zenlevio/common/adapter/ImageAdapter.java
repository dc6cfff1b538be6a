/*
 * Adapts a list of image paths to grid cells and resolves each path through toUri before
 * ImageLoader displays it. When the adapter is in type 2, getCount reports one extra trailing
 * cell, getItem returns null for it, and getView draws that null as the add image. getSuperCount
 * gives the real number of images. toUri is also used by other screens and adapters to turn stored
 * paths into loadable URIs.
 */
package cn.com.zenlevio.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.utils.UserUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Grid cells of image paths (relative to the image server). Type 2 is editable: one "add" cell
 * follows the images while there are fewer than MAX.
 */
public class ImageAdapter extends ArrayAdapter<String> {

    private static final int MAX = 6;
    private int type;

    public ImageAdapter(Context context) {
        super(context, R.layout.res_row_image);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the real number of image paths without the add cell.
     */
    public int getSuperCount() {
        return super.getCount();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, type 2 with 3 paths gives 4 cells, the last being the add cell; with 6
        // paths it gives 6, and no add cell is shown.
        return type == 2 && count < MAX ? count + 1 : count;
    }

    @Override
    public String getItem(int position) {
        // Positions past the real images, meaning the add cell, return null instead of throwing.
        return position < super.getCount() ? super.getItem(position) : null;
    }

    public void remove(int position) {
        // Removes by value, so if the same path appears twice the first copy is removed.
        remove(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.res_row_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
        String path = getItem(position);
        ImageLoader.getInstance().cancelDisplayTask(image);
        if (path == null) {
            image.setImageResource(R.drawable.res_add_image);
        } else {
            ImageLoader.getInstance().displayImage(toUri(path), image);
        }
        return convertView;
    }

    public static String toUri(String path) {
        if (path.startsWith("http") || path.startsWith("file:")) {
            return path;
        }
        return new File(path).isAbsolute() && new File(path).exists() ? "file://" + path
                : UserUtils.getImageBaseUrl() + path;
    }
}
