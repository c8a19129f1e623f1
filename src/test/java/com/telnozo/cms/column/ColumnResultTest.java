package com.telnozo.cms.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class ColumnResultTest {

	@Test
	public void eachListenerGetsItsOwnListOfTheSameColumns() {
		ColumnResult cached = new ColumnResult();
		cached.list = new ArrayList<ColumnBean>();
		ColumnBean news = new ColumnBean();
		news.setTitle("新闻");
		cached.list.add(news);
		cached.isFromNet = true;

		ColumnResult copy = cached.clone();
		copy.list.clear();

		assertEquals(1, cached.list.size());
		assertSame(news, cached.clone().list.get(0));
		assertNotSame(cached.list, copy.list);
		assertTrue(copy.isFromNet);
	}
}
