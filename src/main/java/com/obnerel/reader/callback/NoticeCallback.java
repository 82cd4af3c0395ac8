/*
 * Delivers the fetched notice on success, or reports failure.
 */
package com.obnerel.reader.callback;

import com.obnerel.reader.bean.AdItem;

public interface NoticeCallback {
	void success(AdItem noticeItem);

	void failed();
}
