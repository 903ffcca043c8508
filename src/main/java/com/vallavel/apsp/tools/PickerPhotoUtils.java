/*
 * Runs a three-column photo grid in the given RecyclerView. The grid shows existing image URLs
 * first, then locally picked image paths, all held in CameraImageAdapter. While fewer than 9
 * photos are shown, tapping the last item opens the PictureSelector gallery with request code 188;
 * any other tap opens ImageWatchActivity at that index. The host Activity must forward its results
 * to onResultCall, which replaces the earlier local picks. The context must be an Activity, and
 * onDestroy must be the last call.
 */
package com.vallavel.apsp.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.vallavel.apsp.control.CameraImageAdapter;
import com.vallavel.apsp.ui.base.ImageWatchActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择 工具类
 * 在回调中使用 {@link PickerPhotoUtils#onResultCall}
 * Activity 中最后释放 onDestroy()
 */
public class PickerPhotoUtils {
    private CameraImageAdapter imageAdapter;
    /**
     * Paths of the current local picks, matching selectList index for index; in the adapter they
     * come after the URLs.
     */
    private List<String> imagePath = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Existing image URLs, which occupy the first imageUrl.size() adapter positions.
     */
    private List<String> imageUrl = new ArrayList<>();
    /**
     * URLs the user has removed, collected so a caller can delete them elsewhere.
     */
    private List<String> deleteImageUrl = new ArrayList<>();


    private Context context;

    public CameraImageAdapter getImageAdapter() {
        return imageAdapter;
    }

    private RecyclerView imageRecycler;

    public PickerPhotoUtils(Context context, RecyclerView imageRecycler) {
        this.context = context;
        this.imageRecycler = imageRecycler;
        init();
    }

    public void setImageUrl(List<String> imageUrl) {
        // Keeps the caller's list object itself, so later deletions in the adapter callback also
        // remove entries from that list.
        this.imageUrl = imageUrl;
        imageAdapter.putPhotoPath(imageUrl);
    }

    public List<String> getImagePath() {
        return imagePath;
    }

    public List<String> getDeleteImageUrl() {
        return deleteImageUrl;
    }

    public void hasPermissions() {
    }

    public void init() {

        // Maps an adapter position to the list it belongs to. With 2 URLs and 3 picks, position 1
        // moves URL 1 into deleteImageUrl, while position 3 removes imagePath[1] and
        // selectList[1], keeping the two local lists aligned.
        imageAdapter = new CameraImageAdapter(context, pos -> {
            if (pos < imageUrl.size()) {
                deleteImageUrl.add(imageUrl.get(pos));
                imageUrl.remove(pos);
            } else {
                imagePath.remove(pos - imageUrl.size());
                selectList.remove(pos - imageUrl.size());
            }

        });

        imageAdapter.setOpenListener((View view, int i) -> {
            // The limit 9 - imageUrl.size() leaves room for the URLs being kept. Passing
            // selectList preselects the earlier picks, because the result replaces those picks
            // rather than adding to them.
            if ((i + 1) == imageAdapter.getItemCount() && imageAdapter.getPhotoPath().size() < 9) {
                // The cast requires an Activity context, and request code 188 must match the check
                // in onResultCall.
                PictureSelector.create((Activity) context)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9 - imageUrl.size())
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(PictureMimeType.PNG)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .compress(true)
                        .hideBottomControls(true)
                        .isGif(true)
                        .selectionMedia(selectList)
                        .previewEggs(true)
                        .minimumCompressSize(100)
                        .forResult(188);
            } else {
                Intent intent = new Intent(context, ImageWatchActivity.class);
                Bundle bundle = new Bundle();
                // Sends the adapter's full list, URLs and local paths together, with the tapped
                // position as the starting page.
                bundle.putSerializable("photoList", (Serializable) imageAdapter.getPhotoPath());
                intent.putExtras(bundle);
                intent.putExtra("page", i);
                context.startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        // Turns off the grid's own nested scrolling so that it moves with an enclosing scroll
        // container.
        imageRecycler.setNestedScrollingEnabled(false);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.setAdapter(imageAdapter);
    }

    public void onResultCall(int requestCode, int resultCode, Intent data, @Nullable ScrollView scrollView) {
        // Any result other than RESULT_OK with code 188 leaves the lists untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> images;
            // 图片选择结果回调
            images = PictureSelector.obtainMultipleResult(data);
            selectList = images;
            // Removes the previous local picks from the adapter before rebuilding, so reselecting
            // does not duplicate them; the URLs stay in place.
            imageAdapter.removePhotoPath(imagePath);
            imagePath.clear();
            for (LocalMedia media : images) {
                // Prefers the compressed file, then the cropped one, then the original path.
                if (media.isCompressed()) {
                    imagePath.add(media.getCompressPath());
                } else if (media.isCut()) {
                    imagePath.add(media.getCutPath());
                } else {
                    imagePath.add(media.getPath());
                }

            }
            imageAdapter.addPhotoPath(imagePath);
        }
        // Scrolls to the bottom after any result, including a cancelled one.
        if (scrollView != null)
            scrollView.smoothScrollTo(0, scrollView.getBottom());

    }

    /**
     * Drops the adapter and clears the lists, then deletes PictureSelector's cache files, so
     * compressed paths collected earlier may no longer exist.
     */
    public void onDestroy() {
        imageAdapter = null;
        imagePath.clear();
        imageUrl.clear();
        deleteImageUrl.clear();
        PictureFileUtils.deleteCacheDirFile(context);
    }


}
