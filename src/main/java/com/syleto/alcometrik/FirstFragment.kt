package com.syleto.alcometrik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.syleto.alcometrik.databinding.FragmentFirstBinding

/**
 * The first fragment of the app.
 * The ui elements which shows the applied units for each drink type.
 */
class FirstFragment : Fragment(), AdapterView.OnItemSelectedListener  {
    private var viewModel: MainViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Data binding
        val binding = DataBindingUtil.inflate<FragmentFirstBinding>(inflater,
            R.layout.fragment_first, container, false)
        // Init viewmodel
        activity?.let {
            // Scoped to the activity, so other fragments of the same activity get this same
            // instance.
            viewModel = ViewModelProviders.of(it).get(MainViewModel::class.java)
        }
        // Spinner adapter for all drinks
        var adapter: ArrayAdapter<CharSequence>? = null
        // Without a context the adapter stays null and the spinners get no adapter.
        context?.let{
            adapter = ArrayAdapter.createFromResource(it,
                R.array.volumenes_array, R.layout.custom_spinner )
            adapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // List ui items
        val views = listOf(
            binding.vinoS, binding.cervezaS, binding.whiskyS,
            binding.ronS, binding.ginebraS, binding.vodkaS,
            binding.licoresS, binding.cremasS, binding.tequilaS)

        // Set adapters and default selection (for each beverage)
        // Vino = (default)2 / Cerveza = (default)3
        // Whisky, ron, vodka, ginebra = (default)4
        // Tequila, cremas, licores = (default)0
        for (v in views) {
            // All nine spinners share one adapter over volumenes_array, so every spinner offers
            // the same volume choices.
            v.adapter = adapter
            // This fragment's callbacks are empty, so a selection here triggers nothing.
            v.onItemSelectedListener = this
            // Default positions are indexes into volumenes_array; reordering that array changes
            // which volume each drink starts on.
            if (v == binding.vinoS) v.setSelection(2)
            else if (v == binding.cervezaS) v.setSelection(3)
            else if (v == binding.whiskyS || v == binding.ronS
                || v == binding.ginebraS || v == binding.vodkaS) v.setSelection(4)
            else if (v == binding.licoresS || v == binding.cremasS || v == binding.tequilaS)
                v.setSelection(0)
        }
        // Root view of the inflated layout
        return binding.root
    }
    override fun onNothingSelected(parent: AdapterView<*>?) { /* unused */ }
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) { /* unused */ }
}
