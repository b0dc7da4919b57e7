/*
 * The "can't find my creation" help page: tells where exported pictures and videos are saved on
 * the phone (the app's export folder) and how to find them in the gallery.
 */
package com.quaronia.finevideo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quaronia.finevideo.R
import com.quaronia.finevideo.utils.FileUtils

class CantFindCreationFragment : Fragment() {

    companion object {
        fun newInstance(): CantFindCreationFragment = CantFindCreationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cant_find_creation, container, false)
        view.findViewById<TextView>(R.id.tv_creation_path)?.text = FileUtils.getExportDir()
        return view
    }
}
