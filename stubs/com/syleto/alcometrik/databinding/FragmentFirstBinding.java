// Stand-in for the class the data binding compiler generates from fragment_first.xml.
package com.syleto.alcometrik.databinding;

import android.view.View;
import android.widget.Spinner;
import androidx.databinding.ViewDataBinding;
import com.syleto.alcometrik.R;

public class FragmentFirstBinding extends ViewDataBinding {
    public final Spinner vinoS;
    public final Spinner cervezaS;
    public final Spinner whiskyS;
    public final Spinner ronS;
    public final Spinner ginebraS;
    public final Spinner vodkaS;
    public final Spinner licoresS;
    public final Spinner cremasS;
    public final Spinner tequilaS;

    /**
     * Looks up each view by id here, whereas the generated class receives its views through its
     * static inflate and bind methods.
     */
    public FragmentFirstBinding(View root) {
        super(root);
        vinoS = root.findViewById(R.id.vinoS);
        cervezaS = root.findViewById(R.id.cervezaS);
        whiskyS = root.findViewById(R.id.whiskyS);
        ronS = root.findViewById(R.id.ronS);
        ginebraS = root.findViewById(R.id.ginebraS);
        vodkaS = root.findViewById(R.id.vodkaS);
        licoresS = root.findViewById(R.id.licoresS);
        cremasS = root.findViewById(R.id.cremasS);
        tequilaS = root.findViewById(R.id.tequilaS);
    }
}
