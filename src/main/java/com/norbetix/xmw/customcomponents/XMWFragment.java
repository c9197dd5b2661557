/*
 * Fragment base that holds one optional data listener, set through addDataListener and read back
 * through getDataListener; XmwDataListener is the callback type that receives a map of string keys
 * to values.
 */
package com.norbetix.xmw.customcomponents;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class XMWFragment extends Fragment {
    XmwDataListener dataListener = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void addDataListener(XmwDataListener dataLis) {
        dataListener = dataLis;
    }

    /**
     * Gets the data listener
     */
    public XmwDataListener getDataListener() {
        return dataListener;
    }


    public interface XmwDataListener {
        public void dataHandler(final HashMap<String, Object> dataSource);
    }
}
