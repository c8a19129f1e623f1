package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's Tencent: the code only declares it (QQ sign-in goes through Umeng's
 * UMShareAPI, which reports it cancelled).
 */
public class Tencent {
}
