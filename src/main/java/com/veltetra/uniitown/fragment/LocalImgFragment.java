/*
 * Lets the user pick a local image from a grid, then crop or compress it, open it in the editor,
 * and return RESULT_OK to the host activity. onCreateView starts a background MediaStore query for
 * JPEG and PNG files. The scan groups them by parent folder, counts each folder's image files and
 * remembers the largest folder, then posts SCAN_FINISH to mHandler. On that message data2View
 * lists every scanned folder's files into allFolderList behind four leading cells: three blanks
 * and a camera entry. The "iscrop" argument decides whether a tap crops or compresses.
 * onActivityResult chains the next step by request code 11, 3 or 13.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.ImgEditActivity;
import com.veltetra.uniitown.bean.ImageFloder;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.CustomProgressDialog;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ThreadUtil;
import com.veltetra.uniitown.view.LocalImageLoader;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 选择本地图片
 */
public class LocalImgFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Messages for mHandler: START_COMP and COMP_FINISH come from the pool thread around
     * compression, and SCAN_FINISH comes from the scan thread.
     */
    private static final int    START_COMP  = 1;
    private static final int    COMP_FINISH = 2;
    private static final int    SCAN_FINISH = 3;
    private              View   mFragmentView;
    private              File   mImgDir;
    private              ImgAdapter mAdapter;
    private              GridView mGirdView;
    /**
     * Chooses between the crop path and the compress path; aspectX and aspectY are read only when
     * it is true and otherwise stay 0.
     */
    private              boolean mIsCrop;
    private              int     aspectY;
    private              int     aspectX;
    private              FragmentActivity context;
    private              CustomProgressDialog mProgress;
    private              int mScreenHeight;
    private List<String> mImgs      = new ArrayList<String>();
    /**
     * Largest image count seen so far; with mImgDir it is only checked for null in data2View, as a
     * sign that any folder had images.
     */
    private int mPicsSize;
    private HashSet<String>       mDirPaths   = new HashSet<String>();
    private List<ImageFloder>     mImageFloders   = new ArrayList<ImageFloder>();
    /**
     * Sum of matching files over all scanned folders; getImages does not reset it.
     */
    int       totalCount = 0;
    /**
     * A default Handler is bound to the looper of the thread that creates the fragment, so worker
     * threads post here to touch the dialog, the views and activities.
     */
    private Handler mHandler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_COMP:
                    //开始压缩
                    mProgress.show();
                    break;
                case COMP_FINISH:
                    mProgress.dismiss();
                    // The editor gets CATCH_IMAGE_DIR's path, the same path request 11 uses, not
                    // the path of the tapped file.
                    Intent intent = new Intent(context, ImgEditActivity.class);
                    intent.putExtra("img_path", GetImgUtil.CATCH_IMAGE_DIR.getAbsolutePath());
                    startActivityForResult(intent, 13);
                    break;
                case SCAN_FINISH:
                    data2View(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; a missing "iscrop" reads as false.
        mIsCrop = getArguments().getBoolean("iscrop");
        if (mIsCrop) {
            aspectY = getArguments().getInt("aspectY");
            aspectX = getArguments().getInt("aspectX");
        }
        context = getActivity();
        mScreenHeight = ScreenUtils.getScreenHeight(context);
        mProgress = new CustomProgressDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentView = View.inflate(MyApplication.getContext(), R.layout.frag_picture_preview, null);
        initView();
        getImages();
        return mFragmentView;
    }

    List<String> allFolderList = new ArrayList<String>();
    private void initView() {
        mGirdView = (GridView) mFragmentView.findViewById(R.id.id_gridView);
    }

    private void getImages() {
        // Without mounted external storage no scan runs and SCAN_FINISH is never sent, so the grid
        // stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each scan starts from no folders, since a scan drops mDirPaths when it is done.
        mDirPaths = new HashSet<String>();
        mImageFloders.clear();
        new Thread() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                // DATE_MODIFIED is given with no direction, so rows come oldest first, and each
                // folder's first image path is its oldest indexed image.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    Log.e("TAG", path);
                    File parentFile = new File(path).getParentFile();
                    if(parentFile == null){
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // Only the first cursor row of each folder creates an ImageFloder; later rows
                    // from the same folder are skipped, so each folder appears once.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }

                    // A folder deleted since, or one that cannot be read, has nothing to list.
                    if (!parentFile.canRead()) {
                        continue;
                    }
                    // The count comes from listing the folder, not from cursor rows, so it
                    // includes files MediaStore did not return. The suffix test is case-sensitive,
                    // so "a.JPG" is not counted.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    }).length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);
                    // Strict comparison means a tie keeps the earlier folder. If every folder
                    // counts 0, say because all files end in ".JPG", mImgDir stays null and
                    // data2View shows "没有图片".
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();

                // The next getImages call creates a new set, so nulling it here is safe for later
                // scans.
                mDirPaths = null;
                mHandler.sendEmptyMessage(SCAN_FINISH);
            }
        }.start();
    }


    /**
     * Flattens the folders from index onward, in scan order, into allFolderList. The only caller
     * passes 0, so every folder is included.
     */
    private void data2View(int index) {
        if (mImgDir == null) {
            Toast.makeText(context, "没有图片", Toast.LENGTH_SHORT).show();
            return;
        }

        allFolderList.clear();
        for (int i = index; i < mImageFloders.size(); i++) {

            String dir = mImageFloders.get(i).getDir();
            File parrentFile = new File(dir);
            // Each folder is listed again at display time with the same suffix filter, so the grid
            // shows the files present now.
            String[] arr = parrentFile.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".jpg")
                            || filename.endsWith(".png")
                            || filename.endsWith(".jpeg"))
                        return true;
                    return false;
                }
            });
            List<String> tmpList = new ArrayList<String>();
            for(int j = 0; j < arr.length; j++){
                tmpList.add(mImageFloders.get(i).getDir() + "/" +arr[j]);
            }
            allFolderList.addAll(tmpList);
        }

        // After the four inserts the first real image is at position 4. For example, folders
        // holding 3 and 2 images give a list of 9 entries.
        allFolderList.add(0,"");//在列表前增加四个空白占位项
        allFolderList.add(1,"");
        allFolderList.add(2,"");
        allFolderList.add(3,"");
        // A new adapter is built on each call; it shares allFolderList, which was cleared and
        // refilled above.
        mAdapter = new ImgAdapter(allFolderList);
        mGirdView.setAdapter(mAdapter);
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 前三个空白格子不可点
                if (position < 3) return;
                // Position 3, the camera cell, is handled inside both actions.
                if(mIsCrop){
                    actionCrop(position);
                }else{
                    actionNoCrop(position);
                }
            }
        });
    }

    private void actionCrop(int position) {
        if(position == 3){
            GetImgUtil.getImageFromCamera(this);
        }else {
            // Grid positions index allFolderList directly, because the placeholder cells are
            // stored in the same list.
            GetImgUtil.cropPhoto(this, Uri.fromFile(new File(allFolderList.get(position))), aspectX, aspectY);
        }
    }

    private void actionNoCrop(final int position) {
        if(position == 3){
            GetImgUtil.getImageFromCamera(this);
            return;
        }

        // Compression runs on a pool thread; the messages around it show and dismiss the progress
        // dialog, and COMP_FINISH opens the editor on the handler's thread.
        ThreadUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(START_COMP);
                GetImgUtil.compressImage(new File(allFolderList.get(position)));
                mHandler.sendEmptyMessage(COMP_FINISH);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode" + requestCode + "    " + resultCode);
        // A cancelled or failed result from any request ends the chain here.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 11:
                // A camera photo in CATCH_IMAGE_DIR is cropped with the stored aspect ratio, or
                // else compressed on the current thread and opened in the editor.
                if(mIsCrop){
                    GetImgUtil.cropPhoto(this, Uri.fromFile(GetImgUtil.CATCH_IMAGE_DIR),aspectX,aspectY);
                }else {
                    GetImgUtil.compressImage(GetImgUtil.CATCH_IMAGE_DIR);
                    Intent intent = new Intent(context, ImgEditActivity.class);
                    intent.putExtra("img_path", GetImgUtil.CATCH_IMAGE_DIR.getAbsolutePath());
                    startActivityForResult(intent, 13);
                }
                break;
            case 3:
                // The crop output and the aspect ratio are passed on so the editor works on the
                // cropped file.
                Intent intent = new Intent(context, ImgEditActivity.class);
                intent.putExtra("img_path", GetImgUtil.CROP_IMG_DIR.getAbsolutePath());
                intent.putExtra("aspectX",aspectX);
                intent.putExtra("aspectY",aspectY);
                startActivityForResult(intent, 13);
                break;
            case 13:
                //将结果返回给宿主Activity
                context.setResult(Activity.RESULT_OK);
                context.finish();
                break;
        }
    }
    @Override
    public View getScrollableView() {
        // Returns null until onCreateView has created the grid.
        return mGirdView;
    }

    /**
     * Caches a cell's two child views in its tag so recycled cells skip findViewById.
     */
    class Holder {
        public View cam;
        public ImageView img;
    }

    class ImgAdapter extends BaseAdapter {
        /**
         * Holds the same list object that data2View fills, not a copy.
         */
        private final List<String> mDataList;

        public ImgAdapter(List<String> mDataList) {
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if(convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.grid_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.id_item_image);
                holder.cam = convertView.findViewById(R.id.ll_cam);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }

            // Clears the previous picture first so a recycled cell does not show an old image
            // while the new one loads.
            holder.img.setImageResource(R.color.transparent);

            //前三个为空白格子，第四个为拍照入口
            if(position < 3){
                holder.cam.setVisibility(View.GONE);
                holder.img.setVisibility(View.INVISIBLE);
            }else if(position == 3){
                holder.cam.setVisibility(View.VISIBLE);
            }else{
                holder.img.setVisibility(View.VISIBLE);
                // Each real-image cell requests its file path from the shared LocalImageLoader
                // instance.
                LocalImageLoader.getInstance(ThreadUtil.getCoresNum(), LocalImageLoader.Type.LIFO)
                        .loadImage(mDataList.get(position), holder.img);
                holder.cam.setVisibility(View.GONE);
            }

            return convertView;
        }

    }
}
