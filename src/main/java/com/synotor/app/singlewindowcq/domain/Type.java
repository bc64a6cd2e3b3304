package com.synotor.app.singlewindowcq.domain;

/**
 * 分类
 */
public class Type {
}
