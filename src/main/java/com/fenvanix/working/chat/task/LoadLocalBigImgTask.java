/*
 * Decodes a local image file off the UI thread at a requested size and shows it in a PhotoView,
 * with a progress bar standing in while the work runs. The rotation degree is read from the file
 * before decoding. A decoded bitmap is stored in ImageCache under its path. A null result falls
 * back to a bundled drawable, which is not cached.
 */
package com.fenvanix.working.chat.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.utils.ImageCache;
import com.fenvanix.working.chat.widget.photoview.PhotoView;
import com.easemob.util.ImageUtils;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap>{
    private int width;
    private int height;
    private String path;
    private Context context;
    private PhotoView photoView;
    private ProgressBar pb;

    public LoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar pb,
    		int width, int height) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.pb = pb;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A nonzero rotation hides the view and shows the bar. Zero shows the view at once with
        // the bar hidden.
        int degree = ImageUtils.readPictureDegree(path);
        if (degree != 0){
            pb.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // The width and height given to the constructor are passed straight through as the decode
        // target size.
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Whichever branch onPreExecute took, this leaves the bar hidden and the view visible.
        pb.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if(bitmap != null){
            ImageCache.getInstance().put(path, bitmap);
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
        Log.e("本地存在", "不在cache中,存入cache" + path);
    }
}
