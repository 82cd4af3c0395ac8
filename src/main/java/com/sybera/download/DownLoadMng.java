/*
 * Keeps a single process-wide manager that maps each url to one DownTaskItem. startDownload
 * creates and starts the item for a new url, or restarts an existing one. stopDownload and
 * stopAllDownload only set the cancel state, which the download thread then reads.
 */
package com.sybera.download;

import android.content.Context;
import android.view.View;

import com.obnerel.commonsurport.util.NullUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownLoadMng {

    private static final String TAG = DownLoadMng.class.getSimpleName();

    private static DownLoadMng mDownLoadMng = null;

    private Context mContext;
    /**
     * Entries are never removed, so a url keeps its task item, along with that item's view and
     * notification id, for the life of the manager.
     */
    private Map<String, DownTaskItem> mTaskMap = new HashMap<String, DownTaskItem>();
    /**
     * Lazily created without synchronization. The first caller's Context is kept, and the context
     * argument of every later call is ignored.
     */
    public static DownLoadMng instance(Context context) {
        if (mDownLoadMng == null) {
            mDownLoadMng = new DownLoadMng(context);
        }
        return mDownLoadMng;
    }

    private DownLoadMng(Context context) {
        super();
        mContext = context;
    }

    public void startDownload(String url, String suffix, String name, View view) {
    	DownTaskItem taskItem = mTaskMap.get(url);
    	if(taskItem == null){
    		taskItem = new DownTaskItem(mContext, view, name);
    		taskItem.startDownload(url, suffix);
    		mTaskMap.put(url, taskItem);
    	}else{
    		// A new thread starts unless the current one is about to download or downloading, so
    		// finished, failed or cancelled urls download again from the start.
    		int state = taskItem.getDownloadState();
    		if(state != DownThread.DOWN_STATE_PREPARE && state != DownThread.DOWN_STATE_DOWNING){
    			taskItem.startDownload(url, suffix);
    		}
    	}
    }

    /**
     * An unknown url does nothing. Otherwise the cancel state is set, and the running thread stops
     * at its next read.
     */
    public void stopDownload(String url) {
    	DownTaskItem taskItem = mTaskMap.get(url);
    	if(taskItem != null){
    		taskItem.stopDownload();	
    	}
    
    }
    public void stopAllDownload(){
    	Set<String> sets = mTaskMap.keySet();
		Iterator<String> its = sets.iterator();
		while (its.hasNext()) {
			String key = its.next();
			// Keys that NullUtil.isNull reports as null are skipped. All other items get the
			// cancel state, including those that have already finished.
			if (!NullUtil.isNull(key)) {
				DownTaskItem taskItem = mTaskMap.get(key);
				if (taskItem != null) {
					taskItem.stopDownload();
				}
			}
		}
    }

}
