package com.synotor.app.singlewindowcq.domain;

/**
 * 用户菜单
 */
public class MenuRoleBean {
}
