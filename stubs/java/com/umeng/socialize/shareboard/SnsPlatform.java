package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's SnsPlatform: the share board's entry that was tapped. The code reads
 * nothing from it.
 */
public class SnsPlatform {
}
