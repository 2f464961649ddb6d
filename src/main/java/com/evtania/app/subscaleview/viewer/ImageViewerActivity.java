/*
 * Shows a local or downloaded image document as zoomable pages laid out side by side. onCreateView
 * checks the intent's Params, then either decodes the local file at once or starts a
 * FileDownloadTask. That task's callbacks are moved onto the main thread, update a progress label,
 * and finally call decodeImage with the saved local path. Plain bitmap formats fill a one-slot
 * mImages array; TIFF files first run a page-count task, then one task per page that fills its own
 * slot. The adapter reads mImages directly, so every change to the array is followed by an adapter
 * refresh, and onDestroy cancels the decode tasks.
 */
package com.evtania.app.subscaleview.viewer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.base.view.UIImmersiveView;
import com.evtania.app.base.view.compat.CompatRecyclerViewLayoutManager;
import com.evtania.app.base.view.gravity.GravityPagerSnapHelper;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.tiff.DecodedTiffImage;
import com.evtania.app.tiff.TiffDecodeParams;
import com.evtania.app.tiff.TiffDecodeProgress;
import com.evtania.app.tiff.TiffDecoderTask;
import com.evtania.app.utils.BitmapUtils;

import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own download callback and supplies the root view and toolbar for immersive mode,
 * which a tap on any page toggles.
 */
public class ImageViewerActivity extends UICompatActivity implements FileDownloadTask.DownloadCallback, UIImmersiveView {
    private RecyclerView                    mContent;

    private Toolbar                         mToolbar;
    private LinearLayout                    mLoading;
    private TextView                        mProgressLabel;
    private GravityPagerSnapHelper          mSnapHelper;

    /**
     * Starts as the page-count task, but notifyTiffImageSizeDecoded reassigns it to each page task
     * it starts, so afterwards it refers to the last page task started.
     */
    private TiffDecoderTask                 mTiffSizeTask;
    /**
     * Every per-page TIFF task, kept so onDestroy can cancel them all.
     */
    private final List<TiffDecoderTask>     mPageTasks = new ArrayList<>();
    private FileDownloadTask                mFetchTask;

    /**
     * Decoded pages, one slot per page, with null slots drawn blank; it stays null until a decode
     * result arrives, so the adapter reports zero items until then.
     */
    private Bitmap[]                        mImages;

    private Params                          mDocumentParams;
    private CustomFields                    mCustomFields;
    /**
     * Handed to the download task together with the remote address.
     */
    private CustomFields                    mHttpHeaders;

