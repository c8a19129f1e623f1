/*
 * Serializable key for one media detail request, carried in Handler message bundles and compared
 * by FetchDetailRunnableManager to drop duplicate requests.
 */
package com.telnozo.sdk.mediautil;

import java.io.Serializable;

public class FetchDetailParam implements Serializable {
	private static final long serialVersionUID = 3055885629403886351L;
	public int columnId = 0;
	public String mediaId = null;
	public int pageIndex = 0;
	public int pageSize = 50;
	/**
	 * pageCount and totalCount are not set by the constructor; only clone copies them over.
	 */
	public int pageCount = 1;
	public int totalCount = -1;
	public String provider = null;

	public FetchDetailParam(int columnId, String mediaId, int pageIndex, int pageSize, String provider) {
		this.columnId = columnId;
		this.mediaId = mediaId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.provider = provider;
	}

	@Override
	public FetchDetailParam clone() {
		FetchDetailParam ret = new FetchDetailParam(columnId, mediaId, pageIndex, pageSize, provider);
		ret.pageCount =pageCount;
		ret.totalCount =totalCount;

		return ret;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;

		if (null != o) {
			// The argument is cast without a type check, so an object of another class throws
			// ClassCastException.
			FetchDetailParam param = (FetchDetailParam) o;

			// All seven fields must match; a null string matches only null.
			if (pageIndex == param.pageIndex 
				&& pageCount == param.pageCount
				&& pageSize == param.pageSize
				&& columnId == param.columnId
				&& totalCount == param.totalCount
				&& (null != provider || null == param.provider)
				&& (null == provider || provider.equals(param.provider))
				&& (null != mediaId || null == param.mediaId)
				&& (null == mediaId || mediaId.equals(param.mediaId))
				) {
				ret = true;
			}
		}

		return ret;
	}
}
