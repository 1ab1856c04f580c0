// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// told which item of a media grid was tapped.
package com.luck.picture.lib.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