    private ImageViewAdapter                mContentAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mosdk_activity_image_viewer);

        mToolbar        = findViewById(R.id.toolbar);
        mContent        = findViewById(R.id.content);
        mLoading        = findViewById(R.id.loading);
        mProgressLabel  = findViewById(R.id.progress_text);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // All three extras come from the launching intent; only DocumentParams is required, and
        // without it the screen closes at once.
        mDocumentParams         = getParcelableExtra("DocumentParams");
        mHttpHeaders            = getParcelableExtra("HttpHeaders");
        mCustomFields           = getParcelableExtra("CustomFields");

        if (null == mDocumentParams) {
            toast("无效的参数");
            finish();
            return;
        } else {
            setTitle(mDocumentParams.getDocumentTitle());
        }

        CompatRecyclerViewLayoutManager layoutManager = new CompatRecyclerViewLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        mContent.setLayoutManager(layoutManager);
        mContentAdapter         = new ImageViewAdapter();
        mContent.setAdapter(mContentAdapter);
        mSnapHelper             = new GravityPagerSnapHelper(Gravity.START);
        mSnapHelper.attachToRecyclerView(mContent);

        // LOCAL decodes from getDocumentLocalAddress right away; REMOTE downloads first and
        // decodes from onDownloadComplete; any other type closes the screen.
        Params.SourceType type = mDocumentParams.getSourceType();
        if (Params.SourceType.LOCAL.equals(type)) {
            decodeImage();
        } else if (Params.SourceType.REMOTE.equals(type)) {
            fetchRemoteFile();
        } else {
            toast("不支持的文件路径");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the per-page tasks and the task held in mTiffSizeTask before the activity is
        // torn down.
        for (TiffDecoderTask task : mPageTasks) {
            task.cancel(true);
        }
        mPageTasks.clear();
        if (null != mTiffSizeTask) {
            mTiffSizeTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public View getRootView() {
        return mContent;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onDownloadComplete(boolean success, File result, byte[] contentBytes, String cacheKey) {
        // Download callbacks may arrive off the main thread, so each one posts its work to the
        // main looper before touching any view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressLabel.setText("文档下载成功");

                // The downloaded path is stored in the document params so decodeImage reads it
                // exactly as it would a local document; a missing or non-regular file shows an
                // error and closes after the delay.
                if (null != result && result.isFile()) {
                    mDocumentParams.setDocumentLocalAddress(result.getAbsolutePath());

                    decodeImage();
                } else {
                    toast("文件读写失败");
                    delayedFinish();
                }
            }
        });
    }

    @Override
    public void onDownloadFailed(final Throwable throwable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressLabel.setText(MessageFormat.format("文档下载失败 - {0}", throwable.getMessage()));

                delayedFinish();
            }
        });
    }

    @Override
    public void onDownloadProgress(final long bytesDownloaded, final long totalBytes, NetworkMetrics metrics, final boolean done) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // For example, 2560 bytes downloaded with no known total gives 2560 / 1024 = 2 by
                // integer division, so the label shows 2kb.
                if (totalBytes < 1) {
                    // total size unknown: show the amount downloaded so far
                    String fileSummary = MessageFormat.format("正在下载文档: {0}kb", bytesDownloaded / 1024);

                    mProgressLabel.setText(fileSummary);
                } else {
                    if (!done) {
                        // For example, 512000 of 1024000 bytes gives 0.5, which the locale's
                        // percent format shows as 50% in an English locale.
                        double percent = (double) bytesDownloaded / totalBytes;
                        String percentString = NumberFormat.getPercentInstance(Locale.getDefault()).format(percent);
                        mProgressLabel.setText(MessageFormat.format("正在下载文档: {0}", percentString));
                    } else {
                        mProgressLabel.setText("文档下载成功");
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadStart() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Hides the pager behind the loading panel; decodeImage swaps them back.
                mContent.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int overrideViewTheme() {
        return R.style.MOSDKAppTheme_Dark;
    }

    @Override
    protected void postOnPermissionsDenied() {
        toast("请检查应用权限");
        finish();
    }

    @Override
    protected void setupDeviceAsPhone(Configuration configuration) {

    }

    @Override
    protected void setupDeviceAsTablet(Configuration configuration) {

    }

    /**
     * Expects getDocumentLocalAddress to name the file, either from the intent or as set by
     * onDownloadComplete, and branches on the code from getFileType.
     */
    private void decodeImage() {
        mLoading.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);

        String localPath = mDocumentParams.getDocumentLocalAddress();
        int fileType = getFileType();

        switch (fileType) {
            case 1:
            {
                // JPG, PNG 等文件
                Bitmap bitmap = BitmapUtils.decodeFile(localPath);
                // A failed decode leaves mImages untouched and closes the screen after the delay.
                if (null != bitmap) {
                    mImages = new Bitmap[1];
                    mImages[0] = bitmap;
                    mContentAdapter.notifyDataSetChanged();
                } else {
                    toast("解码文件失败");
                    delayedFinish();
                }
            }
            break;

            case 2:
            {
                // Tiff 类型文件
                if (null != mTiffSizeTask) {
                    // A repeated call replaces any page-count task still running.
                    mTiffSizeTask.cancel(true);
                }

                final File file = new File(localPath);
                TiffDecodeParams params = TiffDecodeParams.pageSize(file);

                // The page-count task reports only through onProgressUpdate; its first value goes
                // to notifyTiffImageSizeDecoded together with the file, which the page tasks
                // decode from.
                mTiffSizeTask = new TiffDecoderTask() {
                    @Override
                    protected void onProgressUpdate(TiffDecodeProgress... values) {
                        notifyTiffImageSizeDecoded(file, values[0]);
                    }
                };
                mTiffSizeTask.execute(params);
            }
            break;

            default:
            {
                toast("不支持的文件类型");
                delayedFinish();
            }

        }
    }

    private void delayedFinish() {
        // Keeps the toast or progress text on screen for 2000 ms before the activity finishes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);

    }

    private void fetchRemoteFile() {
        // An earlier download is cancelled before the new task replaces it in mFetchTask.
        if (null != mFetchTask) {
            mFetchTask.cancel(true);
        }

        // This activity is passed as the DownloadCallback, so results arrive in the onDownload
        // methods above.
        mFetchTask = new FileDownloadTask(mDocumentParams.getDocumentTitle(), mDocumentParams.getDocumentRemoteAddress(), mHttpHeaders, null, false, false,  this);
        mFetchTask.execute();
    }

    /**
     * Maps the raw type to 0 for unsupported, 1 for formats decoded as a single bitmap and 2 for
     * TIFF; missing params or a missing type give 0, which decodeImage treats as unsupported.
     */
    private int getFileType() {
        if (null == mDocumentParams) {
            return 0;
        }

        Params.RawFileType rawFileType = mDocumentParams.getRawFileType();

        if (null == rawFileType) {
            return 0;
        }

        int fileType = 0;

        switch (rawFileType) {
            case JPEG:
            case JPG:
            case PNG:
            case BMP:
                fileType = 1;
                break;
            case TIF:
            case TIFF:
                fileType = 2;
                break;

            default:
                break;
        }

        return fileType;
    }

    private void notifyDataSetChanged() {
        // Posts the refresh to the UI thread, so decode callbacks may call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * PAGE_SIZE_DECODED sizes mImages to the page count: 3 pages give three null slots, so three
     * blank pages appear at once. DECODE_ERROR logs and schedules finish without starting page
     * tasks. Any other progress type keeps the current array.
     */
    private void notifyTiffImageSizeDecoded(final File source, TiffDecodeProgress progress) {
        switch (progress.getProgressType()) {
            case PAGE_SIZE_DECODED: {
                int pageSize = progress.getPageSize();
                mImages = new Bitmap[pageSize];
            }
            break;

            case DECODE_ERROR: {
                RhLogger.e("解码Tiff文件失败", progress.getThrowable());
                delayedFinish();
                return;
            }

            default:
                break;
        }

        notifyDataSetChanged();

        // Starts one task per slot for indexes 0 to length - 1 and tracks each in mPageTasks so it
        // can be cancelled.
        for (int i = 0; i < mImages.length; i ++) {
            TiffDecodeParams params = TiffDecodeParams.pageIndex(source, i);
            mTiffSizeTask = new TiffDecoderTask() {
                @Override
                protected void onProgressUpdate(TiffDecodeProgress... values) {
                    TiffDecodeProgress progress = values[0];
                    DecodedTiffImage tiffImage = progress.getDecodedTiffImage();

                    switch (progress.getProgressType()) {
                        case PAGE_IMAGE_DECODED: {
                            if (null != tiffImage && null != tiffImage.getImage()) {
                                // Each image goes into the slot named by its own index, so pages
                                // may finish in any order.
                                mImages[tiffImage.getIndex()] = tiffImage.getImage();
                            }
                        }
                        break;

                        case DECODE_ERROR:
                            if (null != tiffImage) {
                                // A failed page clears its slot, so that page is drawn blank.
                                mImages[tiffImage.getIndex()] = null;
                            }
                            break;

                        default:
                            break;
                    }

                    // Every page update refreshes the whole adapter, which rebinds all visible
                    // pages.
                    notifyDataSetChanged();
                }
            };
            mPageTasks.add(mTiffSizeTask);
            mTiffSizeTask.execute(params);
        }
    }

    private class ImageViewAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        @Override
        public int getItemCount() {
            return (null != mImages) ? mImages.length : 0;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Indexes mImages directly; this is valid because getItemCount returns its length.
            holder.display(mImages[position]);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_page_image, parent, false);
            return new ImageViewHolder(view);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements SampledImageView.OnTapCallback {
        private SampledImageView mImageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.pageImage);
            // Registers itself so that a confirmed single tap on a page reaches
            // onSingleTapConfirmed below.
            mImageView.setTapCallback(this);
        }

        public void display(Bitmap image) {
            // Null or recycled bitmaps reset the view, so the page draws nothing.
            if (null != image && !image.isRecycled()) {
                ImageSource source = ImageSource.cachedBitmap(image);
                mImageView.setImage(source);
            } else {
                mImageView.recycle();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Returning true reports the tap as handled.
            toggleImmersiveMode();
            return true;
        }
    }
}
