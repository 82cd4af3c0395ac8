/*
 * Callbacks a download reports, each keyed by url: its start, its progress as bytes done against
 * the total, and its success or failure.
 */
package com.sybera.download;

/*
 * @Description 进度更新接口
 */
public interface DownListener {

	public void onSuccess(String url, String pathName);

	public void onProgress(String url, long downSize, long allSize, String pathName);

	public void onFailed(String url, String pathName);

	public void onBeginDownload(String url, String pathName);

}
