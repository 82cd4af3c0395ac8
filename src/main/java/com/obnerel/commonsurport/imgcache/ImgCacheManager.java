/*
 * Loads images into ImageViews by checking memory, then disk, then the network. display serves a
 * memory hit at once. Otherwise it shows the loading image and hands the work to a shared pool of
 * three threads, where loadBitmap tries the disk file and then downloads into it. The result is
 * posted back to the main thread and applied only if the view still wants that url. The memory
 * cache and the pool are static and shared by every instance; the url map and placeholder settings
 * belong to each instance.
 */
package com.obnerel.commonsurport.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpClientManager;
import com.obnerel.commonsurport.util.MD5;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 图片加载: 内存缓存(LruCache, 所有实例共用) -> 磁盘缓存(getCacheImgDir下, 文件名为url的MD5) -> 网络。
 * 加载在后台线程池中进行, 结果经Handler回到主线程显示。
 */
public class ImgCacheManager {
    private final static String TAG = ImgCacheManager.class.getSimpleName();

    /**
     * Capacity in KB is one eighth of the heap limit: a 256 MB limit gives 268435456/1024/8 =
     * 32768 KB. sizeOf counts each bitmap in KB, so a 400x400 ARGB_8888 bitmap of 640000 bytes
     * counts as 625.
     */
    private static LruCache<String, Bitmap> mMemCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** 每个ImageView最后一次要显示的url, 避免复用的行显示旧图 (只在主线程读写) */
    private Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
    private int mLoadingImage;
    private int mLoadfailImage;
    private boolean mIsScale;

    private ImgCacheManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImgCacheManager create(Context context) {
        return new ImgCacheManager(context);
    }

    public void configLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void configLoadfailImage(int resId) {
        mLoadfailImage = resId;
    }

    /** true: 按ImageView的宽度缩小图片后再解码 */
    public void configIsScale(boolean isScale) {
        mIsScale = isScale;
    }

    public void display(final ImageView imageView, final String url) {
        // The url is recorded before any early return, so a callback from an older request for
        // this view sees the newer url and drops its result.
        mViewUrls.put(imageView, url);
        Bitmap bitmap = NullUtil.isNull(url) ? null : mMemCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (NullUtil.isNull(url)) {
            setImage(imageView, mLoadfailImage);
            return;
        }
        setImage(imageView, mLoadingImage);
        // Width 0 means decode at full size; getWidth also returns 0 before the view has been laid
        // out.
        final int width = mIsScale ? imageView.getWidth() : 0;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = loadBitmap(url, width);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may have been given another url while this load ran;
                        // without this check the old image would overwrite the new one.
                        if (!url.equals(mViewUrls.get(imageView))) {
                            return;
                        }
                        if (bmp != null) {
                            imageView.setImageBitmap(bmp);
                        } else {
                            setImage(imageView, mLoadfailImage);
                        }
                    }
                });
            }
        });
    }

    /** 先查内存, 再查磁盘; 都没有返回null */
    public Bitmap getBitmapFromCache(String url) {
        return getBitmapFromCache(url, 0);
    }

    private Bitmap getBitmapFromCache(String url, int width) {
        if (NullUtil.isNull(url)) {
            return null;
        }
        // The memory key is the url alone, so the bitmap decoded first, at whatever width, is
        // reused by later calls for that url.
        Bitmap bitmap = mMemCache.get(url);
        File file = getCacheFile(url);
        if (bitmap == null && file.exists()) {
            bitmap = decodeFile(file, width);
            if (bitmap != null) {
                mMemCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    private Bitmap loadBitmap(String url, int width) {
        Bitmap bitmap = getBitmapFromCache(url, width);
        // After a download the file is read back through getBitmapFromCache, which decodes it and
        // fills the memory cache.
        if (bitmap == null && downloadFile(url, getCacheFile(url))) {
            bitmap = getBitmapFromCache(url, width);
        }
        return bitmap;
    }

    private boolean downloadFile(String url, File file) {
        // 先写临时文件再改名, 同一url的并发下载不会留下半个文件
        File tmpFile = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            HttpResponse response = HttpClientManager.getInstance(mContext).getSimpleHttpClient()
                    .execute(new HttpGet(url));
            byte[] data = EntityUtils.toByteArray(response.getEntity());
            // A non-200 status or a null entity returns false before any file is written, so
            // nothing is cached for that url.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || data == null) {
                return false;
            }
            FileOutputStream out = new FileOutputStream(tmpFile);
            out.write(data);
            out.close();
            return tmpFile.renameTo(file);
        } catch (Exception e) {
            MLog.w(TAG, "", e);
            tmpFile.delete();
            return false;
        }
    }

    private Bitmap decodeFile(File file, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            // A 1200-wide image for a 300-wide view gives a sample size of 4. An image narrower
            // than the view gives 0, which is raised to 1.
            opts.inSampleSize = Math.max(1, opts.outWidth / width);
            opts.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    private File getCacheFile(String url) {
        // The directory path ends with "/", so the 32-character hex MD5 of the url is used
        // directly as the file name.
        return new File(MyFilesManager.getCacheImgDir(mContext) + MD5.getMd5Str(url));
    }

    private void setImage(ImageView imageView, int resId) {
        // A resource id of 0 means no placeholder was configured, so the view keeps whatever it
        // already shows.
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }
}
