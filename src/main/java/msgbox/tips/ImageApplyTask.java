/*
 * Runs on the icon view's thread through post and sets the downloaded bitmap as the tip icon.
 */
package msgbox.tips;

import android.graphics.Bitmap;

class ImageApplyTask implements Runnable {

    final BitmapLoader loader;
    final Bitmap bitmap;

    ImageApplyTask(BitmapLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.tipsView.iconView.setImageBitmap(bitmap);
    }
}
