/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.telnozo.weilive.chat;

public class VideoBean {
}
