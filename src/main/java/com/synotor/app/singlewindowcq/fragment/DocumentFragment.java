package com.synotor.app.singlewindowcq.fragment;

import android.support.v4.app.Fragment;

/**
 * 单证页
 */
public class DocumentFragment extends Fragment {
}
