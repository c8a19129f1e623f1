/*
 * Serializable key for one EPG request, made of channel id, time and language, carried in message
 * bundles and compared by FetchEPGRunnableManager to drop duplicates.
 */
package com.telnozo.sdk.mediautil;

import com.telnozo.sdk.param.Parameter;

import java.io.Serializable;

public class FetchEPGParam implements Serializable {
	private static final long serialVersionUID = -1548124850887201961L;
	public String mediaId = "";
	public String lang = "zh";
	public long utc = 0;

	public FetchEPGParam(String mediaid, long utc) {
		this.mediaId = mediaid;
		// The language setting is read at construction; the three-argument form takes it
		// explicitly.
		this.lang = Parameter.get("language");
		this.utc = utc;
	}

	public FetchEPGParam(String mediaid, long utc, String lang) {
		this.mediaId = mediaid;
		this.lang = lang;
		this.utc = utc;
	}

	@Override
	public FetchEPGParam clone() {
		// Uses the explicit-language constructor so the copy keeps this lang.
		return new FetchEPGParam(mediaId, utc, lang);
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;

		if (null != o) {
			if (o instanceof FetchEPGParam) {
				FetchEPGParam param = (FetchEPGParam) o;

				// Null strings match only null.
				if (utc == param.utc
					&& (null != mediaId || null == param.mediaId)
					&& (null == mediaId || mediaId.equals(param.mediaId))
					&& (null != lang || null == param.lang)
					&& (null == lang || lang.equals(param.lang))
					) {
					ret = true;
				}
			}
		}

		return ret;
	}
}
