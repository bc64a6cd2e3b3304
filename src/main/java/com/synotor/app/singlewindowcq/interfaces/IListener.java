package com.synotor.app.singlewindowcq.interfaces;

/**
 * 刷新监听接口
 */
public interface IListener {
    //刷新状态
    public void refresh();

}
