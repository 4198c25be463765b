// Stand-in for the class the data binding compiler generates from fragment_second.xml.
package com.syleto.alcometrik.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

public class FragmentSecondBinding extends ViewDataBinding {
    public FragmentSecondBinding(View root) {
        super(root);
    }
}
