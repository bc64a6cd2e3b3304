/*
 * Menu node filled by Gson from JSON whose keys match the upper-case field names. PARENT_FUN_CODE
 * links a node to its parent's FUN_CODE. children is absent from the menu JSON that
 * DocumentEnFragment parses and is set through setChildren.
 */
package com.synotor.app.singlewindowcq.domain;

import java.util.List;

/**
 * 功能菜单
 */
public class CategoryBean {
    private String FUN_CODE;
    private String FUN_NAME;
    private String FUN_IMG;
    private String FUN_URL;
    private String PARENT_FUN_CODE;
    private String ROLE_TYPE;
    private String ROLE_CODE;
    private List<CategoryBean> children;

    public String getFUN_CODE() {
        return FUN_CODE;
    }

    public String getFUN_NAME() {
        return FUN_NAME;
    }

    public String getFUN_IMG() {
        return FUN_IMG;
    }

    public String getPARENT_FUN_CODE() {
        return PARENT_FUN_CODE;
    }

    public void setPARENT_FUN_CODE(String PARENT_FUN_CODE) {
        this.PARENT_FUN_CODE = PARENT_FUN_CODE;
    }

    public List<CategoryBean> getChildren() {
        return children;
    }

    public void setChildren(List<CategoryBean> children) {
        this.children = children;
    }
}
